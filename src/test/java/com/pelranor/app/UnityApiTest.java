/*
 * Runs the Unity sub-game's Java-side API (the statically imported AndroidApi calls plus
 * AndroidApiSdk) inside a UnityPlayerActivity that UnityExample.iniUnity builds the way the
 * lobby's OpenAppV2 starts it. Each test makes the calls the C# scripts would make, then checks
 * the effect through Robolectric shadows: activities started, dialogs and toasts shown, package
 * manager, telephony, alarms and notifications. It also checks the strings recorded in
 * UnityPlayer.received. iniUnity must run before any call, because it hands the activity to
 * AndroidApi and AndroidApiSdk. Static fields of those classes persist from test to test, so setUp
 * puts the ones the tests depend on back to starting values.
 */
package com.pelranor.app;

import static com.pelranor.common.AndroidApi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.*;
import android.content.pm.*;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretec.bkby.R;
import com.lorretec.bkby.wxapi.WXEntryActivity;
import com.pelranor.bydrqp.nfilehelper.InstallPermissionSettingActivity;
import com.pelranor.common.*;
import com.pelranor.dialogwebview.EmWebViewDialogFragment;
import com.pelranor.gamebase.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The Unity sub-game's jobs, each run from the call its C# scripts make, in the activity OpenAppV2 started. */
@RunWith(RobolectricTestRunner.class)
public class UnityApiTest {
    /**
     * The activity every call acts on; backToLobbyOpensItsSchemeAndCloses replaces it after
     * finishing the first one.
     */
    private UnityPlayerActivity unity;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test, so they are reset here; otherwise a value left by
        // an earlier test could change what the calls below answer.
        ReflectionHelpers.setStaticField(WebViewManage.class, "mWebViewShown", 0);
        AndroidApiSdk.m_strPayCodeCache = "";
        GlobalMethod.g_iNetWorkOperator = -1;
        GlobalMethod.m_bHasGetSdPath = false;
        // The JSON is the launch parameter; sdkCommands reads it back through get_start_app_param
        // with a byscheme key added.
        unity = UnityExample.iniUnity("{\"uid\":1001}");
        // Empties the queue completely, so the first started() in a test returns only what that
        // test's own call launched.
        while (shadowOf(unity).getNextStartedActivity() != null) {
            // drops the lobby's permission request
        }
    }

    /**
     * Work that a call posts to the main looper takes effect only once the looper has run, so
     * helpers idle before they look.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pops one started intent after idling; null means nothing was started, which several tests
     * assert.
     */
    private Intent started() {
        idle();
        return shadowOf(unity).getNextStartedActivity();
    }

    /**
     * The newest message sent to Unity, or null when none was recorded, so a test can clear the
     * list and assert that a call sent nothing.
     */
    private static String last() {
        return UnityPlayer.received.isEmpty() ? null : UnityPlayer.received.get(UnityPlayer.received.size() - 1);
    }

    private ShadowPackageManager packages() {
        return shadowOf(unity.getPackageManager());
    }

    /**
     * The last two sdkCommand arguments are unused by these commands, so they are filled with
     * empty strings.
     */
    private static String cmd(String command, String p2, String p3) {
        return AndroidApiSdk.sdkCommand(command, p2, p3, "", "");
    }

    private static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        assertEquals("com.lorretec.bkby", GetSelfPackageName());
        assertEquals("10", GetSelfVersion());
        assertEquals(unity.getString(R.string.app_name), GetAppName());
        PackageInfo self = unity.getPackageManager().getPackageInfo(unity.getPackageName(), 0);
        // The signature is set on the package info and reinstalled, so GetSelfAppSign reads these
        // bytes rather than Robolectric's default.
        self.signatures = new Signature[]{new Signature("0102ab")};
        packages().installPackage(self);
        assertEquals("65a2dc6c71b2d5f07e973353c5b452ab", GetSelfAppSign()); // MD5 of 01 02 ab
        assertEquals(Build.VERSION.RELEASE, GetOsVersion());
        assertEquals(Build.MODEL, GetDeviceUserName());
        // above API 28 the id is android_id (a device reads it from Secure; Robolectric keeps System apart)
        Settings.System.putString(unity.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GetMacAddr());
        assertEquals("a1b2c3", GetWifiMac());

        TelephonyManager phone = (TelephonyManager) unity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no subscriber id set, the answer is the four-letter string "null", not a Java null.
        assertEquals("null", GetIMSI());
        shadowOf(phone).setSubscriberId("460011234567890");
        assertEquals("460011234567890", GetIMSI());
        assertEquals("2", GetNetWorkOperator());
        shadowOf(phone).setLine1Number("+8613800138000");
        // The "+86" prefix is dropped: "+8613800138000" comes back as "13800138000".
        assertEquals("13800138000", GetPhoneNum());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("0", CanSendSMS());
        // Once the read-phone-state permission is withdrawn, the number read above turns back into
        // "null".
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertEquals("null", GetPhoneNum());

        // Robolectric's default active network gives "3G/GPRS"; with no active network the answer
        // becomes "NO NETWORK".
        assertEquals("3G/GPRS", GetNetStatusName());
        shadowOf((android.net.ConnectivityManager) unity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("NO NETWORK", GetNetStatusName());

        // the system keeps the battery state as a sticky broadcast: the first call answers it
        AndroidApi.iLevel = -1;
        // A level of 30 on a scale of 60 gives 30 * 100 / 60 = 50 percent.
        unity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        assertEquals("50", GetDevicePower());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(IsSDCardExist());
        // The resource path is the external storage directory plus "/pelranor_bydrqp/", and asking
        // for it creates the directory.
        assertEquals(Environment.getExternalStorageDirectory() + "/pelranor_bydrqp/", GetSDResPath());
        assertTrue(new File(GetSDResPath()).isDirectory());
    }

    @Test
    public void screenCmdLineAndInitFlag() {
        // These sizes match Robolectric's default display for the activity.
        assertEquals("320", GetScreenWidth());
        assertEquals("470", GetScreenHeight());
        assertEquals("1", GetScreenOrientation());
        // "0" asks for landscape; the assertion checks the orientation the activity requested.
        SetScreenOrientation("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, unity.getRequestedOrientation());
        // Switching the configuration to landscape changes the answer, so GetScreenOrientation
        // follows the current configuration and not only the request made above.
        RuntimeEnvironment.setQualifiers("land");
        assertEquals("0", GetScreenOrientation());
        assertFalse(IsNotch());
        // IsNotch turns true as soon as the package manager reports this system feature.
        packages().setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(IsNotch());

        SetCmdLine("-room 7");
        assertEquals("-room 7", GetCmdLine());
        // Forcing the flag false makes the false-to-true step visible no matter what set-up
        // already did.
        ReflectionHelpers.setStaticField(AndroidApi.class, "g_bIsOsInitFinished", false);
        assertFalse(IsOsInitFinished());
        SetOsInitFinished();
        assertTrue(IsOsInitFinished());
    }

    @Test
    public void phoneNumberAndNickNameChecks() {
        StringBuilder answers = new StringBuilder();
        // Expected answers in order are 1,1,1 for the three 11-digit numbers, then 0 for ten
        // digits, 0 for the 120 and 170 prefixes, and 0 for the number containing "|".
        for (String number : new String[]{"13800138000", "13012345678", "13312345678", "1380013800", "12012345678", "17012345678", "15|12345678"}) {
            answers.append(CheckPhoneNumCorrect(number));
        }
        // Expected answers are 1 for "张三" and "张三abc_12", then 0 for a leading Latin letter, 0 for
        // "!", and 0 for eleven Chinese characters.
        for (String name : new String[]{"张三", "张三abc_12", "a张三", "张三!", "张三李四王五赵六钱七孙"}) {
            answers.append(CheckNickNameCorrect(name));
        }
        assertEquals("1110000" + "11000", answers.toString());
    }

    @Test
    public void clipboardVibrateAndAssetCopy() throws Exception {
        CopyTextToClipboard("邀请码 8888");
        ClipboardManager clipboard = (ClipboardManager) unity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        StartVibrator(300);
        android.os.Vibrator vibrator = (android.os.Vibrator) unity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // over an older file
        File dest = new File(unity.getFilesDir(), "bg.png");
        // An empty file already sits at the destination, so the copy must overwrite it; the length
        // check compares it with the asset in src/main/assets.
        new FileOutputStream(dest).close();
        assertTrue(CopyModelToSdcard("bp1_bg.png", dest.getPath()));
        assertEquals(new File("src/main/assets/bp1_bg.png").length(), dest.length());
        // An asset that does not exist makes the copy return false.
        assertFalse(CopyModelToSdcard("none.txt", dest.getPath()));
    }

    @Test
    public void localNotificationIsSetPostedAndCleared() throws Exception {
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) unity.getSystemService(Context.ALARM_SERVICE));
        // Messages read as seconds_ticker_title_text; two are pushed so that ClearNotification
        // later has more than one alarm to cancel.
        pushMessage("3600_旧_旧标题_旧内容");
        pushMessage("60_捕鱼_开赛了_比赛即将开始");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The 60-second alarm is due before the 3600-second one; a 1000 ms tolerance absorbs the
        // time between scheduling and reading the clock.
        assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);

        // the alarm's broadcast, delivered as the system does to the receiver the manifest names
        alarms.fireAlarm(alarm);
        // fireAlarm records the broadcast but does not deliver it, so the newest recorded intent
        // is taken and handed to the receivers below.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("UNITY_NOTIFICATOR", broadcast.getAction());
        for (ResolveInfo receiver : unity.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(unity, broadcast);
        }
        List<Notification> posted = shadowOf((android.app.NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the fired alarm posts a notification; the one-hour alarm is still pending.
        assertEquals(1, posted.size());
        assertEquals("捕鱼", posted.get(0).tickerText.toString());
        assertEquals("开赛了", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("比赛即将开始", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the launcher activity, not the Unity activity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.pelranor.bydrqp.BkbyLauncherActivity", open.getComponent().getClassName());

        pushMessage("5_捕鱼_a_b");
        ClearNotification();
        // After a third alarm is set, ClearNotification leaves no alarm scheduled, including the
        // one-hour one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void emptyCallbackFromCSharpSendsNothing() {
        // C# hands over a new string, never the literal
        SetCallBack(new String(), new String());
        // Cleared after SetCallBack, so last() reflects only SendUnityMsg.
        UnityPlayer.received.clear();
        SendUnityMsg("WebViewClose|nothing");
        // With empty callback names, nothing reaches UnitySendMessage.
        assertNull(last());
    }

    @Test
    public void dialogsAndExit() throws Exception {
        ShowOSMsg("提示", "网络断开", "确定", "取消");
        AlertDialog shown = dialog();
        assertEquals("提示", shadowOf(shown).getTitle().toString());
        assertEquals("网络断开", shadowOf(shown).getMessage().toString());
        assertEquals("确定", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // GameExit both finishes the activity and kills the app's own process, which ShadowProcess
        // records instead of performing.
        GameExit("");
        idle();
        assertTrue(unity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // ExitGame ends the process: it runs in a JVM of its own
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ExitGame.class.getName()).redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes());
        // Exit status 0 and only "before" in the output show that ExitGame ends the JVM with
        // status 0 before the second println.
        assertEquals(0, child.waitFor());
        assertEquals("before\n", out);
    }

    /**
     * Entry point for the child JVM above; it runs without Robolectric, so ExitGame's effect on
     * the real process can be seen.
     */
    public static class ExitGame {
        public static void main(String[] args) {
            System.out.println("before");
            AndroidApi.ExitGame();
            System.out.println("after");
        }
    }

    @Test
    public void webViewOpensAndItsCloseReachesUnity() {
        // The third argument "1" makes the activity request landscape, as the next assertion
        // checks.
        OpenWebView("http://localhost/notice.html", "公告", "1");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, unity.getRequestedOrientation());
        // The web view dialog fragment is added under the tag "0".
        View page = unity.getFragmentManager().findFragmentByTag("0").getView();
        assertEquals("http://localhost/notice.html", shadowOf((WebView) page.findViewById(R.id.fragment_main_webview)).getLastLoadedUrl());
        assertEquals("公告", ((TextView) page.findViewById(R.id.fragment_main_title)).getText().toString());
        WebView web = page.findViewById(R.id.fragment_main_webview);
        // Two pages are pushed into history so that back has somewhere to go; the dialog must stay
        // open afterwards.
        shadowOf(web).pushEntryToHistory("http://localhost/a.html");
        shadowOf(web).pushEntryToHistory("http://localhost/b.html");
        Dialog dialog = ((EmWebViewDialogFragment) unity.getFragmentManager().findFragmentByTag("0")).getDialog();
        AppRun.pressBack(dialog);
        assertEquals("back goes one page back", "http://localhost/a.html", web.getUrl());
        assertTrue(dialog.isShowing());
        // The file offered for a photo taken for this page lies directly in the directory
        // AppRun.pictures() returns.
        assertEquals(AppRun.pictures(), new File(AppRun.photoTakenFor(web, unity.getFragmentManager().findFragmentByTag("0"))[0].getPath()).getParentFile());
        // The close button sends "WebViewClose|nothing" to Unity once the looper has run.
        page.findViewById(R.id.fragment_main_button).performClick();
        idle();
        assertEquals("WebViewClose|nothing", last());

        // already in the orientation asked for: the close sends nothing
        UnityPlayer.received.clear();
        OpenWebViewWithSize("http://localhost/rank.html", "排行", "800", "600");
        idle();
        EmWebViewDialogFragment rank = (EmWebViewDialogFragment) unity.getFragmentManager().findFragmentByTag("0");
        assertEquals("http://localhost/rank.html", shadowOf((WebView) rank.getView().findViewById(R.id.fragment_main_webview)).getLastLoadedUrl());
        rank.dismiss();
        idle();
        assertNull(last());
    }

    @Test
    public void otherAppsBrowserAndUninstall() throws Exception {
        // While the package is missing, both calls answer "0" and start nothing.
        assertEquals("0", CanOpenApp("com.pelranor.lobby"));
        assertEquals("0", OpenApp("com.pelranor.lobby", "com.pelranor.lobby.Main", "u1", "p1", ""));
        assertNull(started());

        // The installed package gets one activity with a SEND filter in the default category; that
        // is what makes CanOpenApp answer "1".
        PackageInfo other = new PackageInfo();
        other.packageName = "com.pelranor.lobby";
        packages().installPackage(other);
        ComponentName lobby = new ComponentName("com.pelranor.lobby", "com.pelranor.lobby.lobby");
        IntentFilter send = new IntentFilter("android.intent.action.SEND");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages().addActivityIfNotPresent(lobby);
        packages().addIntentFilterForActivity(lobby, send);
        assertEquals("1", CanOpenApp("com.pelranor.lobby"));
        // an activity the app lacks falls back to its lobby
        assertEquals("1", OpenApp("com.pelranor.lobby", "com.pelranor.lobby.Main", "u1", "p1", ""));
        // The started component is the SEND activity registered above, not the Main class that was
        // asked for.
        assertEquals(lobby, started().getComponent());

        OpenBrowser("http://localhost/");
        Intent browser = started();
        // The browser is started by explicit component, with the URL as the data.
        assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
        assertEquals("http://localhost/", browser.getDataString());

        DeleteApp("com.pelranor.lobby");
        Intent delete = started();
        // Uninstall goes through ACTION_DELETE with a package: URI for the named package.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.pelranor.lobby", delete.getDataString());
    }

    @Test
    public void installAsksForPermissionThenOpensInstaller() throws Exception {
        File apk = new File(unity.getFilesDir(), "game.apk");
        new FileOutputStream(apk).close();
        // Without permission to install packages, the first thing started is the permission
        // settings activity, not the installer.
        InstallApp(apk.getPath());
        Intent ask = started();
        assertEquals(InstallPermissionSettingActivity.class.getName(), ask.getComponent().getClassName());
        InstallPermissionSettingActivity settings = Robolectric.buildActivity(InstallPermissionSettingActivity.class, ask).setup().get();
        idle();
        // That activity opens the unknown-sources settings page for a result.
        Intent page = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, page.getAction());
        // A RESULT_OK result makes it start the installer and finish; the APK reaches the
        // installer through the FileProvider authority as files/game.apk.
        shadowOf(settings).receiveResult(page, android.app.Activity.RESULT_OK, null);
        Intent install = started();
        assertTrue(settings.isFinishing());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lorretec.bkby.share.fileProvider/files/game.apk", install.getDataString());

        // Once installs are allowed, InstallApp goes straight to the installer with the same
        // content URI.
        packages().setCanRequestPackageInstalls(true);
        InstallApp(apk.getPath());
        assertEquals(install.getDataString(), started().getDataString());

        // A missing APK shows an alert with this message instead of starting anything.
        InstallApp(new File(unity.getFilesDir(), "none.apk").getPath());
        assertEquals("安装文件不存在", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void shortcutIsAddedOncePerVersion() {
        // Broadcasts from set-up stay in the list, so the count is taken first and only new ones
        // are checked.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        AddShortCut();
        AddShortCut();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Two calls give one broadcast, because a second call for the same version sends nothing.
        assertEquals(before + 1, sent.size());
        Intent added = sent.get(before);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", added.getAction());
        assertEquals(GetAppName(), added.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = added.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's target is the Unity activity itself.
        assertEquals(UnityPlayerActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void updateAsksThenOpensTheUrl() {
        UpdateApkByUrl("http://localhost/game.apk");
        AlertDialog ask = dialog();
        assertEquals("您有新的版本可以更新，是否立即更新", shadowOf(ask).getMessage().toString());
        // The negative button starts nothing; the positive button opens the URL.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(started());
        UpdateApkByUrl("http://localhost/game.apk");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://localhost/game.apk", started().getDataString());
    }

    @Test
    public void loginAndPayRunFromTheSetUp() {
        AndroidApiSdk.sdkLoginGuest("", "", "", "", "");
        // Guest login answers at once, with GetMacAddr's value in the id field.
        assertEquals("nativeCallBackSdkLogin|1|" + GetMacAddr() + "|1111|1111|0", last());
        UnityPlayer.received.clear();
        AndroidApiSdk.sdkLogin("", "", "", "", "");
        // sdkLogin answers only after the main looper has run, so the message is read after
        // idling.
        idle();
        assertEquals("nativeCallBackSdkLogin|1|" + GetMacAddr() + "|1111|1111|0", last());
        AndroidApiSdk.sdkPay("1", "user1", "extra", "1", "6", AndroidApiSdk.INFULL_TYPE_WX);
        // The order message is likewise posted to the looper, so it is read after idling.
        idle();
        assertEquals("nativeCallBackGetOrderId|6|39|1|null|wx00000000000000", last());
    }

    @Test
    public void sdkCommands() {
        assertEquals("1", cmd("open_telephone", "10086", ""));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // All three location commands answer "0".
        for (String gps : new String[]{"glposinfo_enabled", "glposinfo_f", "glposlocate_s"}) {
            assertEquals("0", cmd(gps, "", ""));
        }
        assertEquals("35", cmd("get_android_head_version", "", ""));
        // the window reports a cutout at its left edge
        DisplayCutout cutout = new DisplayCutout(Insets.of(88, 0, 0, 0), new Rect(0, 200, 88, 270), null, null, null);
        // Dispatching insets with a left cutout 88 px wide makes both notch commands answer "88".
        unity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertEquals("88", cmd("notchinfo_left", "", ""));
        assertEquals("88", cmd("dmx_notchinfo_left", "", ""));
        assertEquals("480", cmd("lucky_star_init", "quick_lucky_star", "6"));
        assertEquals("1", cmd("x5browsercore", "", ""));
        // the launch data: the extra OpenAppV2 sent, or else the URI query
        assertEquals("{\"uid\":1001,\"byscheme\":\"com.lorretec.bkby\"}", cmd("get_start_app_param", "", ""));
        // An ACTION_VIEW URI with data=room7 yields "room7"; an intent carrying neither the extra
        // nor the URI yields "".
        unity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bkbyunity://open?data=room7")));
        assertEquals("room7", cmd("get_start_app_param", "", ""));
        unity.setIntent(new Intent());
        assertEquals("", cmd("get_start_app_param", "", ""));
    }

    @Test
    public void backToLobbyOpensItsSchemeAndCloses() throws Exception {
        assertEquals("", cmd("back_to_by_lobby", "{\"room\":7}", "com.lorretec.bkby"));
        assertEquals("com.lorretec.bkby://?data={\"room\":7}", started().getDataString());
        assertTrue(unity.isFinishing());

        // A fresh activity is needed because the first one finished; an unknown scheme starts
        // nothing but still finishes.
        unity = UnityExample.iniUnity("");
        assertEquals("", cmd("dmx_back_to_by_lobby", "x", "nosuchscheme"));
        assertNull(started());
        assertTrue(unity.isFinishing());
    }

    @Test
    public void noOpCallsAnswerWhatTheySay() {
        // These calls answer fixed values; the Report* calls start nothing and send nothing to
        // Unity.
        assertEquals("1", AndroidApiSdk.closeGooglePay("", "", "", "", ""));
        assertEquals("0", AndroidApiSdk.getUnFinishedOrderStatus("", "", "", "", ""));
        assertEquals("", AndroidApiSdk.GetApkDownloadUrl());
        AndroidApiSdk.ReportAccountRegister("{}");
        AndroidApiSdk.ReportAccountLogin("{}");
        AndroidApiSdk.ReportAccountInfull("{}");
        AndroidApiSdk.ReportCustomEvent("{}");
        assertNull(started());
        assertTrue(UnityPlayer.received.isEmpty());
    }

    @Test
    public void shareGoesToWeChatWhichIsNotInstalled() {
        // Type "2" starts WXEntryActivity; with WeChat absent, that activity shows a toast and
        // finishes, while iShareType keeps the type asked for.
        GameShare("2", "", "标题", "内容", "http://localhost/down", "wx00000000000000", "", "");
        Intent share = started();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertEquals(2, AndroidApi.iShareType);

        // Types 4, 8 and 9 with an image path also route to WXEntryActivity.
        for (String type : new String[]{"4", "8", "9"}) {
            GameShare(type, "/sdcard/shot.png", "标题", "内容", "http://localhost/down", "wx00000000000000", "", "");
            assertEquals(type, WXEntryActivity.class.getName(), started().getComponent().getClassName());
        }
        // Type "3" with empty fields starts nothing.
        GameShare("3", "", "标题", "内容", "", "", "", "");
        assertNull(started());
    }
}
