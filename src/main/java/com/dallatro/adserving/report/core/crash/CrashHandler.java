/*
 * Turns uncaught exceptions into error reports and can assemble detailed crash logs. init resolves
 * the crash log directory, keeps the previous default handler, then installs this object as the
 * process-wide uncaught exception handler. When a thread dies, uncaughtException renders the
 * throwable and its causes through getStackTrace, sends the text to ReportSdk as an ERROR log, and
 * then kills the process. A second path, collectCrashInfo, fills infoMap with package, Build,
 * Settings.System, selected Settings.Secure and dumpsys memory sections; saveCrashLog then
 * flattens them into a timestamped file under logDir. init must run first, since it creates
 * infoMap and sets logDir.
 */
package com.dallatro.adserving.report.core.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.dallatro.adserving.report.core.config.SdkSettings;
import com.dallatro.adserving.report.core.type.ReportType;
import com.dallatro.adserving.report.main.ReportSdk;
import com.dallatro.adserving.report.util.Logger;
import com.dallatro.adserving.report.util.StorageUtil;
import com.dallatro.adserving.report.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "BokeCrashHandler";
    /**
     * Created lazily by getInstance with a check inside a lock on the class, so concurrent first
     * callers end up sharing one object.
     */
    private static CrashHandler instance;
    /**
     * Holds the handler that was installed before init replaced it; it is used only when
     * reportCrash declines the throwable.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    // 保存错误信息
    private ConcurrentHashMap<String, Object> infoMap;
    /**
     * Set by init to a callback that only writes a log line; the map passed to it is not sent
     * anywhere by that callback.
     */
    private CrashUploader uploader;
    /**
     * Fields run from year down to second and are separated by hyphens, so crash file names sort
     * in time order and contain no colons.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    /**
     * Static and set by createLogDir; it stays empty or null when SdkSettings gives no directory,
     * and saveCrashLog uses it as given.
     */
    private static String logDir;

    /**
     * Keys into infoMap: the _STRING keys hold String values and the _MAP keys hold
     * ConcurrentHashMap values, which is what the casts in saveCrashLog rely on.
     */
    private static final String EXCEPTION_INFOS_KEY = "EXCEPETION_INFOS_STRING";
    private static final String PACKAGE_INFOS_KEY = "PACKAGE_INFOS_MAP";
    private static final String BUILD_INFOS_KEY = "BUILD_INFOS_MAP";
    private static final String SYSTEM_INFOS_KEY = "SYSTEM_INFOS_MAP";
    private static final String SECURE_INFOS_KEY = "SECURE_INFOS_MAP";
    private static final String MEMORY_INFOS_KEY = "MEMORY_INFOS_STRING";


    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public interface CrashUploader {
        void upload(ConcurrentHashMap<String, Object> map);
    }

    /**
     * The default handler must be read before setDefaultUncaughtExceptionHandler runs, or the
     * earlier handler would be lost and could never be chained to.
     */
    public void init(Context context) {
        infoMap = new ConcurrentHashMap<String, Object>();
        // 创建保存错误信息的目录
        createLogDir(context);
        // 获取默认的 defaultHandler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该 CrashHandler 为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 错误信息上传接口
        uploader = new CrashUploader() {
            @Override
            public void upload(ConcurrentHashMap<String, Object> map) {
                Logger.logWithTag(TAG, "crashUploader");
            }
        };
    }

    /**
     * 创建log目录
     */
    private void createLogDir(Context context) {
        // An empty directory setting skips creation entirely; the result of mkdirs is not checked,
        // so a failure only shows up later when a file is written.
        logDir = SdkSettings.getCrashLogDir(context);
        if (StringUtils.isEmpty(logDir)) {
            return;
        }

        File dirFile = new File(logDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // reportCrash returns false only for a null throwable, so the earlier handler runs only in
        // that case; every reported crash ends in killProcess.
        if (!reportCrash(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else {
            killProcess();
        }
    }

    /**
     * Reports the full trace text as an ERROR log through ReportSdk and returns true to tell
     * uncaughtException the crash was handled here.
     */
    private boolean reportCrash(Throwable e) {
        if (e == null) {
            return false;
        }
        String exceptionInfo = getStackTrace(e);
        ReportSdk.reportSdkLog(ReportType.ERROR.ordinal(), exceptionInfo);
        return true;
    }

    /**
     * Kills the current process by its own pid; System.exit(1) is reached only if the process is
     * still running after killProcess returns.
     */
    private static void killProcess() {
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Each section is stored only when it is non-empty, so a missing key means that section was
     * null, empty or failed. Keys from an earlier call that produce nothing this time keep their
     * old values.
     */
    private void collectCrashInfo(Context context, Throwable e) {
        String exceptionInfo = getStackTrace(e);
        Logger.error("CrashHandler.catchCrashException---> ExceptionInfo:" + exceptionInfo);
        ConcurrentHashMap<String, String> packageInfoMap = getPackageInfo(context);
        ConcurrentHashMap<String, String> buildInfoMap = getBuildInfo();
        ConcurrentHashMap<String, String> systemInfoMap = getSystemInfo(context);
        ConcurrentHashMap<String, String> secureInfoMap = getSecureInfo(context);
        String memoryInfo = getMemoryInfo();

        if (!StringUtils.isEmpty(exceptionInfo)) {
            infoMap.put(EXCEPTION_INFOS_KEY, exceptionInfo);
        }

        if (packageInfoMap != null && packageInfoMap.size() > 0) {
            infoMap.put(PACKAGE_INFOS_KEY, packageInfoMap);
        }

        if (buildInfoMap != null && buildInfoMap.size() > 0) {
            infoMap.put(BUILD_INFOS_KEY, buildInfoMap);
        }

        if (systemInfoMap != null && systemInfoMap.size() > 0) {
            infoMap.put(SYSTEM_INFOS_KEY, systemInfoMap);
        }

        if (secureInfoMap != null && secureInfoMap.size() > 0) {
            infoMap.put(SECURE_INFOS_KEY, secureInfoMap);
        }

        if (!StringUtils.isEmpty(memoryInfo)) {
            infoMap.put(MEMORY_INFOS_KEY, memoryInfo);
        }
    }


    /**
     * The trace is printed both into the returned string and to standard error. The loop then
     * appends the trace of each cause in turn, each followed by a CRLF, until getCause returns
     * null.
     */
    private String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        e.printStackTrace();
        Throwable ex = e.getCause();
        while (ex != null) {
            ex.printStackTrace(pw);
            pw.append("\r\n");
            ex = ex.getCause();
        }

        // Closing the PrintWriter flushes any buffered text into the StringWriter before it is
        // read.
        pw.close();
        return sw.toString();
    }

    /**
     * 获取应用运行内存信息
     */
    private String getMemoryInfo() {
        // Runs "dumpsys meminfo <own pid>" and collects its standard output line by line. On an
        // IOException, whatever was read so far is returned, possibly an empty string, which
        // collectCrashInfo then leaves out.
        StringBuffer memoryInfo = new StringBuffer();
        ArrayList<String> commandLine = new ArrayList<String>();

        commandLine.add("dumpsys");
        commandLine.add("meminfo");
        commandLine.add(Integer.toString(android.os.Process.myPid()));

        BufferedReader reader = null;
        String line;
        try {
            java.lang.Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            while ((line = reader.readLine()) != null) {
                memoryInfo.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return memoryInfo.toString();
    }


    /**
     * 获取应用安全信息[获取Settings.Secure的信息]
     */
    private ConcurrentHashMap<String, String> getSecureInfo(Context ctx) {
        // Returns null without a context. Otherwise it goes through the public String constants of
        // Settings.Secure that are not marked @Deprecated, keeps only names starting with WIFI_AP,
        // and uses each constant's value as the settings key to look up.
        if (ctx == null) {
            return null;
        }

        String fieldValue = null;
        ConcurrentHashMap<String, String> secureInfoMap = new ConcurrentHashMap<String, String>();

        // 遍历Settings.Secure属性的信息
        try {
            // 遍历Settings.Secure的所有属性
            Field[] fields = Settings.Secure.class.getFields();
            for (Field field : fields) {
                if (!field.isAnnotationPresent(Deprecated.class) && field.getType() == String.class) {
                    if (field.getName().startsWith("WIFI_AP")) {
                        fieldValue = Settings.Secure.getString(ctx.getContentResolver(), (String) field.get(null));
                        // Settings that have no value are left out, so the map may be empty.
                        if (fieldValue != null) {
                            secureInfoMap.put(field.getName(), fieldValue);
                        }
                    }
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return secureInfoMap;
    }

    /**
     * 获取应用系统信息[获取Settings.System的信息]
     */
    private ConcurrentHashMap<String, String> getSystemInfo(Context context) {
        // Same walk as getSecureInfo, but over every non-deprecated String constant of
        // Settings.System with no name filter. Any exception ends the loop and returns the partial
        // map.
        if (context == null) {
            return null;
        }
        String fieldValue;
        ConcurrentHashMap<String, String> systemInfoMap = new ConcurrentHashMap<String, String>();

        // 遍历Settings.System属性的信息
        try {
            Field[] fields = Settings.System.class.getFields();
            for (Field field : fields) {
                if (!field.isAnnotationPresent(Deprecated.class) && field.getType() == String.class) {
                    fieldValue = Settings.System.getString(context.getContentResolver(), (String) field.get(null));
                    if (fieldValue != null) {
                        systemInfoMap.put(field.getName(), fieldValue);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemInfoMap;
    }

    /**
     * 获取手机相关信息
     */
    private ConcurrentHashMap<String, String> getBuildInfo() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        try {
            // Takes every declared field of Build, whatever its type, and stores its value's
            // toString under the field name. The "" argument is ignored for static fields. A null
            // value throws at toString and ends the loop, leaving a partial map.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                map.put(field.getName(), field.get("").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 获取应用包信息
     */
    private ConcurrentHashMap<String, String> getPackageInfo(Context ctx) {
        // Returns null when there is no context, when the package lookup fails, or when the lookup
        // yields nothing; otherwise it returns exactly two entries.
        if (ctx == null) {
            return null;
        }
        ConcurrentHashMap<String, String> map = null;

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // A missing versionName is stored as the text "null", and versionCode is turned
                // into text by concatenation; for example, 3 becomes "3".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                map = new ConcurrentHashMap<String, String>();
                map.put("versionName", versionName);
                map.put("versionCode", versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 保存错误信息
     *
     * @return 返回文件名称
     */
    private String saveCrashLog() {

        // Assembles the log in this order: package, Build, system, secure, exception, memory. Only
        // the package map goes through mapToString; the other maps are appended with their own
        // toString ({k=v, ...}) and no separator between sections.
        Object packageInfoObj = infoMap.get(PACKAGE_INFOS_KEY);
        Object buildInfoObj = infoMap.get(BUILD_INFOS_KEY);
        Object systemInfoObj = infoMap.get(SYSTEM_INFOS_KEY);
        Object secureInfoObj = infoMap.get(SECURE_INFOS_KEY);
        String exceptionInfoObj = (String)infoMap.get(EXCEPTION_INFOS_KEY);
        String memoryInfoObj = (String)infoMap.get(MEMORY_INFOS_KEY);

        ConcurrentHashMap<String, String> packageInfos = null;


        if (packageInfoObj != null && packageInfoObj instanceof ConcurrentHashMap) {
            packageInfos = (ConcurrentHashMap<String, String>) packageInfoObj;

        }
        // mapToString never returns null, so the appends below are safe even when there is no
        // package info.
        StringBuffer logBuffer = mapToString(packageInfos);

        if (buildInfoObj != null) {
            logBuffer.append(buildInfoObj);
        }

        if (systemInfoObj != null) {
            logBuffer.append(systemInfoObj);
        }

        if (secureInfoObj != null) {
            logBuffer.append(secureInfoObj);
        }

        if(!StringUtils.isEmpty(exceptionInfoObj)){
            logBuffer.append(exceptionInfoObj);
        }

        if(!StringUtils.isEmpty(memoryInfoObj)){
            logBuffer.append(memoryInfoObj);
        }

        String time = dateFormat.format(new Date());
        // The name has one-second resolution, so two saves within the same second write to the
        // same file name.
        String fileName = "CrashLog-" + time + ".log";
        // Returns the file name only after a successful write; it returns null when storage is not
        // writable or when opening or writing the file throws.
        if (StorageUtil.isStorageWritable()) {
            try {
                File dirFile = new File(logDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                Logger.logWithTag(TAG, "CrashLog path: " + dirFile.toString());
                FileOutputStream fos = new FileOutputStream(dirFile + File.separator + fileName);
                // getBytes uses the platform default charset.
                fos.write(logBuffer.toString().getBytes());
                fos.close();
                return fileName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 将错误信息交给上传接口
     */
    private void upload(ConcurrentHashMap<String, Object> map) {
        // Does nothing when init has not run, because uploader is set only there.
        if(uploader!=null){
            uploader.upload(map);
        }
    }


    /**
     * Always returns a buffer, empty for null or empty input. Each entry becomes "key=value\r\n"
     * in the map's iteration order; for example, versionName 1.0 and versionCode 3 become
     * "versionName=1.0\r\nversionCode=3\r\n", in either order.
     */
    private static StringBuffer mapToString(ConcurrentHashMap<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        if (map == null || map.size() == 0) {
            return stringBuffer;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuffer.append(key).append("=").append(value).append("\r\n");
        }

        return stringBuffer;
    }
}
