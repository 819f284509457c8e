/*
 * Drives the ad-reporting SDK under Robolectric against a local report server and checks what
 * reaches that server: device activation on init, account, pay, custom and effective-user reports,
 * retry after failure, the ad id read from the APK, permission results, SDK logs and crash logs.
 * setUp points SdkSettings at the server and clears initialized so each test starts a fresh SDK.
 * It also records how many logs the server already holds, so logs() sees only this test's entries.
 * The SDK works off the main thread, so tests poll with await, which also idles the main looper.
 * tearDown puts back the crash handler and interrupts the watchdog threads that init left running.
 */
package com.dallatro.adserving.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.dallatro.adserving.report.core.config.AdservingSdkConfig;
import com.dallatro.adserving.report.core.config.SdkSettings;
import com.dallatro.adserving.report.core.listener.BokeRequestListener;
import com.dallatro.adserving.report.core.listener.PermissionListener;
import com.dallatro.adserving.report.main.BokeAdservingSDK;
import com.dallatro.adserving.report.main.ReportSdk;
import com.dallatro.adserving.reportserver.ReportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The shadow is installed for the whole class, so a crash handler that calls Process.killProcess
 * stops with an Error on its own thread instead of ending the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BokeAdservingSDKTest.ShadowEndedProcess.class)
public class BokeAdservingSDKTest {
    /**
     * The server is shared by all tests and started once; its received lists grow across tests,
     * which is why the counts below are taken per test.
     */
    private static ReportServer server;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Activity activity;
    /**
     * This is the size of the server's log list when the test began; logs() skips the entries
     * before it.
     */
    private int logsBefore;
    /**
     * This is the size of the report list once init's activation was received, and reports() skips
     * the entries before it; it stays 0 in tests that never call init.
     */
    private int reportsBefore;

