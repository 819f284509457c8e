/*
 * Drives the app's launch and lobby flows under Robolectric through the AppRun helper, which
 * starts the launcher, presses numbered choices on the privacy screen and reads what the
 * activities started and what the game side received. Privacy agreement is kept between launches,
 * so each test opens from a fresh first-run state and records its own choice. The lobby tests read
 * calls to the game from GameSide.received and from AppRun.lastReceived, and push and link extras
 * are delivered with newIntent followed by a pause and resume.
 */
package com.pelranor.bydrqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorretec.bkbyprivacy.PrivacyActivity;
import com.lorretec.bkbyprivacy.PrivacySurfaceView;
import com.lorretec.bkbyprivacy.PrivacyWebviewActivity;
import com.pelranor.app.AppRun;
import com.pelranor.app.ShadowPrivacySurfaceView;
import com.pelranor.common.CCAndroidApi;
import com.pelranor.common.CCAndroidApiSdk;
import com.pelranor.dialogwebview.CCEmWebViewDialogFragment;
import com.pelranor.nativeside.GameSide;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        // Cleared so that the received-call lookups in each test only see calls made by that test.
        GameSide.received.clear();
    }

    @Test
    public void firstLaunchAsksConsentThenEntersLobbyAndSecondLaunchDoesNot() throws Exception {
        ActivityController<PrivacyActivity> privacy = AppRun.launch();
        assertNotNull("privacy screen on the first run", privacy);
        // Choice 1 is the one that records agreement, as the IfPrivacyAgreed check further down
        // shows.
        AppRun.press(privacy, 1);
        privacy.destroy();
        // Destroying the privacy activity and idling the main looper lets the launcher run what it
        // posts after the choice.
        ShadowLooper.idleMainLooper();
        assertTrue(PrivacyActivity.IfPrivacyAgreed(privacy.get(), "launch"));

        // Entering the lobby should set the static main activity, the pay type, the crash-report
        // channel and the first user-data call to the game.
        lobby game = AppRun.enterLobby().get();
        assertEquals(game, CCAndroidApi.mainActivity);
        assertEquals(CCAndroidApiSdk.THIRD_PAY_TYPE, CCAndroidApiSdk.m_iThirdInfullType);
        assertEquals("1", CrashReport.strategy.appChannel);
        assertEquals("nativeSendUserData(1)", AppRun.awaitReceived("nativeSendUserData"));
        // The report with msgType 0 reaches the test server asynchronously, so this polls until
        // one arrives rather than checking once.
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject report : AppRun.server.received("/api/data/report")) {
                    if (report.optInt("msgType", -1) == 0) {
                        return true;
                    }
                }
                return false;
            }
        });

        // With agreement stored, launch returns no privacy controller and the lobby can be entered
        // directly.
        assertNull("no privacy screen once agreed", AppRun.launch());
        assertNotNull(AppRun.enterLobby());
    }

    @Test
    public void rejectingAndConfirmingLeavesWithoutEntering() throws Exception {
        ActivityController<PrivacyActivity> privacy = AppRun.launch();
        // Choice 2 opens a confirmation alert; its negative button confirms leaving.
        AppRun.press(privacy, 2);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(privacy.get().isFinishing());
        privacy.destroy();
        ShadowLooper.idleMainLooper();

        // Both the privacy screen and the launcher finish, no lobby is started and no agreement is
        // stored.
        assertTrue(AppRun.launcher.get().isFinishing());
        assertNull(AppRun.nextStarted(lobby.class));
        assertFalse(PrivacyActivity.IfPrivacyAgreed(privacy.get(), "launch"));
    }

    /** The privacy page cannot be built, as when its art fails to load. */
    @Implements(value = PrivacySurfaceView.class, isInAndroidSdk = false)
    public static class ShadowBrokenPrivacyPage extends ShadowPrivacySurfaceView {
        @Implementation
        public void SafeInitView() {
            // Throwing here stands for a page build that fails inside PrivacyActivity.
            throw new IllegalStateException("no page");
        }
    }

    @Test
    @Config(shadows = ShadowBrokenPrivacyPage.class)
    public void privacyPageThatCannotBeBuiltCountsAsAgreedAndCloses() throws Exception {
        // The failed build is treated as agreement: the privacy activity is already finishing
        // right after launch and the lobby can still be entered.
        ActivityController<PrivacyActivity> privacy = AppRun.launch();
        assertTrue(privacy.get().isFinishing());
        privacy.destroy();
        ShadowLooper.idleMainLooper();
        assertNotNull(AppRun.enterLobby());
    }

    @Test
    public void policyAndServiceLinksOpenTheirPages() throws Exception {
        ActivityController<PrivacyActivity> privacy = AppRun.launch();
        // Choices 3 and 4 each start PrivacyWebviewActivity, passing the asset page in the
        // "webpage" extra and its heading in "title".
        AppRun.press(privacy, 3);
        Intent policy = AppRun.nextStarted(PrivacyWebviewActivity.class);
        AppRun.press(privacy, 4);
        Intent service = AppRun.nextStarted(PrivacyWebviewActivity.class);

        assertEquals("file:///android_asset/policy_bkby.html", policy.getStringExtra("webpage"));
        assertEquals("隐私政策", policy.getStringExtra("title"));
        assertEquals("file:///android_asset/service_bkby.html", service.getStringExtra("webpage"));
        // Building the page from the service intent checks that it takes its title from the extra
        // and loads the URL into the first child of its content view.
        PrivacyWebviewActivity page = Robolectric.buildActivity(PrivacyWebviewActivity.class, service).setup().get();
        assertEquals("服务协议", page.getTitle());
        assertEquals("file:///android_asset/service_bkby.html", shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void inGamePrivacyCheckAnswersTheGame() throws Exception {
        // the system restores the lobby in a new process: the launcher has not read the config
        PrivacyLogic.mCheckedConf = false;
        // With both flags false the privacy logic must read its config again when the game asks.
        PrivacyLogic.mPrivacyEnabled = false;
        lobby game = AppRun.startLobby().get();
        // The command answers "2" at once; the game's answer through navtiveNotice is held back
        // until the user chooses on the started privacy screen.
        assertEquals("2", CCAndroidApiSdk.sdkCommand("bkby_privacy", "pk1", "", "", ""));
        ShadowLooper.idleMainLooper();
        assertNull("no answer before the user chooses", AppRun.lastReceived("navtiveNotice"));
        Intent started = AppRun.nextStarted(PrivacyActivity.class);
        assertNotNull(started);
        ActivityController<PrivacyActivity> privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup();
        AppRun.press(privacy, 1);
        privacy.destroy();
        ShadowLooper.idleMainLooper();
        // After agreement the held answer reaches the game as notice 18 with value 1.
        assertEquals("navtiveNotice(18,1)", AppRun.lastReceived("navtiveNotice"));

        GameSide.received.clear();
        // A second ask answers straight away with the same notice and starts no privacy screen.
        CCAndroidApiSdk.sdkCommand("bkby_privacy", "pk1", "", "", "");
        assertEquals("navtiveNotice(18,1)", AppRun.lastReceived("navtiveNotice"));
        assertNull("agreed once, not asked again", AppRun.nextStarted(PrivacyActivity.class));
    }

    @Test
    public void pushExtrasOnResumeReachWebViewOrGameOnce() throws Exception {
        ActivityController<lobby> game = AppRun.startLobby();
        // A push with push_IniUrl opens the URL in a web-view dialog fragment once the lobby
        // resumes.
        Intent push = new Intent().putExtra("push_Count", 101).putExtra("push_IniUrl", "http://localhost/notice");
        game.newIntent(push).pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(CCAndroidApi.mainActivity.getFragmentManager().getFragments().get(0) instanceof CCEmWebViewDialogFragment);

        // A push with push_Msg is passed to the game as user, "nll" and message.
        Intent msg = new Intent().putExtra("push_Count", 102).putExtra("push_Msg", "hello").putExtra("push_UserName", "u");
        game.newIntent(msg).pause().resume();
        assertEquals("nativeCallBackIntentMsg(u,nll,hello)", AppRun.lastReceived("nativeCallBackIntentMsg"));
        GameSide.received.clear();
        // Resuming again with the same intent and push_Count 102 sends nothing, because that count
        // was already handled.
        game.pause().resume();
        assertNull("a repeated push_Count is ignored", AppRun.lastReceived("nativeCallBackIntentMsg"));
    }

    @Test
    public void newIntentDataGoesToTheGame() throws Exception {
        ActivityController<lobby> game = AppRun.startLobby();
        // The URL-encoded data parameter is decoded to {"room":7} and passed to the game as notice
        // 20004.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bkby://open?data=%7B%22room%22%3A7%7D")));
        assertEquals("navtiveNotice(20004,{\"room\":7})", AppRun.lastReceived("navtiveNotice"));
    }
}
