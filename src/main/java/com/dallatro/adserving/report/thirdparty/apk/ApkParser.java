package com.dallatro.adserving.report.thirdparty.apk;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the meta that a build writes into the APK, a properties entry in its META-INF folder.
 */
public class ApkParser {
    private static final String META_ENTRY = "META-INF/apkmeta.properties";

    /**
     * Null when the file is no readable APK or carries no meta.
     */
    public static ApkInfo parse(File file) {
        Map<String, String> meta = parseMeta(file);
        return meta == null ? null : new ApkInfo(meta);
    }

    public static Map<String, String> parseMeta(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(META_ENTRY);
            if (entry == null) {
                return null;
            }

            Properties properties = new Properties();
            properties.load(zip.getInputStream(entry));
            Map<String, String> meta = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                meta.put(key, properties.getProperty(key));
            }
            return meta;
        } catch (IOException e) {
            return null;
        }
    }
}
