package com.pelranor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dallatro.adserving.report.core.config.SdkSettings;
import com.dallatro.adserving.reportserver.ReportServer;
import com.lorretec.bkbyprivacy.PrivacyActivity;
import com.lorretec.bkbyprivacy.PrivacySurfaceView;
import com.pelranor.bydrqp.BkbyLauncherActivity;
import com.pelranor.bydrqp.lobby;
import com.pelranor.common.CCWebViewManage;
import com.pelranor.nativeside.GameSide;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.MSAOAIDHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/**
 * Runs the app as a user starts it, in Robolectric, against the report server stand-in and the
 * game's native side stand-in. Used by the start and by the tests.
 */
public class AppRun {
    public static ReportServer server;

    /** Starts the report server stand-in once and points the ad SDK at it. */
    public static ReportServer server() throws Exception {
        if (server == null) {
            server = ReportServer.start();
        }
        SdkSettings.serverUrl = server.getUrl();
        return server;
    }

    /** Launches from the icon; on a first run it returns the privacy screen the launcher started. */
    public static ActivityController<PrivacyActivity> launch() throws Exception {
        server();
        // the ad SDK starts once per process: a launch here is a new process
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "bHaveInit", false);
        ReflectionHelpers.setStaticField(lobby.class, "g_processExtraData", false);
        ReflectionHelpers.setStaticField(lobby.class, "bNeedInit", true);
        SdkSettings.initialized = false;
        Cocos2dxActivity._firstCocos2dxActivity = null;
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher = Robolectric.buildActivity(BkbyLauncherActivity.class, icon).setup();
        ShadowLooper.idleMainLooper();
        Intent next = nextStarted(PrivacyActivity.class);
        return next == null ? null : Robolectric.buildActivity(PrivacyActivity.class, next).setup();
    }

    /** The next activity started in the app that is of the given class, or null; others are passed over. */
    public static Intent nextStarted(Class<?> activityClass) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName())) {
                return next;
            }
        }
        return null;
    }

    public static ActivityController<BkbyLauncherActivity> launcher;

    /** Presses a button of the privacy screen: 1 agree, 2 reject, 3 policy, 4 service. */
    public static void press(ActivityController<PrivacyActivity> privacy, int button) {
        PrivacySurfaceView view = privacy.get().findViewById(
                RuntimeEnvironment.getApplication().getResources().getIdentifier("PrivacySurfaceView01", "id", "com.lorretec.bkby"));
        // a user's presses are further apart than the screen's double-click guard
        ReflectionHelpers.setStaticField(PrivacyActivity.class, "DOUBLE_CLICK_TIME", 0);
        view.mPrivacyUserClickCallback.ButtonClicked(button);
        ShadowLooper.idleMainLooper();
    }

    /** After the launcher's wait or the consent, the lobby it started, created and with its permissions answered. */
    public static ActivityController<lobby> enterLobby() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = nextStarted(lobby.class);
                return started[0] != null;
            }
        });
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<lobby> game = Robolectric.buildActivity(lobby.class, started[0]).setup();
        answerPermissions(game.get());
        settleSdk(before);
        return game;
    }

    /** Starts the lobby directly, as after the launcher, with its permissions granted. */
    public static ActivityController<lobby> startLobby() throws Exception {
        server();
        Cocos2dxActivity._firstCocos2dxActivity = null;
        // no web view is open in a new lobby
        ReflectionHelpers.setStaticField(CCWebViewManage.class, "mWebViewShown", 0);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<lobby> game = Robolectric.buildActivity(lobby.class).setup();
        answerPermissions(game.get());
        settleSdk(before);
        return game;
    }

    /**
     * The ad SDK's crash handler ends the process on any uncaught exception, which here would end the
     * test JVM; its own job is tested in the SDK's test. The handler before it is put back.
     */
    public static void settleSdk(Thread.UncaughtExceptionHandler before) {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** The user grants what the activity asked for. */
    public static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** The WeChat SDK's API as on a device with WeChat installed: every request goes through. */
    public static IWXAPI weChatInstalled() {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) Integer.MAX_VALUE : (Object) true);
    }

    public static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The page asks for a picture and the camera answers OK with an intent without data, as many do; what the page got. */
    public static Uri[] photoTakenFor(WebView web, Fragment page) {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, capture);
        pictures().mkdirs();
        final Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        page.onActivityResult(1, Activity.RESULT_OK, new Intent());
        return chosen[0];
    }

    /** The user presses and releases Back in the dialog. */
    public static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Waits, idling the main looper, until the condition holds; at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The last call the game received whose text starts with prefix, or null. */
    public static String lastReceived(String prefix) {
        synchronized (GameSide.received) {
            for (int i = GameSide.received.size() - 1; i >= 0; i--) {
                if (GameSide.received.get(i).startsWith(prefix)) {
                    return GameSide.received.get(i);
                }
            }
        }
        return null;
    }

    /** Waits for the game to receive a call starting with prefix and returns it. */
    public static String awaitReceived(final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastReceived(prefix) != null;
            }
        });
        return lastReceived(prefix);
    }
}
