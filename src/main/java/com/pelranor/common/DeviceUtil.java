/*
 * Gathers device and app identifiers on Android, and most getters return an empty string (or 0)
 * instead of null when a value cannot be read. getDeviceId takes the first non-empty result of
 * getImei, getMacAddress and getAndroidId. The IMEI and MAC readers choose a source by SDK level,
 * gate phone-state reads on checkPermission, and blank any value that verifyImei or verifyMac
 * rejects. Above Android 9 (P) neither reader reads anything, so the device ID then comes from the
 * Android ID. Failures are reported through LogUtil and swallowed.
 */
package com.pelranor.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * 设备信息工具类
 *
 */
public class DeviceUtil {
	
    /**
     * 检测权限
     *
     * @param permission 权限名
     * @return 是否有权限
     */
    private static boolean checkPermission(Context context, String permission) {

        // A null context counts as no permission, so callers treat it the same as a denial.
        if (context == null) {
            return false;
        }

        try {
            // From 6.0 (M) permissions are granted at runtime, so the context's own check reflects
            // the current grant; earlier, the PackageManager is asked about this app's package
            // name instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                PackageManager packageManager = context.getPackageManager();
                return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, which is treated as a denial.
        return false;
    }

    /**
     * 获取设备ID
     *
     * @param context 上下文
     * @return 设备ID
     * @apiNote 依次尝试IMEI、MAC地址, 都获取不到时使用android_id
     */
    public static String getDeviceId(Context context) {
        // Each fallback runs only when the previous source gave an empty value. For example, on
        // Android 10 both getImei and getMacAddress return an empty string, so the Android ID is
        // returned. The result can still be empty if all three sources fail.
        String deviceId = getImei(context);

        if (CommonUtil.isEmpty(deviceId)) {
            deviceId = getMacAddress(context);
        }

        if (CommonUtil.isEmpty(deviceId)) {
            deviceId = getAndroidId(context);
        }

        return deviceId;
    }

    /**
     * 获取 IMEI 或 MEID
     *
     * @param context 上下文
     * @return imei, 获取不到或校验不通过时返回空字符串
     * <li>GSM卡获取IMEI,CDMA卡获取MEID</li>
     */
    public static String getImei(Context context) {
        String imei = "";

        if (context == null) {
            return imei;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return imei;
        }

        //9.0及以下读取受权限控制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return imei;
        }

        try {
            // Up to 8.0 (O) the device ID API is used, read by slot from 6.0 (M) on; only 8.1 and
            // 9.0 reach getImei and then getMeid, so 8.0 takes the getDeviceId path.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0开始按卡槽读取
                    imei = telephonyManager.getDeviceId(0);
                    // Slot 1 is read only when slot 0 yields nothing, so on a dual-SIM device the
                    // slot 0 value wins.
                    if (CommonUtil.isEmpty(imei)) {
                        imei = telephonyManager.getDeviceId(1);
                    }
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                //9.0以上不读取
                imei = "";
            } else {
                //8.1及9.0
                imei = telephonyManager.getImei(0);
                if (CommonUtil.isEmpty(imei)) {
                    imei = telephonyManager.getImei(1);
                }

                // MEID is tried only if neither slot reports an IMEI, and slot 0 again takes
                // precedence.
                if (CommonUtil.isEmpty(imei)) {
                    imei = telephonyManager.getMeid(0);
                    if (CommonUtil.isEmpty(imei)) {
                        imei = telephonyManager.getMeid(1);
                    }
                }
            }

            //校验不通过则置空返回
            if (!verifyImei(imei)) {
                // Only a 15-digit value with a valid check digit survives, so a value from the
                // MEID calls is kept only if it has that form.
                imei = "";
            }
        } catch (Exception e) {
            // A SecurityException or any other failure is logged and not rethrown; imei keeps
            // whatever was assigned before the failure.
            LogUtil.error("getImei error: " + e.getLocalizedMessage());
        }