    /** The real killProcess never returns: this one throws rather than let System.exit end the JVM. */
    @Implements(Process.class)
    public static class ShadowEndedProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            // Letting ShadowProcess record the pid first means ShadowProcess.wasKilled can confirm
            // the call afterwards.
            ShadowProcess.killProcess(pid);
            throw new Error("process ended");
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class; stopServer ends it after the last test.
        server = ReportServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        SdkSettings.serverUrl = server.getUrl();
        // Clearing this makes init run its full path again instead of seeing the SDK as already
        // started by an earlier test.
        SdkSettings.initialized = false;
        SdkSettings.logEnabled = true;
        // Without this reset, a test that set failReports would leave later tests seeing only
        // failures.
        server.failReports = false;
        logsBefore = server.received("/log/record/13").size();
        // The handler is saved here because init installs its own default handler, which tearDown
        // puts back.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Each '|ANR-WatchDog|' thread that init started is interrupted, so watchdogs from earlier
        // tests do not accumulate.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("|ANR-WatchDog|")) {
                thread.interrupt();
            }
        }
    }

    /**
     * Polls done up to 200 times, each round sleeping 20 ms for the SDK's worker and running
     * main-looper tasks due within 100 ms. That gives about 4 s of wall time and 20 s of looper
     * time. A last full idle runs any posted callbacks, and the assert fails the test if done
     * still does not hold.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    /** This test's SDK logs whose content holds the text. */
    private List<JSONObject> logs(String text) {
        List<JSONObject> all = server.received("/log/record/13");
        List<JSONObject> logs = new ArrayList<>();
        // Only entries after logsBefore are read, so a matching log from an earlier test cannot
        // satisfy a wait here.
        for (JSONObject log : all.subList(logsBefore, all.size())) {
            if (log.optString("content").contains(text)) {
                logs.add(log);
            }
        }
        return logs;
    }

    /** This test's reports, each as "msgType body". */
    private List<String> reports() {
        List<JSONObject> all = server.received("/api/data/report");
        List<String> reports = new ArrayList<>();
        for (JSONObject report : all.subList(reportsBefore, all.size())) {
            // The body becomes its JSON text, so expectations compare as strings such as 1
            // {"accountId":7,"activateType":1}.
            reports.add(report.optInt("msgType") + " " + report.optJSONObject("body"));
        }
        return reports;
    }

    /** Inits as MSAOAIDHelper does and waits until device activation is reported; reports() then starts after it. */
    private void init() throws Exception {
        // Project id 13 matches the /log/record/13 path that logs() reads and the projectId
        // checked in the activation test.
        BokeAdservingSDK.init(activity, new AdservingSdkConfig.builder().setLogEnable(true).setPermissionEnable(false).build(), 13, "1.0.0");
        await(() -> !logs("reportDeviceActivate onSuccess.").isEmpty());
        // This is taken only after activation succeeded, so the activation report is the last
        // entry before reportsBefore and not part of reports().
        reportsBefore = server.received("/api/data/report").size();
    }

    @Test
    public void initPostsDeviceActivationAndStartsAnrWatchdog() throws Exception {
        init();
        // reportsBefore - 1 is the activation report that init waited for.
        JSONObject activation = server.received("/api/data/report").get(reportsBefore - 1);
        assertEquals(0, activation.getInt("msgType"));
        assertEquals(13, activation.getJSONObject("baseMsg").getInt("projectId"));
        assertEquals("1.0.0", activation.getJSONObject("baseMsg").getString("appVersion"));
        assertEquals("Android 15", activation.getJSONObject("body").getString("osVersion"));
        boolean watchdog = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Any live thread with the watchdog's name counts.
            watchdog |= thread.getName().equals("|ANR-WatchDog|") && thread.isAlive();
        }
        assertTrue(watchdog);
        // init must have replaced the default uncaught-exception handler saved in setUp.
        assertNotSame(defaultHandler, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void initRefusedWithoutActivityOrProjectIdBelowOne() {
        // An application context is not an Activity and 0 is below the lowest accepted project id,
        // so neither call may mark the SDK initialized.
        BokeAdservingSDK.init(activity.getApplicationContext(), 13, "1.0.0");
        BokeAdservingSDK.init(activity, 0, "1.0.0");
        assertFalse(SdkSettings.initialized);
    }

    @Test
    public void accountRegisterAndLoginReachServer() throws Exception {
        init();
        BokeAdservingSDK.reportAccountRegister(7);
        BokeAdservingSDK.reportAccountLogin(7);
        await(() -> !logs("reportAccountLogin onSuccess.").isEmpty());
        // Register and login are both msgType 1, with activateType 1 and 2, in call order; the
        // wait is on login only, so register is expected to have arrived before it.
        assertEquals(Arrays.asList("1 {\"accountId\":7,\"activateType\":1}", "1 {\"accountId\":7,\"activateType\":2}"), reports());
    }

    @Test
    public void payReportedAndAmountBelowOneRefused() throws Exception {
        init();
        // An amount of 0 is refused, so only the 600 report reaches the server.
        BokeAdservingSDK.reportAccountInfull(7, 0, 1);
        BokeAdservingSDK.reportAccountInfull(7, 600, 1);
        await(() -> !logs("reportAccountInfull onSuccess.").isEmpty());
        assertEquals(Arrays.asList("2 {\"accountId\":7,\"amount\":600,\"transactionId\":1}"), reports());
    }

    @Test
    public void customEventAndEffectiveUserReachServer() throws Exception {
        init();
        BokeAdservingSDK.reportCustomEvent(7, "open_shop");
        BokeAdservingSDK.reportEffectiveUserEvent(7);
        await(() -> !logs("reportEffectiveUser onSuccess.").isEmpty());
        assertEquals(Arrays.asList("3 {\"accountId\":7,\"eventName\":\"open_shop\"}", "4 {\"accountId\":7}"), reports());
    }

    @Test
    public void failedReportRetriedAndDroppedAfterThreeTries() throws Exception {
        init();
        server.failReports = true;
        BokeAdservingSDK.reportAccountRegister(7);
        // While the server fails, the same report is sent three times, each failure logged with
        // ret 1001.
        await(() -> logs("reportAccountRegister onFail! ret:1001").size() == 3);
        server.failReports = false;
        // This later report goes through, and the expected list shows the register report was not
        // sent a fourth time after the server recovered.
        BokeAdservingSDK.reportAccountLogin(7);
        await(() -> !logs("reportAccountLogin onSuccess.").isEmpty());
        String register = "1 {\"accountId\":7,\"activateType\":1}";
        assertEquals(Arrays.asList(register, register, register, "1 {\"accountId\":7,\"activateType\":2}"), reports());
    }

    @Test
    public void adIdAndApkUrlComeFromTheApk() throws Exception {
        // A minimal APK: a zip holding only META-INF/apkmeta.properties with adsenseId=21, from
        // which the ad id is expected.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/apkmeta.properties"));
            zip.write("adsenseId=21\n".getBytes("UTF-8"));
        }
        // Pointing the app's sourceDir at the temp file before init makes this zip the app's own
        // APK.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        init();
        assertEquals(21, BokeAdservingSDK.getBokeAdsenseId());
        final String[] answer = new String[1];
        BokeAdservingSDK.getBokeAdsenseApkUrl(new BokeRequestListener() {
            @Override
            public void onSuccess(String url) {
                answer[0] = url;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                answer[0] = "fail " + errorCode;
            }
        });
        await(() -> answer[0] != null);
        // The URL is expected to be the server's own URL plus /apk/21.apk for ad id 21.
        assertEquals(server.getUrl() + "/apk/21.apk", answer[0]);
    }

    @Test
    public void mdidSdkIdsAnswerUnsupported() throws Exception {
        init();
        final String[] ids = new String[1];
        // There is no await here: the listener must already have been called, with an empty
        // string, when getMdidSdkIds returns.
        BokeAdservingSDK.getMdidSdkIds(json -> ids[0] = json);
        assertEquals("", ids[0]);
    }

    @Test
    public void permissionResultReachesTheListenerAsTheUserChose() {
        final List<String> heard = new ArrayList<>();
        // requestPermission and onRequestPermissionsResult are used here without init.
        ReportSdk.requestPermission(activity, new PermissionListener() {
            public void permissionDenied(String[] permissions) { heard.add("denied"); }
            public void permissionGranted(String[] permissions) { heard.add("granted"); }
        }, Manifest.permission.CAMERA);
        // Both results are delivered for the one request, and the listener must hear each, granted
        // first.
        for (int result : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            BokeAdservingSDK.onRequestPermissionsResult(activity, 0, new String[] {Manifest.permission.CAMERA}, new int[] {result});
        }
        assertEquals("[granted, denied]", heard.toString());
    }

    @Test
    public void sdkLogReachesServer() throws Exception {
        init();
        // Level 0 is passed here, while the crash test expects level 1 for an uncaught exception.
        ReportSdk.reportSdkLog(0, "hello log");
        await(() -> !logs("hello log").isEmpty());
        // Logs carry the app version given to init.
        assertEquals("1.0.0", logs("hello log").get(0).getString("appVersion"));
    }

    @Test
    public void uncaughtExceptionReachesServerBeforeProcessEnds() throws Exception {
        init();
        // The exception reaches the SDK's default handler on this thread; the shadowed killProcess
        // then throws an Error there, which ends only this thread, so join returns.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The crash must be logged at level 1 as well as the process being ended.
        assertEquals(1, logs("IllegalStateException: boom").get(0).getInt("level"));
    }
}
