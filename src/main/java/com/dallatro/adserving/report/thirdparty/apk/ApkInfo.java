/*
 * Holds the key-value meta read from an APK, keeping the given map rather than a copy, and
 * serialises it as JSON object text.
 */
package com.dallatro.adserving.report.thirdparty.apk;

import org.json.JSONObject;

import java.util.Map;

/**
 * The meta an APK carries, see ApkParser.
 */
public class ApkInfo {
    private final Map<String, String> meta;

    public ApkInfo(Map<String, String> meta) {
        this.meta = meta;
    }

    public String toJson() {
        return new JSONObject(meta).toString();
    }
}
