/*
 * Exposes static Android services to a Unity game: Unity scripts call these methods and get plain
 * strings back, mostly "1"/"0" flags, numbers or the literal "null". IniAndroidApi must run first,
 * because it stores the activity in mainActivity and creates handlerMsg, and almost every other
 * method uses one of the two. Replies that do not come back as return values go through
 * SendUnityMsg to the GameObject and function registered by SetCallBack. Work that must run on the
 * UI thread is posted as a Message to GCMsgHandler. Static fields cache the version, the identity
 * of the last launched app, and the battery level between calls.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import com.pelranor.bydrqp.nfilehelper.InstallPermissionSettingActivity;
import com.pelranor.bydrqp.nfilehelper.ShareFileHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidApi {
    /**
     * Message.what codes for handlerMsg; codes that have no case in GCMsgHandler.handleMessage
     * fall through to default and are ignored.
     */
    public static final int WEB_DIALOG_QUIT_MSG = 242;
    public final static int GAME_EXIT_MSG = 164;
    public final static int SHOW_COUTION_DLG_MSG = 161;
    public final static int SHOW_DOWNLOAD_DLG_MSG = 162;
    public final static int SHOW_WEB_VIEW_MSG = 163;
    public final static int WEB_VIEW_QUIT_MSG = 165;
    public final static int SHOW_TIPS_MSG = 166;
    public final static int SHOW_UPDATE_DLG_MSG = 167;
    public final static int SHOW_BAIDU_PUSH_MSG = 168;
    public final static int BAIDU_RESPONSE_MSG = 169;
    public final static int UNITY_MAIN_HANDLE = 193;
    public final static int WEB_VIEW_PARAM = 178;

    /**
     * Target GameObject and method for SendUnityMsg; while either stays empty, messages are only
     * logged.
     */
    static String m_callbackGameObject = "";
    static String m_callbackFunction = "";

    /**
     * Set by IniAndroidApi from agent.txt and passed to GlobalMethod.GetSDResPath.
     */
    public static boolean bIsTest = false;

    /**
     * Kills the current process by its own pid without finishing the activity, unlike the
     * GAME_EXIT_MSG path.
     */
    public static void terminateProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public static void SetCallBack(String callbackGameObject, String callbackFunction) {
        m_callbackGameObject = callbackGameObject;
        m_callbackFunction = callbackFunction;
        Log.v("Unity", "SetCallBack: " + m_callbackGameObject + " " + m_callbackFunction);
    }

    /**
     * Intent of the last scheduled notification alarm, kept so ClearNotification can rebuild a
     * matching PendingIntent.
     */
    private static Intent pushItem;

    /**
     * Swallows every exception, so a call before IniAndroidApi (null mainActivity) just does
     * nothing.
     */
    public static void ClearNotification() {
        try {
            // PendingIntent matching ignores extras, so this bare intent with the same action and
            // package still matches an alarm set by pushMessage with request code 0.
            if (pushItem == null) {
                pushItem = new Intent("UNITY_NOTIFICATOR").setPackage(mainActivity.getPackageName());
            }
            AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(mainActivity.ALARM_SERVICE);
            PendingIntent appIntent = PendingIntent.getBroadcast(mainActivity, 0, pushItem, 0);
            alarmManager.cancel(appIntent);
        } catch (Exception e) {

        }
    }

    // message format: "delaySeconds_appname_title_content"
    public static void pushMessage(String message) {
        // Splits on "_", so "30_Game_Title_Body" gives a 30 s delay; an underscore inside a field
        // shifts the parts, and fewer than four parts throws ArrayIndexOutOfBoundsException.
        int delay = Integer.parseInt(message.split("_")[0]);
        Intent notifyIntent = new Intent("UNITY_NOTIFICATOR").setPackage(mainActivity.getPackageName());
        notifyIntent.putExtra("appname", message.split("_")[1]);
        notifyIntent.putExtra("title", message.split("_")[2]);
        notifyIntent.putExtra("content", message.split("_")[3]);
        // Request code 0 plus FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the new
        // extras, so a second push replaces the earlier pending alarm instead of adding one.
        PendingIntent appIntent = PendingIntent.getBroadcast(mainActivity, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(mainActivity.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The delay is counted from now in wall-clock time, which is why the alarm uses RTC_WAKEUP
        // below.
        calendar.add(Calendar.SECOND, delay);
        long triggerTime = calendar.getTimeInMillis();
        // Recorded before set() so that ClearNotification can find this alarm later.
        pushItem = notifyIntent;
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, appIntent);
    }

    /**
     * Logs every call, but delivers only after SetCallBack has given both names as non-empty
     * strings.
     */
    public static void SendUnityMsg(String content) {
        Log.v("Unity", "send: " + m_callbackGameObject + " " + m_callbackFunction + " " + content);
        if ((m_callbackGameObject.length() > 0) && (m_callbackFunction.length() > 0)) {
            UnityPlayer.UnitySendMessage(m_callbackGameObject, m_callbackFunction, content);
        }
    }

    /**
     * Opaque string stored for Unity through SetCmdLine and read back through GetCmdLine; nothing
     * in this class parses it.
     */
    static String g_strCmdLine = "";

    public static void SetCmdLine(String str) {
        g_strCmdLine = str;
    }

    public static String GetCmdLine() {
        return g_strCmdLine;
    }

    /**
     * Cached after the first successful GetSelfVersion; IniAndroidApi fills it at start-up.
     */
    private static String m_strAppVersion = "";

    public static String GetSelfVersion() {
        // A non-empty cache is returned unchanged, so the package version is read only once per
        // process.
        if (m_strAppVersion.length() > 0)
            return m_strAppVersion;
        String strVersion = GlobalMethod.GetSelfAppVersion(mainActivity);
        // The version needs at least one dot; with none, indexOf gives -1 and substring(0, -1)
        // throws.
        int f_point = strVersion.indexOf('.');
        // Removes the first dot: "1.2.3" becomes "12.3", and "1.25" becomes "125".
        strVersion = strVersion.substring(0, f_point) + strVersion.substring(f_point + 1);

        // Anything from a second dot on is cut off, so "12.3" ends as "12".
        int s_point = strVersion.indexOf('.');
        if (s_point != -1) {

            strVersion = strVersion.substring(0, s_point);
        }
        m_strAppVersion = strVersion;
        return strVersion;
    }

    /**
     * Asks the launcher once per app version to create a home-screen shortcut to this activity.
     */
    public static void AddShortCut() {
        {
            Log.d("Unity", "开始添加快捷方式");
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                // Keying the flag by version makes a new version try again even if an older one
                // already set its flag.
                String strVer = "forest_key_shortcut_qpbylwb" + GetSelfVersion();
                int int_Temp = preferences.getInt(strVer, 0);
                Log.d("Unity", "添加快捷方式 strVer=" + strVer + ",int_Temp=" + int_Temp);
                // Any non-zero value means this version already ran past this point, so the method
                // stops here.
                if (int_Temp != 0) {
                    return;
                }
                //这里把int_Temp设置为1
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is written before the shortcut is sent, so a later call in the same
                // version returns early even if the broadcast had no effect.
                editor.putInt(strVer, 1);
                // commit() writes synchronously; an exception in this block is logged and the
                // method still continues to the shortcut check.
                editor.commit();
            } catch (Exception e) {
                String strError = e.toString();
                Log.e("Unity", "添加快捷方式 error=" + strError);
            }
        }
        // Skips the broadcast when the launcher's favorites already list an entry titled with the
        // app label.
        if (hasShortcut(mainActivity)) {
            return;
        }

        // Looks up the icon and name by resource name; a missing resource gives id 0, and
        // getString(0) below then throws.
        int iconId = mainActivity.getResources().getIdentifier("app_icon", "drawable", GetSelfPackageName());
        //得到Intent对象，其中参数分别为应用程序名字，logo，图标
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        int iAppNameID = mainActivity.getResources().getIdentifier("app_name", "string", GetSelfPackageName());
        String strAppName = mainActivity.getResources().getString(iAppNameID);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mainActivity, iconId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // Asks the launcher not to add a second copy if an equal shortcut exists.
        intent.putExtra("duplicate", false);
        //得到Intent对象，其中参数分别为应用程序容器（当前的Activity），跳转到的Activity类
        Intent in = new Intent(Intent.ACTION_MAIN);
        // These flags together with ACTION_MAIN and CATEGORY_LAUNCHER make the shortcut resume the
        // task the way a launcher icon does.
        in.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        in.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        in.setClass(mainActivity, mainActivity.getClass());

        // The shortcut opens the class of the current mainActivity, whatever activity Unity passed
        // in.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
        //发送广播
        mainActivity.sendBroadcast(intent);
        Log.d("Unity", "添加快捷方式 iconId=" + iconId + ",appNameId=" + iAppNameID + ",strAppName=" + strAppName + ",iconRes=" + iconRes);
    }

    /**
     * Scans the providers of every installed package and returns the authority of the first one
     * whose read or write permission equals the given string, or null if none matches or the
     * permission is null.
     */
    static String getAuthorityFromPermission(Context context, String permission) {
        if (permission == null) {
            return null;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                ProviderInfo[] providerInfos = packageInfo.providers;
                if (providerInfos != null) {
                    for (ProviderInfo providerInfo : providerInfos) {
                        // The read permission is checked before the write permission for each
                        // provider, so a provider that matches either one wins on its first match.
                        if (permission.equals(providerInfo.readPermission)) {
                            return providerInfo.authority;
                        }
                        if (permission.equals(providerInfo.writePermission)) {
                            return providerInfo.authority;
                        }
                    }
                }
            }
        }
        return null;
    }

    // Looks up the launcher's favorites provider and checks for a shortcut with the app's title
    public static boolean hasShortcut(Context context) {
        // Returns false when no launcher provider authority is found, when the query finds no
        // rows, or when anything throws; the exception is logged.
        Cursor c = null;
        Uri uri = null;
        String title = null;
        String authority = null;
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context
                            .getPackageName(),
                    PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(ai).toString();
            // The launcher's settings provider is found through its permission, trying
            // READ_SETTINGS first and then WRITE_SETTINGS.
            authority = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
            if (authority == null) {
                authority = getAuthorityFromPermission(context, "com.android.launcher.permission.WRITE_SETTINGS");
            }
            if (authority == null) {
                Log.e("Unity", "判断是否有快捷方式 title:" + "no authority");
                return false;
            }
            uri = Uri.parse("content://" + authority + "/favorites?notify=true");

            c = context.getContentResolver().query(uri, null,
                    "title=?",
                    new String[]{
                            title
                    }, null);
            // Any matching row, even one that points to another activity, counts as an existing
            // shortcut.
            if (c != null && c.getCount() > 0) {
                result = true;
            }
            if (c != null)
                c.close();
        } catch (Exception e) {
            String strError = e.toString();
            Log.e("Unity", "判断是否有快捷方式 error=" + strError);
        }
        Log.d("Unity", "判断是否有快捷方式 title=" + title + ",result=" + result + ",sdk="
                + android.os.Build.VERSION.SDK_INT + ",uri=" + uri + ",c=" + uri + ",AUTHORITY=" + authority);
        return result;
    }

    /**
     * A single 10 KB buffer shared by every CopyModelToSdcard call, so copies must not run at the
     * same time on different threads.
     */
    static byte[] tmpBuffer = new byte[10240];

    /**
     * Replaces destPath with the bytes of the asset filename; returns false only on IOException,
     * while other exceptions propagate to the caller.
     */
    public static boolean CopyModelToSdcard(String filename, String destPath) {
        try {
            File file = new File(destPath);
            // Deleting first avoids keeping stale bytes from an older copy; the FileOutputStream
            // below would truncate the file anyway.
            if (file.exists())
                file.delete();
            // try-with-resources closes both streams even when read or write throws.
            try (InputStream myInput = mainActivity.getResources().getAssets().open(filename);
                 OutputStream myOutput = new FileOutputStream(destPath)) {
                int readcnt = 0;
                do {
                    // read returns -1 at end of stream, which ends the loop; a 0 return writes
                    // nothing and loops again.
                    readcnt = myInput.read(tmpBuffer);
                    if (readcnt > 0)
                        myOutput.write(tmpBuffer, 0, readcnt);

                } while (readcnt != -1);

                myOutput.flush();
            }
            Log.i("Unity", "CopyModelToSdcard: " + filename + " " + destPath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Unity", "CopyModelToSdcard Exception: " + filename + " " + destPath);
            return false;
        }
    }

    public static void CopyTextToClipboard(String content) {
        // ClipboardManager and ClipData in this form exist only from Honeycomb on; older systems
        // ignore the call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(mainActivity.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("gametxt", content);
            clipboardManager.setPrimaryClip(cd);
        }
    }

    public static String GetSelfPackageName() {
        return mainActivity.getPackageName();
    }

    /**
     * param is not used; exiting goes through the handler so that finish() and the kill run on the
     * handler's thread.
     */
    public static void GameExit(String param) {
        Message msg = new Message();
        msg.what = GAME_EXIT_MSG;
        handlerMsg.sendMessage(msg);
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only or other states return false.
     */
    public static boolean IsSDCardExist() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public static String GetOAID() {
        return AndroidApiSdk.GetOAID();
    }

    /**
     * Returns DeviceUtil.getDeviceId, the same value as GetWifiMac, not one read from a network
     * interface.
     */
    public static String GetMacAddr() {
        return DeviceUtil.getDeviceId(mainActivity);
    }

    public static String strWifiMac;

    public static String GetWifiMac() {
        return DeviceUtil.getDeviceId(mainActivity);
    }


    public static String GetNetStatusName() {
        return GlobalMethod.GetNetStatusName(mainActivity);
    }

    /**
     * "1" when height is greater than width, otherwise "0"; a square display gives "0".
     */
    public static String GetScreenOrientation() {
        DisplayMetrics metrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.heightPixels > metrics.widthPixels)
            return "1";
        else
            return "0";
    }

    public static void ShowOSMsg(String strTitle, String strText, String button1, String button2) {

        CoutionDlgMsg.ShowCoutionDlg(strTitle, strText, button1);
    }

    /**
     * Build.VERSION.RELEASE cut to at most 31 characters.
     */
    public static String GetOsVersion() {
        String strOsVersion;
        strOsVersion = Build.VERSION.RELEASE;
        if (strOsVersion.length() > 31)
            strOsVersion = strOsVersion.substring(0, 31);
        return strOsVersion;
    }

    /**
     * Build.MODEL cut to at most 31 characters, like GetOsVersion.
     */
    public static String GetDeviceUserName() {
        String strDevice;
        strDevice = Build.MODEL;
        if (strDevice.length() > 31)
            strDevice = strDevice.substring(0, 31);
        return strDevice;

    }

    /**
     * Reads the label through its resource id; when that lookup throws (for example, a label with
     * no resource, labelRes 0), a fixed fallback name is returned.
     */
    public static String GetAppName() {
        try {
            PackageManager packageManager = mainActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mainActivity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return mainActivity.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "波克捕鱼3D";
    }

    /**
     * Posts SHOW_UPDATE_DLG_MSG, whose handler shows a dialog that can't be cancelled and whose
     * confirm button opens strDownUrl in a browser.
     */
    public static void UpdateApkByUrl(String strDownUrl) {
        Log.i("Unity", "UpdateApkByUrl  " + strDownUrl);
        Message msg = new Message();
        msg.what = SHOW_UPDATE_DLG_MSG;
        msg.obj = strDownUrl;
        handlerMsg.sendMessage(msg);
    }

    public static void OpenWebView(String strUrl, String strTitle, String strLandscape) {
        Log.i("Unity", "OpenWebView   " + strUrl + "  " + strTitle + " " + strLandscape);
        // Only "1" (any case) opens in landscape; any other value, including empty, opens in
        // portrait.
        if (strLandscape.equalsIgnoreCase("1"))
            WebViewManage.ShowWebView(mainActivity, strTitle, strUrl, "land");
        else
            WebViewManage.ShowWebView(mainActivity, strTitle, strUrl, "port");
    }

    public static void OpenWebViewWithSize(String strUrl, String strTitle, String strWidth, String strHeight) {
        Log.i("Unity", "OpenWebViewWithSize   " + strUrl + "  " + strTitle + " " + strWidth + " " + strHeight);
        WebViewManage.ShowWebView(mainActivity, strTitle, strUrl, "land");
    }

    // "1" 可发送
    public static String CanSendSMS() {
        // "1" only when the SIM state is SIM_STATE_READY; absent, locked or unknown states give
        // "0".
        TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(mainActivity.TELEPHONY_SERVICE);
        int state = telephonyManager.getSimState();
        if (TelephonyManager.SIM_STATE_READY == state)
            return "1";
        else
            return "0";
    }

    public static String GetSelfAppSign() {
        return ApkSignInfo.getSignMd5Str(mainActivity.getApplicationContext());
    }

    /**
     * Returns the literal string "null" when there is no TelephonyManager, when getSubscriberId
     * throws (such as a SecurityException without permission) or when it returns null.
     */
    public static String GetIMSI() {
        Log.v("Unity", "GetIMSI Start");
        TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            Log.v("Unity", "GetIMSI = null");
            return "null";
        }
        String IMSI = null;
        try {
            IMSI = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (IMSI == null) {
            IMSI = "null";
            Log.v("Unity", "GetIMSI = null");
        }

        Log.i("Unity", "GetIMSI  " + IMSI);
        return IMSI;
    }

    static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    /**
     * Runs only on Donut and later; any exception is printed and swallowed, and both arguments are
     * logged afterward.
     */
    public static void SendSMS(String strdest, String strmsg) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {


                android.telephony.SmsManager smsMgr = android.telephony.SmsManager.getDefault();
                // Which SmsManager call is used depends only on whether strdest contains the
                // substring "nsjzc".
                if (strdest.indexOf("nsjzc") == -1) {
                    ArrayList<String> list = smsMgr.divideMessage(strdest);
                    smsMgr.sendMultipartTextMessage(strmsg, null, list, null, null);//不向指定端口发送
                } else {
                    PendingIntent sentPI = PendingIntent.getBroadcast(mainActivity, 0, new Intent(), 0);
                    smsMgr.sendTextMessage(strmsg, null, strdest, sentPI, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("Unity", "DesPhone " + strmsg);
        Log.i("Unity", "SendSMS " + strdest);
    }

    public static String GetPhoneNum() {
        String strphonenum = "null";
        TelephonyManager managerTel = (TelephonyManager) mainActivity.getSystemService(mainActivity.TELEPHONY_SERVICE);
        try {
            strphonenum = managerTel.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 14-character number starting with "+86" loses the prefix, so "+8613812345678" becomes
        // "13812345678"; any other length except 11 becomes "null".
        if (strphonenum != null) {
            if (strphonenum.length() == 14 && strphonenum.startsWith("+86")) {
                strphonenum = strphonenum.substring(3);
            } else if (strphonenum.length() != 11) {
                strphonenum = "null";
            }
        } else {
            strphonenum = "null";
        }
        Log.i("Unity", "GetPhoneNum  " + strphonenum);
        return strphonenum;
    }

    public static String GetNetWorkOperator() {
        return "" + GlobalMethod.GetNetWorkOperator(mainActivity);
    }

    /**
     * Returns "1" only for 2 to 10 characters: two from the CJK range U+4E00 to U+9FA5, then up to
     * eight more that are CJK, ASCII letters, digits or underscore; two CJK characters followed by
     * "abc" match, and a name starting with a letter does not.
     */
    public static String CheckNickNameCorrect(String strNickName) {
        // strictly match the special char and chinese chars.
        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5][\u4E00-\u9FA5][\u4E00-\u9FA5A-Za-z0-9\\_]{0,8}$");
        // matches() must consume the whole string, so the ^ and $ anchors in the pattern don't
        // change the result.
        Matcher matcher = pattern.matcher(strNickName);
        if ((matcher.matches()) == true) return "1"; else return "0";
    }

    /**
     * "0" requests landscape and "1" portrait; other numbers do nothing, and a non-numeric string
     * throws NumberFormatException from Integer.valueOf.
     */
    public static void SetScreenOrientation(String iOpt) {
        switch (Integer.valueOf(iOpt)) {
            case 0:
                // The current request is compared first so the same orientation is not requested a
                // second time.
                if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * Pixel size of the default display as a decimal string; it follows the current rotation, as
     * GetScreenOrientation does.
     */
    public static String GetScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return String.valueOf(metrics.heightPixels);
    }

    public static String GetScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return String.valueOf(metrics.widthPixels);
    }

    /**
     * System.exit does not return when it succeeds, so the true result never reaches the caller in
     * that case.
     */
    public static boolean ExitGame() {
        System.exit(0);
        return true;
    }

    /**
     * Set once by SetOsInitFinished and never cleared in this class.
     */
    private static boolean g_bIsOsInitFinished = false;

    public static void SetOsInitFinished() {
        g_bIsOsInitFinished = true;
    }

    public static boolean IsOsInitFinished() {
        return g_bIsOsInitFinished;
    }

    //"1" 可以打开
    public static String CanOpenApp(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mainActivity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null)
            return "1";
        else
            return "0";
    }

    /**
     * Identity of the last app launch that OpenApp started; OpenApp compares it with the next
     * request to decide whether to kill the target first.
     */
    private static int g_iLastOpenGameID = 0;
    private static int g_iLastUserID = 0;
    private static String m_strLastUserName = "";

    /**
     * Launches activity strActivityName of package strUrl, passing credentials and login data, and
     * returns "1" on start or "0" when neither the named activity nor the lobby fallback resolves.
     */
    public static String OpenApp(String strUrl, String strActivityName, String strUserName, String strPassword, String szUserLoginData) {
        boolean bNeedKill = false;
        // The lobby package is always restarted; other packages only when the user name, game id
        // or user id differs from the last successful launch.
        if (strUrl.equals("com.pelranor.lobby")) {
            bNeedKill = true;
        }

        if (strUserName.equals(m_strLastUserName) == false) {

            bNeedKill = true;
        }
        int iGameID = 0;
        int iUserID = 0;
        // The first 8 hex characters are a little-endian 32-bit game id: "0A000000" is read in
        // pairs from i=6 down to 0 as "00","00","00","0A", giving "0000000A", which is 10.
        if (szUserLoginData.length() > 6) {
            StringBuffer strbuf = new StringBuffer();
            for (int i = 6; i >= 0; i -= 2) {
                strbuf.append(szUserLoginData.substring(i, i + 2));
            }

            String strData = strbuf.toString();
            // parseInt is signed, so any reordered value above 7FFFFFFF throws
            // NumberFormatException.
            iGameID = Integer.parseInt(strData, 16);
            // With at least 24 characters, characters 16 to 23 are decoded the same little-endian
            // way as the user id; shorter data leaves it 0.
            if (szUserLoginData.length() >= 24) {
                strbuf = new StringBuffer();
                for (int i = 22; i >= 16; i -= 2) {
                    strbuf.append(szUserLoginData.substring(i, i + 2));
                }
                strData = strbuf.toString();
                iUserID = Integer.parseInt(strData, 16);

            }

            // Ids are compared only when login data is present; without it, the kill depends on
            // the package and user name alone.
            if (g_iLastOpenGameID != iGameID || g_iLastUserID != iUserID)
                bNeedKill = true;
        }
        Log.i("Unity", "g_iLastOpenGameID:" + g_iLastOpenGameID + ",iGameID=" + iGameID + ",g_iLastUserID=" + g_iLastUserID
                + ",iUserID=" + iUserID + ",m_strLastUserName=" + m_strLastUserName + ",strUserName=" + strUserName + ",bNeedKill=" + bNeedKill);
        if (bNeedKill) {
            ActivityManager activityManager = (ActivityManager) mainActivity.getSystemService(mainActivity.ACTIVITY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo process : procList) {
                        // Matches processes whose name equals the package name exactly, so the
                        // package's processes that carry a ":suffix" are not killed.
                        if (process.processName.equals(strUrl) == true) {
                            Log.i("Unity", "11processName: " + process.processName);
                            android.os.Process.killProcess(process.pid);


                            try {
                                // After the direct kill, killBackgroundProcesses is used on Froyo
                                // and later, restartPackage before; failures here are ignored.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                                    activityManager.killBackgroundProcesses(process.processName);
                                } else {
                                    activityManager.restartPackage(process.processName);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i("Unity", "strUrl:" + strUrl);
        Log.i("Unity", "strActivityName:" + strActivityName);
        Log.i("Unity", "strUserName:" + strUserName);
        Log.i("Unity", "strPassword:******");
        Log.i("Unity", "szUserLoginData:" + szUserLoginData);
        Intent myIntent = new Intent();
        // NEW_TASK starts the target app in its own task, apart from the game's task.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setComponent(new ComponentName(strUrl, strActivityName));
        // The SEND action goes with the explicit component; the target activity has to accept it,
        // or queryIntentActivities below finds nothing.
        myIntent.setAction("android.intent.action.SEND");

        if (strUserName.length() > 0) {
            myIntent.putExtra("userName", strUserName);
            myIntent.putExtra("password", strPassword);

        }
        if (szUserLoginData.length() > 0) {

            // That one package gets the login data as the intent's data URI; every other package
            // gets it as the "dateUser" extra with type text/plain.
            if (strUrl.equalsIgnoreCase("air.com.pelranor.crazyhammer")) {
                Log.i("Unity", "-------------intent.setData---------------");
                myIntent.setData(Uri.parse(szUserLoginData));
            } else {
                myIntent.putExtra("dateUser", szUserLoginData);
                myIntent.setType("text/plain");
            }
        }

        // Resolving first avoids the ActivityNotFoundException that startActivity would throw for
        // an unknown component.
        List<ResolveInfo> myList = mainActivity.getPackageManager().queryIntentActivities(myIntent, 0);
        boolean found = (myList.size() > 0);
        if (found) {
            mainActivity.startActivity(myIntent);
            // The last-launch identity is updated only after a start, so a failed launch leaves
            // the kill decision for the next call unchanged.
            g_iLastOpenGameID = iGameID;
            g_iLastUserID = iUserID;
            m_strLastUserName = strUserName;
            return "1";
        } else {
            // Retries once with the lobby activity name; the recursive call cannot retry again
            // because its name then equals the fallback.
            if (strActivityName.equalsIgnoreCase("com.pelranor.lobby.lobby") == false) {
                return OpenApp(strUrl, "com.pelranor.lobby.lobby", strUserName, strPassword, szUserLoginData);
            } else
                return "0";
        }
    }

    //return current power percent
    public static String GetDevicePower() {
        // Covers the case where the sticky intent is missing; the receiver unregisters itself on
        // the first broadcast and updates iLevel later.
        BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Integer percentage with truncation: level 3 of scale 5 gives 60, and level
                    // 45 of scale 100 gives 45.
                    int percent = level * 100 / scale;
                    Log.i("Unity", "level: " + percent);
                    iLevel = percent;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent at
        // once when the system has one.
        Intent batteryIntent = mainActivity.registerReceiver(batteryReceiver, intentFilter);
        if (batteryIntent != null && batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) >= 0 && batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) > 0) {
            iLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        // Returns "-1" until a valid reading has been seen; after that it keeps the last known
        // percentage.
        return String.valueOf(iLevel);
    }

    /**
     * Last battery percentage, shared between GetDevicePower and its receiver; -1 means still
     * unknown.
     */
    public static int iLevel = -1;

    //安装App
    public static void InstallApp(String strFilePath) {
        // Any exception from either install path is printed and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InstallAppV7(strFilePath);
            } else {
                InstallAppLow7(strFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void InstallAppV7(String strFilePath) {
        File file = new File(strFilePath);
        if (file.exists()) {
            // The file is wrapped in a content URI through ShareFileHelper, and the install
            // request goes through InstallPermissionSettingActivity.
            Uri uri = ShareFileHelper.adaptorUriFromFile(mainActivity, file);
            InstallPermissionSettingActivity.ReqInstallApk(mainActivity, uri, false);
        } else {
            CoutionDlgMsg.ShowCoutionDlg("错误", "安装文件不存在", "确定");
        }
    }

    private static void InstallAppLow7(String strFilePath) {
        File file = new File(strFilePath);
        if (file.exists()) {
            GlobalMethod.exec(new String[]{"chmod", "644", strFilePath});
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            Log.i("Unity", "InstallGame uri=" + uri);
            mainActivity.startActivity(intent);
        } else {
            CoutionDlgMsg.ShowCoutionDlg("错误", "安装文件不存在", "确定");
        }
    }

    //删除App
    public static void DeleteApp(String strUrl) {
        // ACTION_DELETE with a package: URI opens the system uninstall prompt for that package; it
        // does not remove the package silently.
        Uri packageURI = Uri.parse("package:" + strUrl);
        Log.i("Unity", "DeleteGame uri=" + packageURI);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mainActivity.startActivity(uninstallIntent);
    }

    /**
     * "1" for an 11-digit number starting with 1 whose second and third digits fall in one of the
     * three prefix sets; any other string gives "0".
     */
    public static String CheckPhoneNumCorrect(String strNum) {
        // For example 13912345678 matches here (1, then 3 and 9), 13012345678 matches the second
        // pattern, and 13312345678 the third.
        Pattern pattern = Pattern.compile("^[1]{1}(([3]{1}[4-9]{1})|([5]{1}[0-27-9]{1})|([8]{1}[23478]{1})|([4]{1}[7]{1}))[0-9]{8}$");
        Matcher matcher = pattern.matcher(strNum);
        if ((matcher.matches()) == true) {
            return "1";
        }
        Pattern pattern2 = Pattern.compile("^[1]{1}(([3]{1}[0-2]{1})|([5]{1}[56]{1})|([8]{1}[56]{1}))[0-9]{8}$");
        Matcher matcher2 = pattern2.matcher(strNum);
        if ((matcher2.matches()) == true) {
            return "1";
        }
        Pattern pattern3 = Pattern.compile("^[1]{1}(([3]{1}[3]{1})|([5]{1}[3]{1})|([8]{1}[019]{1}))[0-9]{8}$");
        Matcher matcher3 = pattern3.matcher(strNum);
        if ((matcher3.matches()) == true) {
            return "1";
        }
        return "0";
    }

    public static String GetSDResPath() {
        return GlobalMethod.GetSDResPath(mainActivity, bIsTest);
    }

    /**
     * a_time is the vibration length in milliseconds.
     */
    public static void StartVibrator(int a_time) {
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(mainActivity.VIBRATOR_SERVICE);
        vibrator.vibrate(a_time);
    }

    public static void OpenBrowser(String strUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(strUrl);
            intent.setData(content_url);
            // Targets the stock browser activity first; if it is missing, startActivity throws and
            // the catch opens the URL through any VIEW handler.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            // The fallback is not guarded, so a URL that no app can view throws to the caller.
            Uri uri = Uri.parse(strUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mainActivity.startActivity(it);
        }
    }

    /**
     * Messages to Unity use the form "Name|arg|arg", which the Unity side splits on "|".
     */
    public static void nativeWebViewClose() {
        SendUnityMsg("WebViewClose|" + "nothing");
    }

    public static void nativeSendShareLogByPlatformType(int iPlatformType, int type) {
        SendUnityMsg("SendShareLogByPlatformType|" + iPlatformType + "|" + type);
    }

    public static void nativeSendSetUserNameAndPwdReq(String uname, String nname) {
        SendUnityMsg("SendSetUserNameAndPwdReq|" + uname + "|" + nname);
    }

    /**
     * Share type of the last GameShare call, parsed after the share request is dispatched.
     */
    public static int iShareType = 0;

    public static void GameShare(String strShareType, String strImageUrl, String strTitle,
                                 String strSharedText, String strDownloadUrl, String strAppId,
                                 String strAppKey, String szAppKeyUrl) {
        Log.i("Unity", "GameShare " + strShareType + " " + strAppId + " " + strAppKey + " " + szAppKeyUrl + " " + strTitle + " " + strSharedText);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("key", "GameShare");
            bundle.putString("strShareType", strShareType);
            bundle.putString("strSharedImageURL", strImageUrl);
            bundle.putString("strTitle", strTitle);
            bundle.putString("strSharedText", strSharedText);
            bundle.putString("strDownloadUrl", strDownloadUrl);
            bundle.putString("strAppId", strAppId);
            bundle.putString("strAppKey", strAppKey);
            bundle.putString("szAppKeyUrl", szAppKeyUrl);

            AndroidApiSdk.sdkExtraCommond("GameShare", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parsed outside the try, so a non-numeric type throws NumberFormatException after the
        // share has already been sent.
        iShareType = Integer.valueOf(strShareType);
    }

    /**
     * Set only by IniAndroidApi; until then it is null, and the methods above that use it throw.
     */
    public static Activity mainActivity = null;

    /**
     * Must run before any other call, on a thread with a Looper, since the Handler constructed
     * here binds to the calling thread's looper.
     */
    public static void IniAndroidApi(Activity unityActivity) {
        mainActivity = unityActivity;
        handlerMsg = new GCMsgHandler(mainActivity);
        // Fills the version cache now, so GetSelfVersion later returns without reading the
        // package.
        GetSelfVersion();

        // Full-screen and cutout setup are done once, here, with the cutout callback delegated to
        // NotchInfoHelper.
        AndroidLiuHai.IniFullScreen(mainActivity);
        ActivityHelper.setUseNotch(mainActivity, new ActivityHelper.NotchNotice() {
            @Override
            public void SetDisplayCutout(View view, WindowInsets insets) {
                NotchInfoHelper.SetDisplayCutout(view, insets);
            }
        });
        // Only the exact value "test" from agent.txt switches bIsTest on; any other value leaves
        // it false.
        String strSection = PokerConf.AssetsGetValueStr(mainActivity, "use_section", "agent.txt", "agent_info");
        bIsTest = false;
        if (strSection.equals("test"))
            bIsTest = true;
        Log.i("Unity", "IniAndroidApi Section " + strSection + " " + bIsTest);
    }

    public static void RestartGame() {

    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static boolean IsNotch() {
        return NotchUtil.IsHasNotch(mainActivity);
    }

    //刘海屏
    public static int GetNotSafeArea() {
        if (IsNotch()) {

        }
        return 0;
    }

    /**
     * Runs the messages posted to handlerMsg on the thread that created it; each case uses the
     * static mainActivity, not mActivity.
     */
    static class GCMsgHandler extends Handler {

        WeakReference<Activity> mActivity;

        GCMsgHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        // One bind retry for the handler, so a later success removes the one that was posted.
        private final Runnable run = new Runnable() {
            @Override
            public void run() {
                Log.d("Runnable run", "bind try");
            }
        };

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a CoutionDlgMsg, or the cast throws; the confirm button has no
                // listener and only closes the dialog.
                case SHOW_COUTION_DLG_MSG:
                    final CoutionDlgMsg objCoutionDlgMsg = (CoutionDlgMsg) msg.obj;
                    AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                            .setTitle(objCoutionDlgMsg.strTitle)
                            .setMessage(objCoutionDlgMsg.strMsg)
                            .setPositiveButton(objCoutionDlgMsg.strBtnConfirm, null)
                            .create();
                    // Touching outside does not close it, so the user has to press the button.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    break;
                case SHOW_UPDATE_DLG_MSG:
                    final String strDownUrl = (String) msg.obj;
                    new AlertDialog.Builder(mainActivity).setCancelable(false).setTitle("提示")
                            .setMessage("您有新的版本可以更新，是否立即更新")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    OpenBrowser(strDownUrl);
                                }
                            }).setNegativeButton("继续游戏", null).show();
                    break;
                case WEB_VIEW_PARAM:
                    String a_webviewparam = (String) msg.obj;
                    AndroidApi.SendUnityMsg("WebViewParam|" + a_webviewparam);
                    break;
                // finish() first so the activity closes, then the process is killed outright.
                case GAME_EXIT_MSG:
                    AndroidApi.mainActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                // System UI is hidden again before Unity is told that the web view has closed.
                case WEB_DIALOG_QUIT_MSG:
                    ActivityUtil.hideSystemUI(mainActivity);
                    AndroidApi.nativeWebViewClose();// 关闭viewWeb with unity
                    break;
                case SHOW_TIPS_MSG:
                    String tips = (String) msg.obj;
                    Toast toast = Toast.makeText(mainActivity, tips, Toast.LENGTH_LONG);
                    toast.show();
                    break;
                // This dialog can be closed by back or by touching outside it.
                case SHOW_BAIDU_PUSH_MSG:
                    String strMsg = (String) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(strMsg);
                    builder.setCancelable(true);
                    final Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                // arg1 holds the error code, and 0 means success.
                case BAIDU_RESPONSE_MSG:
                    int errorCode = msg.arg1;
                    if (errorCode == 0) {
                        Log.d("Bind Success", "Bind Success");
                        // Success cancels a pending retry that an earlier failure posted.
                        this.removeCallbacks(run);
                    } else {
                        Log.d("Bind Fail", "Bind Fail errorCode: " + errorCode);
                        if (errorCode == 30607) {
                            Log.d("Bind Fail", "update channel token-----!");
                        }
                        // retry after one hour
                        long delayTime = 60 * 60 * 1000L;
                        // 60 * 60 * 1000 = 3,600,000 ms; each failure posts another copy of the
                        // same Runnable, and removeCallbacks on success clears all of them.
                        this.postDelayed(run, delayTime);
                    }
                    break;
                // msg.obj must implement PostMethod; its handle() then runs on this handler's
                // thread.
                case UNITY_MAIN_HANDLE:
                    AndroidApi.PostMethod pm = (AndroidApi.PostMethod) msg.obj;
                    pm.handle();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null until IniAndroidApi; GameExit and UpdateApkByUrl send through it and throw before that.
     */
    public static Handler handlerMsg = null;

    /**
     * Work to run on the handler's thread: post a Message with what UNITY_MAIN_HANDLE and an
     * implementation as obj.
     */
    public interface PostMethod {
        void handle();
    }
}
