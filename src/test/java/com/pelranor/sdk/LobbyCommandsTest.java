/*
 * These Robolectric tests drive the lobby's string command entry, CCAndroidApiSdk.sdkCommand, and
 * a few related static calls. Each test checks the answer string, the calls recorded in
 * GameSide.received, the intents the lobby starts, or the reports that AppRun.server receives.
 * setUp starts a fresh lobby, empties its queue of started activities and clears the update URL
 * and recorded game calls, so every test begins from empty queues. Tests that need the ad SDK call
 * startSdk first, and work done on background threads is awaited with AppRun.waitFor or a bounded
 * FutureTask.get.
 */
package com.pelranor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dallatro.adserving.report.core.config.SdkSettings;
import com.lorretec.sdkverify.JsBridge;
import com.lorretec.sdkverify.R;
import com.lorretec.sdkverify.VerifyActivity;
import com.pelranor.app.AppRun;
import com.pelranor.byol.PokerConf;
import com.pelranor.bydrqp.lobby;
import com.pelranor.common.CCAndroidApi;
import com.pelranor.common.CCAndroidApiSdk;
import com.pelranor.common.CCCrashLogApi;
import com.pelranor.common.ConfNameInfoDef;
import com.pelranor.nativeside.GameSide;
import com.pelranor.speak.CCAndroidApiSpeak;
import com.pelranor.speak.CCAudioRecorder;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.MSAOAIDHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LobbyCommandsTest {
    private lobby game;

    @Before
    public void setUp() throws Exception {
        // startLobby hands back a future, and get blocks until the lobby activity exists, so the
        // fields set below belong to this lobby.
        game = AppRun.startLobby().get();
        // Each call pops one queued intent and the loop ends once the queue is empty, so later
        // getNextStartedActivity calls (the dial intent, the verify page) see only what the test
        // itself caused.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the start's permission request
        }
        // With this static cleared, getUpdateUrl gives the "1" answer the command table expects
        // and not a URL left by an earlier test; the update-URL test waits for it to change.
        CCAndroidApi.m_strBokeAdApkUrl = null;
        GameSide.received.clear();
    }

    /** The lobby's ad SDK start (MSAOAIDHelper), run as in a new process. */
    private void startSdk() {
        // Both static flags and SdkSettings.initialized are reset so the start below runs as if
        // nothing had started the SDK before in this JVM.
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "bHaveInit", false);
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "mInstallTips", false);
        SdkSettings.initialized = false;
        // The default uncaught-exception handler is read before the start, so AppRun.settleSdk
        // receives the one that was in place beforehand.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The start method is called through reflection, with the lobby passed as its Activity
        // argument.
        ReflectionHelpers.callStaticMethod(MSAOAIDHelper.class, "InitAfterReqPermission",
                ReflectionHelpers.ClassParameter.from(Activity.class, game));
        AppRun.settleSdk(before);
    }

    private static String command(String name, String p1, String p2) {
        // The last two command parameters are always empty in these tests.
        return CCAndroidApiSdk.sdkCommand(name, p1, p2, "", "");
    }

    @Test
    public void alipayOneKeyRealNameNotAuthorisedReachesGame() throws Exception {
        // The command answers "2" at once; the failure reaches the game later as
        // navtiveNotice(16,…) with error -1, and trans echoes p1 ("auth-info").
        assertEquals("2", command("zfbonekeyrealname", "auth-info", ""));
        assertEquals("navtiveNotice(16,{\"name\":\"zfbonekeyrealname\",\"error\":-1,\"msg\":\"授权失败：6001\",\"trans\":\"auth-info\"})",
                AppRun.awaitReceived("navtiveNotice(16,"));
    }

    /** get_verify_token called from the game's thread; returns the page it opened. */
    private ActivityController<VerifyActivity> verifyPage(FutureTask<String> token) throws Exception {
        // get_verify_token blocks until the page answers, so it runs on its own thread; on the
        // test thread it would block before the page could be driven.
        new Thread(token).start();
        // waitFor polls peek, which leaves the intent queued, so the next line can still pop it.
        AppRun.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), page.getComponent().getClassName());
        // setup takes the page through create, start and resume, so its web view and JavaScript
        // interface exist.
        return Robolectric.buildActivity(VerifyActivity.class, page).setup();
    }

    @Test
    public void verifyTokenReturnsPageTicketOrFailureWhenClosed() throws Exception {
        FutureTask<String> token = new FutureTask<String>(() -> command("get_verify_token", "", ""));
        ActivityController<VerifyActivity> page = verifyPage(token);
        // The command is still blocked while the page is open and has no ticket.
        assertFalse(token.isDone());
        WebView web = page.get().findViewById(R.id.txc_webview);
        ((JsBridge) shadowOf(web).getJavascriptInterface("jsBridgeBkbyVerify")).getData("ticket-42");
        assertEquals("ticket-42", token.get(5, TimeUnit.SECONDS));
        page.destroy();

        token = new FutureTask<String>(() -> command("get_verify_token", "", ""));
        // Closing the page without a ticket makes the command answer "000" and shows the toast
        // checked below.
        verifyPage(token).pause().stop().destroy();
        assertEquals("000", token.get(5, TimeUnit.SECONDS));
        assertEquals("未能完成验证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCommandsAnswerAsTheCodeSays() {
        // Pairs of command name and expected answer, each sent with p1 "1" and p2 "6"; the
        // no_such_command row shows that an unknown name answers "1".
        String[][] answers = {
            {"glposinfo_enabled", "0"}, {"glposinfo_f", ""}, {"glposlocate_s", ""},
            {"get_android_head_version", "35"}, {"x5browsercore", "1"}, {"server_adult", "1"},
            {"sdkPay_product_id", "1"}, {"lucky_star_init", "480"}, {"getUpdateUrl", "1"}, {"no_such_command", "1"},
        };
        for (String[] answer : answers) {
            // The command name is the assertion message, so a failure names its row.
            assertEquals(answer[0], answer[1], command(answer[0], "1", "6"));
        }
        // p1 "39:1:600" is the key and p2 the product id; GetChargeProductId(39, 1, 600) reads
        // back "coins_600" under that key.
        assertEquals("1", command("sdk_infull_product_id", "39:1:600", "coins_600"));
        assertEquals("coins_600", CCAndroidApiSdk.GetChargeProductId(39, 1, 600));
        // The number in p1 becomes the tel: URI of an ACTION_DIAL intent, which the lobby starts.
        assertEquals("1", command("open_telephone", "10086", ""));
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // sdkRealName answers "1" at once, and the game is sent
        // nativeCallbackRealName(100,-1,0,0).
        assertEquals("1", CCAndroidApiSdk.sdkRealName("name", "id", "", "", ""));
        assertEquals("nativeCallbackRealName(100,-1,0,0)", AppRun.lastReceived("nativeCallbackRealName"));
        assertEquals("1", CCAndroidApiSdk.closeGooglePay("", "", "", "", ""));
        assertEquals("0", CCAndroidApiSdk.getUnFinishedOrderStatus("", "", "", "", ""));
    }

    /** This run's account reports at the report server stand-in, each as "msgType body". */
    private static List<String> accountReports(int from) {
        // The server keeps every report from all tests; the from index skips those sent before
        // this test began.
        List<JSONObject> all = AppRun.server.received("/api/data/report");
        List<String> reports = new ArrayList<String>();
        for (JSONObject report : all.subList(from, all.size())) {
            // Only msgType 1 reports for account 8801 are kept, each formatted as "msgType body".
            if (report.optInt("msgType") == 1 && report.optJSONObject("body").optInt("accountId") == 8801) {
                reports.add(report.optInt("msgType") + " " + report.optJSONObject("body"));
            }
        }
        return reports;
    }

    @Test
    public void newPlayerRegistersOnceThenEachCommitLogsIn() throws Exception {
        // The count is taken before the SDK starts, so only this test's reports are compared.
        final int from = AppRun.server.received("/api/data/report").size();
        startSdk();
        assertEquals("1", command("newplayer", "", ""));
        assertEquals("1", command("guest_commit_user_info", "8801", ""));
        assertEquals("1", command("guest_commit_user_info", "8801", ""));
        // Reports are sent in the background, so the test waits until at least three have arrived.
        AppRun.waitFor(() -> accountReports(from).size() >= 3);
        String login = "1 {\"accountId\":8801,\"activateType\":2}";
        // newplayer gives one report with activateType 1, and each of the two commits gives one
        // with activateType 2.
        assertEquals(Arrays.asList("1 {\"accountId\":8801,\"activateType\":1}", login, login), accountReports(from));
    }

    @Test
    public void updateUrlIsTheApkUrlTheAdSdkGot() throws Exception {
        // The temporary zip holds META-INF/apkmeta.properties with adsenseId=21, and the next
        // lines point the app's sourceDir at it so the SDK start reads that file.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/apkmeta.properties"));
            zip.write("adsenseId=21\n".getBytes("UTF-8"));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        startSdk();
        // The URL arrives after the start, so the test waits until getUpdateUrl stops answering
        // "1"; the id 21 from the file then appears as /apk/21.apk under the server URL.
        AppRun.waitFor(() -> !"1".equals(command("getUpdateUrl", "", "")));
        assertEquals(AppRun.server.getUrl() + "/apk/21.apk", command("getUpdateUrl", "", ""));
    }

    @Test
    public void voiceRecordStartsNoRecorderFromApi23() throws Exception {
        // The file is created first, so its absence after the stop shows that the stop deleted it.
        File voice = new File(game.getCacheDir(), "voice.aac");
        assertTrue(voice.createNewFile());
        // The start answers "1" even though, per the test name, no recorder runs from API 23; the
        // test waits for the recorder to report stopped.
        assertEquals("1", CCAndroidApiSpeak.SpeakCommand("game_sound_record_start", voice.getPath(), "20480", "", ""));
        ShadowLooper.idleMainLooper();
        AppRun.waitFor(() -> CCAudioRecorder.GetInstance().IsStop());
        assertEquals("1", CCAndroidApiSpeak.SpeakCommand("game_sound_record_stop", "", "", "", ""));
        ShadowLooper.idleMainLooper();
        assertFalse(voice.exists());
        // Neither start nor stop sends nativeSpeakNotice to the game.
        assertNull(AppRun.lastReceived("nativeSpeakNotice"));
    }

    @Test
    public void crashLogGetsChannelAndTestModeFromAgentFile() {
        // strategy is cleared so the checks below read the object built by this Init and OnCreate,
        // not one left from before.
        CrashReport.strategy = null;
        CCCrashLogApi.GetInstance().Init(game);
        CCCrashLogApi.GetInstance().OnCreate();
        // With agent.txt's use_section at "release", the channel is "1", the report delay is 20000
        // and debug is off.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId);
        assertEquals("1", CrashReport.strategy.appChannel);
        assertEquals(20000, CrashReport.strategy.appReportDelay);
        assertFalse(CrashReport.isDebug);

        ConfNameInfoDef section = null;
        // The first section of agent.txt is scanned for its use_section entry; a later match
        // replaces an earlier one, and section stays null if none is found.
        for (ConfNameInfoDef entry : PokerConf.AssetsGetAllSectionInfo(game, "agent.txt").get(0).vcConfNameInfo) {
            section = entry.strName.equals("use_section") ? entry : section;
        }
        // The entry is changed in place, and the next Init must see "test" for isDebug to turn
        // true.
        section.strValue = "test";
        try {
            CCCrashLogApi.GetInstance().Init(game);
            CCCrashLogApi.GetInstance().OnCreate();
            assertTrue(CrashReport.isDebug);
        } finally {
            // The value is restored in finally, so later tests read "release" even if the
            // assertion fails.
            section.strValue = "release";
        }
    }
}
