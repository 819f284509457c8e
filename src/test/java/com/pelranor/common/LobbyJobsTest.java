/*
 * Exercises the static jobs the lobby offers to the game (device and phone facts, screen, dialogs,
 * web views, other apps, APK installs, pictures, shortcuts, contacts, SMS and permissions) against
 * a lobby started before each test. Robolectric shadows stand in for the telephony manager,
 * package manager, dialogs and started activities, and DeviceProvider answers content queries from
 * rows each test puts in. The started helper drains the record of started activities, so every
 * assertion on a started intent sees only what was started since the previous drain. Calls to the
 * game are read back through AppRun.lastReceived after GameSide.received is cleared.
 */
package com.pelranor.common;

import static android.Manifest.permission.*;
import static com.pelranor.common.CCAndroidApi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.pelranor.app.AppRun;
import com.pelranor.bydrqp.BkbyLauncherActivity;
import com.pelranor.bydrqp.lobby;
import com.pelranor.bydrqp.nfilehelper.CCInstallPermissionSettingActivity;
import com.pelranor.dialogwebview.CCFragmentWebView;
import com.pelranor.gamebase.UnityPlayerActivity;
import com.pelranor.nativeside.GameSide;

import org.cocos2dx.lib.MSAOAIDHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The lobby's device, screen, web view, app, install, picture, shortcut, contact and SMS jobs. */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {
    /**
     * A second app that installOther registers, with version 2.3.1, code 231 and an activity
     * taking shared text.
     */
    private static final String OTHER = "com.pelranor.other";
    private static final String OTHER_MAIN = "com.pelranor.other.MainActivity";
    private static final ComponentName OTHER_APP = new ComponentName(OTHER, OTHER_MAIN);
    /**
     * Prefix of the content URIs that the file provider is expected to hand out for files in the
     * SD resource folder, checked for APK installs and camera output.
     */
    private static final String SHARED = "content://com.lorretec.bkby.share.CCfileProvider/external/pelranor_bydrqp/";
    /**
     * Kept so tests can pause, stop and resume the lobby; game is the activity it holds.
     */
    private ActivityController<lobby> lobbyRun;
    private lobby game;
    private Application app;
    private TelephonyManager tm;

    @Before
    public void startLobby() throws Exception {
        GameSide.received.clear();
        // These statics are reset so each test starts from the same values whatever a previous
        // test left in them.
        CCGlobalMethod.m_iSdCardPermissionStatus = -1;
        CCGlobalMethod.g_iNetWorkOperator = -1;
        CCAndroidApi.m_strPhotoPath = "";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the first test's storage roots
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // AppRun.startLobby sets CCAndroidApi.mainActivity, which the statically imported jobs act
        // on.
        lobbyRun = AppRun.startLobby();
        game = lobbyRun.get();
        started(null); // the start-up permission request
        app = RuntimeEnvironment.getApplication();
        tm = app.getSystemService(TelephonyManager.class);
    }

    @Test
    public void appFacts() throws Exception {
        // A fixed signature makes GetSelfAppSign's answer predictable; the expected value is
        // compared as a whole.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820100")};
        installOther();
        // The other app's version name and code come from the PackageInfo that installOther
        // registers.
        assertEquals("com.lorretec.bkby 1.0 089164a1335796f5650de4b24a5dd2bc 2.3.1 231",
                all(GetSelfPackageName(), GetSelfVersion(), GetSelfAppSign(), GetAppVersionRt(OTHER), GetAppVersionCode(OTHER)));
        // the channel names an entry of the APK's META-INF
        File apk = File.createTempFile("bkby", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/bkbychannel_1008"));
        zip.close();
        // Pointing sourceDir at a zip containing META-INF/bkbychannel_1008 makes getMetaInfo
        // answer the part after the prefix, "1008"; with no bkbyagent_ entry it answers "nll".
        game.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1008 nll", all(getMetaInfo("bkbychannel_"), getMetaInfo("bkbyagent_")));
        String sd = Environment.getExternalStorageDirectory() + "/pelranor_bydrqp/";
        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/bkby_shared/";
        assertEquals(all(sd, sd, dcim), all(GetSDResPath(), GetSDResPathByPackageId(), GetImagePhotoPath()));
        // A name beginning with the Chinese characters and followed by letters, an underscore and
        // a digit passes (1), while the one starting with "a" fails (0).
        assertEquals("1 0", all(CheckNickNameCorrect("张三ab_1"), CheckNickNameCorrect("a张三")));
    }

    @Test
    public void deviceIds() {
        shadowOf(tm).setImei("86391203456789012");
        shadowOf(tm).setSubscriberId("460011234567890");
        shadowOf(tm).setSimSerialNumber("8986011234567890123456");
        // Android reads android_id in System from Secure; Robolectric keeps the two apart
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60708");
        // The 17-digit IMEI comes back as its first 15 digits, and the 22-digit SIM serial as its
        // first 20; GetOnlyID answers the IMEI while one is present.
        assertEquals("863912034567890 863912034567890 460011234567890 89860112345678901234 unsupport",
                all(GetIMEI(), GetOnlyID(), GetIMSI(), GetICCID(), GetOAID()));
        // from API 29 no IMEI or MAC is read: the Android id stands for both
        assertEquals("a1b2c3d4e5f60708 a1b2c3d4e5f60708", all(GetMacAddr(), GetWifiMac()));
        // without an IMEI the wlan0 MAC is the id; a host without wlan0 answers the shared fallback,
        // which is no id, so the OAID is
        shadowOf(tm).setImei(null);
        assertEquals("02:00:00:00:00:00", GetNewWifiMac());
        // With the IMEI gone and the MAC only the shared fallback, GetOnlyID answers the OAID kept
        // in MSAOAIDHelper.
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "originalOAID", "oaid-5f3c");
        assertEquals("oaid-5f3c", GetOnlyID());
        // the phone permission refused, as on Android 10+: "null", and an unsupported OAID leaves the Android id
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "originalOAID", "unsupport");
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Here the OAID is "unsupport", so GetOnlyID falls back to the Android id set earlier.
        assertEquals("null null null a1b2c3d4e5f60708", all(GetIMEI(), GetICCID(), GetPhoneNum(), GetOnlyID()));
    }

    @Test
    public void phoneNetworkAndPower() {
        shadowOf(tm).setSubscriberId("460011234567890");
        shadowOf(tm).setLine1Number("+86 138-0013-8000");
        // The expected answer drops the +86 prefix, the spaces and the dashes; "10086" below
        // answers "null".
        assertEquals("13800138000", GetPhoneNum());
        shadowOf(tm).setLine1Number("10086");
        assertEquals("null", GetPhoneNum());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // An absent SIM answers "0"; a ready SIM answers "1".
        assertEquals("0", CanSendSMS());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("1 2 3G/GPRS 15 robolectric", all(CanSendSMS(), GetNetWorkOperator(), GetNetStatusName(), GetOsVersion(), GetDeviceUserName()));
        // the system keeps the battery state as a sticky broadcast: the first call answers it
        CCAndroidApi.iLevel = -1;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        // Level 37 on scale 50 gives 37 * 100 / 50 = 74 percent.
        assertEquals("74", GetDevicePower());
    }

    @Test
    public void screen() {
        // The keyboard height is 0 while no change has been reported.
        assertEquals("320 470 1 0", all(GetScreenWidth(), GetScreenHeight(), GetScreenOrientation(), GetKeybordHeight()));
        SetScreenOrientation("0");
        assertEquals(0, game.getRequestedOrientation());
        SetScreenOrientation("1");
        assertEquals(1, game.getRequestedOrientation());
        SetInputString("昵称");
        assertEquals("昵称", game.getGLSurfaceView().mInputString);
        // A keyboard change is forwarded to the game as its callback with the same two numbers.
        game.onKeyboardHeightChanged(1, 300);
        assertEquals("nativeCallBackKeyboardChanged(1,300)", AppRun.lastReceived("nativeCallBackKeyboardChanged"));
    }

    @Test
    public void notchFromTheWindowInsets() {
        assertEquals("0", CheckScreenLiuHai());
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // Setting that system feature alone changes the answer from "0" to "2".
        assertEquals("2", CheckScreenLiuHai());
        // as on a fresh start (earlier lobbies set it), then the window reports a cutout at its left edge
        CCAndroidLiuHai.bNotchCallbacked = false;
        // An 80-pixel cutout on the left edge, which the decor view passes to the lobby's insets
        // listener.
        DisplayCutout cutout = new DisplayCutout(Insets.of(80, 0, 0, 0), new Rect(0, 200, 80, 270), null, null, null);
        game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        long start = System.currentTimeMillis();
        // The two sides answer from the insets already received; the timing check fails if either
        // call waits a second or more.
        assertEquals("true false", all(getScreenNotch("3"), getScreenNotch("5")));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void osMessageAndExit() {
        // The dialog is shown from a posted task, so the main looper is idled before it is looked
        // up.
        ShowOSMsg("提示", "网络已断开", "确定", "");
        idleMainLooper();
        AlertDialog dialog = getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络已断开", shadowOf(dialog).getMessage().toString());
        GameExit("");
        idleMainLooper();
        assertTrue(game.isFinishing());
        // GameExit finishes the lobby and kills the app's own process, as the process shadow
        // records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void progressDialogIsOnePerActivity() {
        Activity other = Robolectric.setupActivity(Activity.class);
        // Runs the same checks on the twin helpers in CCGlobalMethod and GlobalMethod.
        for (int twin = 0; twin < 2; twin++) {
            BiConsumer<Activity, String> show = twin == 0 ? CCGlobalMethod::showProgressDialog : GlobalMethod::showProgressDialog;
            show.accept(game, "加载中");
            show.accept(game, "仍在加载");
            // A second show on the same activity leaves one dialog showing rather than adding
            // another.
            assertEquals(1, showingDialogs().size());
            if (twin == 0) CCGlobalMethod.dismissProgressDialog(); else GlobalMethod.dismissProgressDialog();
            assertTrue(showingDialogs().isEmpty());
            show.accept(game, "加载中");
            // A different activity gets its own dialog, so two are showing and the later one is
            // owned by that activity.
            show.accept(other, "加载中");
            List<Dialog> shown = showingDialogs();
            assertEquals(2, shown.size());
            assertSame(other, shown.get(1).getOwnerActivity());
            shown.forEach(Dialog::dismiss);
        }
    }

    /**
     * Only dialogs still showing count; distinct drops a dialog recorded more than once by
     * repeated shows.
     */
    private static List<Dialog> showingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().collect(Collectors.toList());
    }

    @Test
    public void webViewOneAtATimeClosedByButtonOrPage() {
        SetScreenOrientation("0");
        OpenWebView("https://example.com/notice", "公告", "1");
        // The second call is ignored while the first page is open, so the page still shows the
        // notice URL.
        OpenWebView("https://example.com/other", "其它", "1");
        idleMainLooper();
        View page = shownPage("0");
        // Pages opened with "1" are found under fragment tag "0", as is the sized page; the one
        // opened with "0" is found under "1".
        assertEquals("https://example.com/notice", webOf(page).getUrl());
        for (String visited : new String[] {"a", "b", "c"}) {
            shadowOf(webOf(page)).pushEntryToHistory("https://example.com/" + visited);
        }
        Dialog dialog = ((DialogFragment) game.getFragmentManager().findFragmentByTag("0")).getDialog();
        AppRun.pressBack(dialog);
        // After visiting a, b and c, one back press moves the history to b instead of closing the
        // dialog.
        assertEquals("one page back a press", "https://example.com/b", webOf(page).getUrl());
        assertTrue(dialog.isShowing());
        // The page's close button removes its fragment.
        page.findViewById(CCRTools.getID(game, "fragment_main_button")).performClick();
        idleMainLooper();
        assertNull(game.getFragmentManager().findFragmentByTag("0"));

        OpenWebViewWithSize("https://example.com/sized", "", "800", "600");
        idleMainLooper();
        WebView web = webOf(shownPage("0"));
        assertEquals("https://example.com/sized", web.getUrl());
        pageCloses(web);
        assertNull(game.getFragmentManager().findFragmentByTag("0"));
        // the orientation stayed, so the game is not told
        assertNull(AppRun.lastReceived("nativeWebViewClose"));

        OpenWebView("https://example.com/rules", "规则", "0");
        idleMainLooper();
        // Opening with "0" changes the lobby's requested orientation from 0 to 1, and closing
        // restores 0 and sends nativeWebViewClose.
        assertEquals(1, game.getRequestedOrientation());
        pageCloses(webOf(shownPage("1")));
        assertEquals(0, game.getRequestedOrientation());
        assertEquals("nativeWebViewClose()", AppRun.lastReceived("nativeWebViewClose"));
    }

    @Test
    public void webPageLinkCameraPhotoAndDownload() {
        OpenWebView("https://example.com/notice", "公告", "1");
        idleMainLooper();
        DialogFragment page = (DialogFragment) game.getFragmentManager().findFragmentByTag("0");
        WebView web = webOf(page.getView());
        // The page's own client answers true and loads the link in the same web view.
        assertTrue("the page's own view loads a link, once", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next"));
        assertEquals("https://example.com/next", web.getUrl());

        // AppRun.photoTakenFor returns the URIs offered for a camera photo; the first one's file
        // must sit in AppRun.pictures().
        assertEquals(AppRun.pictures(), new File(AppRun.photoTakenFor(web, page)[0].getPath()).getParentFile());

        // a download that no app here can open
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an activity that nothing resolves fails, so the zip
        // download cannot be opened; the page must stay showing.
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/game.zip", "", "", "application/zip", 100);
        assertTrue(page.getDialog().isShowing());
    }

    @Test
    public void webViewAskedForWhileTheLobbyIsStoppedIsNotLost() {
        SetScreenOrientation("0");
        // Saving state before stopping puts the lobby where fragment transactions are refused.
        lobbyRun.pause().saveInstanceState(new Bundle()).stop();
        OpenWebView("https://example.com/rules", "规则", "0");
        idleMainLooper();
        // No page is added while stopped and the orientation change is undone; once resumed, the
        // same call shows the page under tag "1".
        assertNull(game.getFragmentManager().findFragmentByTag("1"));
        assertEquals("the orientation is put back", 0, game.getRequestedOrientation());
        lobbyRun.start().resume();
        OpenWebView("https://example.com/rules", "规则", "0");
        idleMainLooper();
        assertEquals("https://example.com/rules", webOf(shownPage("1")).getUrl());
    }

    /**
     * Fails the test unless the page's dialog is showing, then returns the page's view.
     */
    private View shownPage(String tag) {
        DialogFragment page = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        assertTrue(page.getDialog().isShowing());
        return page.getView();
    }

    /**
     * The web view is found by its resource name through CCRTools, as the page layout names it.
     */
    private WebView webOf(View page) {
        return (WebView) page.findViewById(CCRTools.getID(game, "fragment_main_webview"));
    }

    private static void pageCloses(WebView web) {
        ((CCFragmentWebView) shadowOf(web).getJavascriptInterface("jscalljava")).webview_close("");
        // Closing goes through the page's "jscalljava" interface as page script would; the
        // dismissal is posted, so the looper is idled.
        idleMainLooper();
    }

    @Test
    public void otherApps() throws Exception {
        String url = "https://example.com/other.apk";
        // Before installOther the app cannot be opened, and openApplicatoin views the given URL.
        assertEquals("0", CanOpenApp(OTHER));
        openApplicatoin(OTHER, OTHER_MAIN, url);
        idleMainLooper();
        assertEquals(url, started(Intent.ACTION_VIEW).getDataString());

        installOther();
        assertEquals("1", CanOpenApp(OTHER));
        openApplicatoin(OTHER, OTHER_MAIN, url);
        idleMainLooper();
        // Once installed, both openApplicatoin and the luaCommond route send text to OTHER_APP
        // with "dateUser" set to "1".
        assertEquals("1", opened().getStringExtra("dateUser"));
        LuaCallJavaFuns.luaCommond("openApplication", OTHER, OTHER_MAIN, url);
        idleMainLooper();
        assertEquals("1", opened().getStringExtra("dateUser"));
        assertEquals("1", V2CocosAPI.OpenAppV2(OTHER, OTHER_MAIN, "{\"room\":3}", "", ""));
        // OpenAppV2 adds a "byscheme" field holding this app's package name to the JSON it passes
        // on.
        assertEquals("{\"room\":3,\"byscheme\":\"com.lorretec.bkby\"}", opened().getStringExtra("data"));

        assertEquals("1", V2CocosAPI.CanOpenAppV2("", "", "xxmjj", "", ""));
        // The "xxmjj" scheme sends the same JSON, with "byscheme" added, to UnityPlayerActivity.
        assertEquals("1", V2CocosAPI.OpenAppV2("", "", "{\"room\":5}", "xxmjj", ""));
        Intent unity = started(Intent.ACTION_VIEW);
        assertEquals(UnityPlayerActivity.class.getName(), unity.getComponent().getClassName());
        assertEquals("{\"room\":5,\"byscheme\":\"com.lorretec.bkby\"}", unity.getStringExtra("data"));

        OpenBrowser("https://example.com/home");
        assertEquals("https://example.com/home", started(Intent.ACTION_VIEW).getDataString());
        // JavaWillStartApkUpdate answers "0" for this URL, and StartApkUpdate then views it.
        assertEquals("0", JavaWillStartApkUpdate(url));
        StartApkUpdate(url);
        assertEquals(url, started(Intent.ACTION_VIEW).getDataString());
    }

    /**
     * Joins answers with single spaces so several jobs can be checked in one assertion.
     */
    private static String all(String... answers) {
        return String.join(" ", answers);
    }

    /** The last activity started with this action; a missing browser's start is recorded before it fails. */
    private Intent started(String action) {
        Intent last = null;
        // Drains every started activity, so a later call sees only what was started after this
        // one.
        for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            // Keeps the last intent whose action equals the given one; a null action matches
            // intents that have none.
            last = Objects.equals(action, next.getAction()) ? next : last;
        }
        return last;
    }

    /**
     * The last ACTION_SEND start, which must target the other app's activity.
     */
    private Intent opened() {
        Intent intent = started(Intent.ACTION_SEND);
        assertEquals(OTHER_APP, intent.getComponent());
        return intent;
    }

    @Test
    public void apkInstallAndUpdate() throws Exception {
        String dir = GetSDResPath();
        // An APK, a patch and a text file in the SD resource folder, used by the install and
        // delete steps.
        File[] files = {new File(dir, "update.apk"), new File(dir, "update.patch"), new File(dir, "notes.txt")};
        for (File f : files) {
            new FileOutputStream(f).close();
        }
        // installs from this app are not allowed yet
        shadowOf(mainActivity.getPackageManager()).setCanRequestPackageInstalls(false);
        InstallApp(files[0].getPath());
        Intent ask = started(null);
        assertEquals(CCInstallPermissionSettingActivity.class.getName(), ask.getComponent().getClassName());
        Activity setting = Robolectric.buildActivity(CCInstallPermissionSettingActivity.class, ask).setup().get();
        idleMainLooper();
        // The settings activity asks for the unknown-sources screen for a result; a RESULT_OK
        // answer then lets the install go on.
        ShadowActivity.IntentForResult settings = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(setting).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idleMainLooper();
        Intent installer = started(Intent.ACTION_VIEW);
        // The installer gets the APK as a file-provider content URI with the package-archive MIME
        // type.
        assertEquals(SHARED + "update.apk application/vnd.android.package-archive", installer.getDataString() + " " + installer.getType());

        // A missing file is refused with an alert instead of an install.
        InstallApp(dir + "missing.apk");
        idleMainLooper();
        assertEquals("安装文件不存在", shadowOf(getLatestAlertDialog()).getMessage().toString());

        DeleteTempApkFile(dir);
        // DeleteTempApkFile removes the .apk and .patch files and keeps notes.txt.
        assertEquals("[false, false, true]", Arrays.toString(new boolean[] {files[0].exists(), files[1].exists(), files[2].exists()}));

        AskInstallApkByApkUrl("https://example.com/new.apk");
        // The update dialog is built off the main thread, so this polls until its negative button
        // reads as expected.
        AppRun.waitFor(() -> getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().equals("继续游戏"));
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals("https://example.com/new.apk", started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void commandWritingMoreThanAPipeHoldsIsReadToItsEnd() throws Exception {
        // seq writes the numbers 1 to 30000, each on its own line, which the test name says is
        // more than a pipe holds.
        String[] seq = {"seq", "30000"};
        for (FutureTask<String> run : Arrays.asList(new FutureTask<String>(() -> CCGlobalMethod.exec(seq)), new FutureTask<String>(() -> GlobalMethod.exec(seq)))) {
            Thread command = new Thread(run);
            // A daemon thread cannot keep the test JVM alive if the command never finishes.
            command.setDaemon(true);
            command.start();
            // The 10-second limit turns a reader that stalls on a full pipe into a failure rather
            // than a hang.
            String out = run.get(10, TimeUnit.SECONDS);
            // The output is expected to begin with a newline before the first number.
            assertTrue(out.startsWith("\n1\n2\n") && out.endsWith("\n29999\n30000\n"));
        }
    }

    @Test
    public void picturesFromGalleryAndCameraReachTheGame() throws Exception {
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picked.png");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The media provider maps image 7 to the picked file, so the gallery result can be
        // resolved to a path.
        DeviceProvider.on("media").put("/external/images/media/7", MediaStore.MediaColumns.DATA, picked.getPath());

        GetImageFromLocal("");
        idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // The gallery is asked for with ACTION_PICK and request code 1, the camera with image
        // capture and code 2.
        assertEquals(Intent.ACTION_PICK + " 1", pick.intent.getAction() + " " + pick.requestCode);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The 400 x 300 gallery image and the 640 x 480 camera image both reach the game as 96.
        assertEquals("nativeCallBackImageTake(96)", AppRun.lastReceived("nativeCallBackImageTake"));
        File tmp = new File(GetSDResPath() + "tmp.jpg");

        GameSide.received.clear();
        GetImageFromCamera("");
        idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 2", camera.intent.getAction() + " " + camera.requestCode);
        // The camera writes to tmp.jpg in the SD resource folder through the shared content URI.
        assertEquals(Uri.parse(SHARED + "tmp.jpg"), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled capture sends nothing to the game.
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(AppRun.lastReceived("nativeCallBackImageTake"));
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", tmp);
        // The photo is only written after the cancel, so the OK result finds a file to read.
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("nativeCallBackImageTake(96)", AppRun.lastReceived("nativeCallBackImageTake"));
    }

    @Test
    public void shortcutOncePerVersion() {
        // Cleared so that a shortcut recorded by an earlier run does not stop the install
        // broadcast.
        PreferenceManager.getDefaultSharedPreferences(game).edit().clear().commit();
        shadowOf(app).clearBroadcastIntents();
        AddShortCut();
        // The second AddShortCut sends nothing, so one install and one uninstall broadcast are
        // expected.
        AddShortCut();
        DelShortCut();
        String sent = "";
        for (Intent shortcut : shadowOf(app).getBroadcastIntents()) {
            Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            // substring(28) strips the "com.android.launcher.action." prefix, leaving
            // INSTALL_SHORTCUT or UNINSTALL_SHORTCUT.
            sent += shortcut.getAction().substring(28) + " " + shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " " + target.getComponent().getClassName() + ";";
        }
        String launcher = " bkby " + BkbyLauncherActivity.class.getName() + ";";
        assertEquals("INSTALL_SHORTCUT" + launcher + "UNINSTALL_SHORTCUT" + launcher, sent);
    }

    @Test
    public void contactsSortedAndSms() {
        // Four contacts; the fourth has an empty name and no phone rows, and is left out of the
        // answer.
        DeviceProvider.on("com.android.contacts")
                .put("/contacts", "_id,display_name", 1, "张三", 2, "李四", 3, "An^Na#Bella", 4, "")
                .put("/data/phones?contact_id = 1", "data1", "138 0013 8001")
                .put("/data/phones?contact_id = 2", "data1", "+86 139-0013-8002", "021-1234")
                .put("/data/phones?contact_id = 3", "data1", "13700138003");
        // The name An^Na#Bella is expected as An-Na-B.., its ^ and # becoming - and the name cut
        // short; +86 and dashes are dropped, only the first number appears, and the order is
        // An-Na-B.., then 李四, then 张三.
        assertEquals("An-Na-B..^13700138003#李四^13900138002#张三^13800138001#", GetContactInfo());

        // a phone whose SMS subscription is 1: Robolectric has no SMS service to ask for it
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The first text is expected as a multipart message with one part, the second as a single
        // text message.
        SendSMS("余额查询", "10086");
        assertEquals("10086 [余额查询]", sms.getLastSentMultipartTextMessageParams().getDestinationAddress()
                + " " + sms.getLastSentMultipartTextMessageParams().getParts());
        SendSMS("nsjzc 123", "10658");
        assertEquals("10658 nsjzc 123", sms.getLastSentTextMessageParams().getDestinationAddress()
                + " " + sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void permissions() throws Exception {
        // The lobby asked for these four permissions at start-up.
        assertEquals(Arrays.asList(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE,
                        WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        assertFalse(CCPermissionApi.IfPermissionGranted(game, CAMERA));
        // Removing CAMERA from _permissions lets checkPermission ask for it again.
        CCPermissionApi.getInstance()._permissions.remove(CAMERA);
        CCPermissionApi.getInstance().checkPermission(CAMERA, false);
        ShadowActivity.PermissionsRequest camera = shadowOf(game).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(camera.requestedPermissions));
        CCPermissionApi.getInstance().checkPermission(CAMERA, false);
        // A second check while the first request is open makes no new request.
        assertSame(camera, shadowOf(game).getLastRequestedPermission());
        shadowOf(app).grantPermissions(CAMERA);
        assertTrue(CCPermissionApi.IfPermissionGranted(game, CAMERA));

        // the game's thread asks and waits for the answer
        CCPermissionApi api = CCPermissionApi.getInstance();
        api._permissions.remove(RECORD_AUDIO);
        Thread lua = new Thread(() -> api.checkPermission(RECORD_AUDIO, false));
        lua.start();
        // After join, the last entry in _list is for RECORD_AUDIO and still has wait set.
        lua.join();
        CCPermissionApi.PermissionResult asked = api._list.get(api._list.size() - 1);
        assertTrue(asked.permission.equals(RECORD_AUDIO) && asked.wait);
        ShadowActivity.PermissionsRequest audio = shadowOf(game).getLastRequestedPermission();
        // The permission result clears wait on that entry.
        game.onRequestPermissionsResult(audio.requestCode, audio.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(asked.wait);
    }

    /** Another app on the device, whose activity takes shared text. */
    private void installOther() {
        // Registered through the package-manager shadow so that version lookups and the
        // ACTION_SEND intent filter see the app.
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        info.versionName = "2.3.1";
        info.versionCode = 231;
        shadowOf(app.getPackageManager()).installPackage(info);
        IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(OTHER_APP);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(OTHER_APP, send);
    }

    /** A provider of the device (media store, contacts): a query answers the rows kept for its path and selection. */
    public static class DeviceProvider extends ContentProvider {
        /**
         * Rows keyed by URI path, plus "?" and the selection when one is given.
         */
        private final Map<String, MatrixCursor> answers = new HashMap<String, MatrixCursor>();

        /**
         * Registers a new provider under the authority so content resolver queries there reach it.
         */
        static DeviceProvider on(String authority) {
            return Robolectric.setupContentProvider(DeviceProvider.class, authority);
        }

        /**
         * Values fill rows across the columns in order; for example two columns and eight values
         * give four rows.
         */
        DeviceProvider put(String pathAndSelection, String columns, Object... values) {
            MatrixCursor rows = new MatrixCursor(columns.split(","));
            for (int i = 0; i < values.length; i += rows.getColumnCount()) {
                rows.addRow(Arrays.copyOfRange(values, i, i + rows.getColumnCount()));
            }
            answers.put(pathAndSelection, rows);
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query whose path and selection match no key answers null.
            return answers.get(uri.getPath() + (selection == null ? "" : "?" + selection));
        }

        /**
         * Only query is used; the other operations answer no data.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