        return imei;
    }

    /**
     * 验证正确的IMEI
     *
     * @param imei 串号
     * @return 是否为有效的串号
     */
    private static Boolean verifyImei(String imei) {

        if (CommonUtil.isEmpty(imei)) {
            //空字符串
            return false;
        }

        // The check-digit test below would accept fifteen zeros, because a sum of 0 gives check
        // digit 0, so this value is rejected explicitly.
        if (imei.equalsIgnoreCase("000000000000000")) {
            //IMEI为000000000000000无效
            return false;
        }
        // The length must be exactly 15 before substring(14) and the pairwise loop, which reads
        // the first 14 digits two at a time.
        if (imei.length() != 15) {
            return false;
        }

        // Luhn check, traced on 123456789012347. The seven pairs each add the even-position digit
        // as it is and the doubled next digit, with digits summed: 5, 11, 8, 14, 9, 5, 11, giving
        // 63. Then 63 % 10 = 3 and 10 - 3 = 7, which matches the last digit, so the IMEI is valid.
        int IMEI_Code = 0;  //前14位的校验和
        int tempIMEI;
        int tempMultiple;
        /*取出最后一位（与校验位比较）*/
        int LastBit = Integer.valueOf(imei.substring(14));
        char[] charIMEI = (imei.substring(0, 14)).toCharArray();
        for (int i = 0; i < charIMEI.length; i++) {
            /*奇数位直接相加, 偶数位*2后相加*/
            tempIMEI = Integer.parseInt(String.valueOf(charIMEI[i]));
            // The pre-increment moves i to the odd position inside the body, so each pass consumes
            // two digits. With 14 digits, the last pass reads index 13 and the loop's own i++ ends
            // it at 14.
            tempMultiple = Integer.parseInt(String.valueOf(charIMEI[++i]));
            int multiple = tempMultiple * 2;
            // Subtracting 9 from a doubled digit of 10 to 18 equals adding its two digits, e.g. 16
            // gives 7, which is 1 + 6.
            if (multiple >= 10) /*如果操作后>=10的话*/ {
                //把两位数的个位与十位相加
                int single = multiple - 9;
                IMEI_Code += single;
            } else {
                IMEI_Code += multiple;
            }
            IMEI_Code += tempIMEI;
        }
        /*取个位上的数（如果个位上不是0，则用10减它，如果=0则为0）*/
        IMEI_Code %= 10;
        // The check digit is what is needed to reach the next multiple of ten; a remainder of 0
        // maps to 0 rather than 10.
        IMEI_Code = IMEI_Code == 0 ? 0 : 10 - IMEI_Code;
        return IMEI_Code == LastBit;
    }

    /**
     * 获取 IMSI
     *
     * @param context 上下文
     * @return IMSI号 (国际移动用户识别码，唯一识别移动用户)
     * <li>注意需要申请权限：android.Manifest.permission.READ_PHONE_STATE</li>
     */
    public static String getImsi(Context context) {
        String imsi = "";
        if (context == null) {
            return imsi;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return imsi;
        }

        try {
            // Above 9.0 no read is attempted, so the method returns an empty string.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                //9.0及以下读取受权限控制
                if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    return "";
                }
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getImsi error: " + e.getLocalizedMessage());
        }

        // getSubscriberId can return null when the value is unavailable, so null is mapped to an
        // empty string.
        return imsi != null ? imsi : "";
    }

    /**
     * 获取Android ID号
     *
     * @param context 上下文
     * @return Android ID号
     */
    public static String getAndroidId(Context context) {
        String androidId = "";

        if (context == null) {
            return androidId;
        }

        try {
            // The ANDROID_ID key is read through Settings.System; a null result or an exception
            // both end as an empty string.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getAndroidId error: " + e.getLocalizedMessage());
        }

        return androidId != null ? androidId : "";
    }

    /**
     * 获取MAC地址
     *
     * @param context 上下文
     * @return Mac地址
     */
    public static String getMacAddress(Context context) {

        String macAddress = "";
        if (context == null) {
            return macAddress;
        }

        try {
            // Above 9.0 no branch runs, so the empty string fails verifyMac and is returned as is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //6.0以下通过WifiManager获取
                macAddress = getMacByWifiManager(context);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //6.0读取系统文件获取
                macAddress = getMacShell();
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                //7.0-9.0从网络接口获取
                macAddress = getMacFromHardware();
            }

            //验证Mac,验证失败则置空返回
            if (!verifyMac(macAddress)) {
                // Any value that fails the format check, including an empty one, is replaced by an
                // empty string.
                macAddress = "";
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getMacAddress error: " + e.getLocalizedMessage());
        }

        return macAddress;
    }

    /**
     * 验证是否是一个正确的Mac地址
     *
     * @param macAddress 物理地址
     * @return 是否是一个有效的物理地址
     */
    private static boolean verifyMac(String macAddress) {

        if (CommonUtil.isEmpty(macAddress)) {
            return false;
        }

        // Six hex pairs are joined by '-', ',' or ':'. Each separator is matched on its own, so
        // mixed forms such as fc:dd-55,2a:85:29 also pass, and letter case does not matter.
        String mac = "([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}";
        if (!macAddress.matches(mac)) {
            //MAC 为6字节,字节之间以'-'、','或':'分隔,例如 86-58-76-58-24-09 fc:dd:55:2a:85:29
            LogUtil.warn("it is not a valid MAC address");
            return false;
        }

        return true;
    }

    /**
     * 通过WifiManager读取MAC
     *
     * @param context 上下文
     * @return Mac
     */
    private static String getMacByWifiManager(Context context) {
        String macAddress = "";
        if (context == null) {
            return macAddress;
        }

        // The Wi-Fi service is looked up on the application context. getConnectionInfo may return
        // null, which leaves the result empty.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return macAddress;
        }

        try {
            // 从 wifi 连接信息获取
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getMacByWifiManager error: " + e.getLocalizedMessage());
        }

        return macAddress != null ? macAddress : "";
    }

    /**
     * 通过shell命令读取Wlan0的地址
     *
     * @return Mac地址
     */
    private static String getMacShell1() {

        // Runs cat on the wlan0 address file in a child process and keeps the first line read,
        // trimmed. Only IOException is caught, so other runtime failures reach the caller.
        String macAddress = "";

        String result = "";
        InputStreamReader inputStreamReader;

        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            inputStreamReader = new InputStreamReader(pp.getInputStream());
            LineNumberReader lineNumberReader = new LineNumberReader(inputStreamReader);

            // The loop ends at the first non-null line or at the end of the output; with no output
            // the result stays empty.
            while (result != null) {
                result = lineNumberReader.readLine();
                if (result != null) {
                    macAddress = result.trim();// 去空格
                    break;
                }
            }
        } catch (IOException e) {
            LogUtil.error("DeviceUtil getMacAddress error: " + e.getLocalizedMessage());
        }

        return macAddress;
    }

    /**
     * 从硬件信息获取
     *
     * @return Mac地址
     */
    private static String getMacFromHardware() {
        String macAddress = "";

        try {
            // Interfaces are scanned in enumeration order, and the first one named wlan0 or eth0,
            // in any letter case, ends the scan.
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();

            // 只取 wlan0 或 eth0 接口的Mac 地址
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                if (networkInterface.getName().equalsIgnoreCase("wlan0") ||
                        networkInterface.getName().equalsIgnoreCase("eth0")) {

                    byte[] hardwareAddress = networkInterface.getHardwareAddress();

                    if (hardwareAddress != null && hardwareAddress.length != 0) {
                        //转为大写十六进制, 以冒号分隔
                        StringBuilder builder = new StringBuilder();
                        for (byte b : hardwareAddress) {
                            // %02X prints a byte as unsigned two-digit upper-case hex, so (byte)
                            // 0xFC becomes FC rather than a negative value, and 0x09 becomes 09.
                            builder.append(String.format("%02X:", b));
                        }

                        if (builder.length() > 0) {
                            // Removes the colon left after the last byte, e.g. FC:DD:55: becomes
                            // FC:DD:55.
                            builder.deleteCharAt(builder.length() - 1);
                        }

                        macAddress = builder.toString();
                    }

                    // Breaks even when the matched interface had no hardware address, so after an
                    // empty wlan0 a later eth0 is not tried.
                    break;   //只取1个网络接口Mac即可
                }
            }

        } catch (Exception e) {
            LogUtil.error("DeviceUtil getMacFromHardware error: " + e.getLocalizedMessage());
        }

        return macAddress;
    }

    /**
     * 读取系统文件获取Mac地址
     */
    private static String getMacShell() {
        String macAddress = "";

        try {
            // Paths are tried in order and the first non-empty read wins; if none succeeds, the
            // last readMac result, which may be null, is returned.
            String[] macFilePaths = {"/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address", "/sys/devices/virtual/net/wlan0/address"};
            for (String filePath : macFilePaths) {
                macAddress = readMac(filePath);
                if (!CommonUtil.isEmpty(macAddress)) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getMacShell error: " + e.getLocalizedMessage());
        }

        return macAddress;
    }

    /**
     * 读取mac文件
     *
     * @param filePath mac文件路径
     * @return mac地址, 读取失败返回null
     */
    private static String readMac(String filePath) {
        String macAddress = null;

        try {
            // Only the first line is read, and readLine drops the line terminator, so the address
            // comes back without a newline. The method returns null for a missing file, a read
            // failure or an empty file.
            FileReader fileReader = new FileReader(filePath);
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(fileReader, 1024);
                macAddress = bufferedReader.readLine();
            } finally {
                try {
                    // Closing happens in finally, so the file is released even when readLine
                    // throws; close errors are logged apart from read errors.
                    fileReader.close();
                    if (bufferedReader != null)
                        bufferedReader.close();
                } catch (Exception e) {
                    LogUtil.error("DeviceUtil readMac error e1: " + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil readMac error: " + e.getLocalizedMessage());
        }

        return macAddress;
    }

    /**
     * 获取厂商/品牌
     *
     * @return 手机厂商/品牌
     */
    public static String getBrand() {
        // Build fields are read directly, with no Context or permission needed; null becomes an
        // empty string.
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 获取设备代码名,产品名
     *
     * @return 设备代码名,产品名
     */
    public static String getProduct() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }

    /**
     * 获取硬件序列号
     *
     * @return 获取硬件序列号
     */
    @SuppressWarnings("deprecation")
    public static String getSerial(Context context) {

        String serial = "";
        if (context == null) {
            return serial;
        }

        try {
            // Below 8.0 the static Build.SERIAL field is used. On 8.0 to 9.0 the serial stays
            // empty without the permission, and above 9.0 nothing is read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                serial = Build.SERIAL;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                //8.0-9.0需要READ_PHONE_STATE权限
                if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    serial = Build.getSerial();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getSerial error: " + e.getLocalizedMessage());
        }

        return serial != null ? serial : "";
    }

    /**
     * 获取操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        // E.g. RELEASE "9" gives "Android 9"; a null release yields an empty string, not "Android
        // null".
        return osVersion == null ? "" : String.format("Android %s", osVersion);
    }

    /**
     * 获取设备支持的abi列表
     *
     * @return 支持的abi列表
     */
    public static String getSupportAbis() {
        String supports = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The two paths format differently. From 5.0 the result is bracketed and separated
                // by comma and space, e.g. [arm64-v8a, armeabi-v7a], while older devices give
                // armeabi-v7a,armeabi.
                supports = Arrays.toString(Build.SUPPORTED_ABIS);
            } else {
                String abi1 = Build.CPU_ABI;
                String abi2 = Build.CPU_ABI2;

                if (!CommonUtil.isEmpty(abi1)) {
                    supports = supports + abi1;
                }

                //以逗号分隔拼接CPU_ABI2
                if (!CommonUtil.isEmpty(abi2)) {
                    // A comma is added only when CPU_ABI was present, so a lone CPU_ABI2 gets no
                    // leading comma.
                    if (supports.length() > 0) {
                        supports = supports + ",";
                    }

                    supports = supports + abi2;
                }
            }
        } catch (Exception e) {
            LogUtil.error("DeviceUtil getSupportAbis error: " + e.getLocalizedMessage());
        }

        return supports;
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @return 应用版本号
     */
    public static int getAppVersionCode(Context context) {

        if (context == null) {
            return 0;
        }

        int appCode = 0;
        try {
            // Looks up this app's own package with no flags; only NameNotFoundException is caught,
            // and that leaves 0.
            appCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("DeviceUtil getAppVersionCode error: " + e.getLocalizedMessage());
        }

        return appCode;
    }

    /**
     * 获取应用版本名
     *
     * @param context 上下文
     * @return 应用版本名
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }

        String versionName = "";
        try {
            // Uses the same lookup as getAppVersionCode; versionName can be null when it is not
            // set, so null is mapped to an empty string.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("DeviceUtil getAppVersionName error: " + e.getLocalizedMessage());
        }

        return versionName != null ? versionName : "";
    }

    /**
     * 获取应用包名
     *
     * @param context 上下文
     * @return 应用包名
     */
    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }

        String packageName = "";
        try {
            // Reads packageName back from the PackageInfo of context.getPackageName(), so when the
            // lookup succeeds it equals that name.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("DeviceUtil getAppPackageName error: " + e.getLocalizedMessage());
        }

        return packageName != null ? packageName : "";
    }
}
