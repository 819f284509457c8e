/*
 * Checks the verify flow: VerifyLogic.StartVerifyLogic starts VerifyActivity from a game activity,
 * whose web view exposes a jsBridgeBkbyVerify bridge. The callback must hear exactly one result:
 * code 0 with the ticket when the bridge passes one, code 1 when the page closes without one. The
 * ids and styles in this package's R must also equal the app's and another SDK's.
 */
package com.lorretec.sdkverify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyLogicTest {
    /**
     * Each callback is appended as "code:msg"; JUnit makes a new instance per test, so each starts
     * empty.
     */
    private final List<String> results = new ArrayList<String>();

    private ActivityController<VerifyActivity> startVerify() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyLogic.StartVerifyLogic(game, new VerifyLogic.IVerifyCallback() {
            @Override
            public void callbackVerifyRes(int errorCode, String msg) {
                results.add(errorCode + ":" + msg);
            }
        });
        Intent started = shadowOf(game).getNextStartedActivity();
        // The activity the game started, built from that intent and set up.
        return Robolectric.buildActivity(VerifyActivity.class, started).setup();
    }

    @Test
    public void ticketFromPageBridgeReachesCallback() {
        ActivityController<VerifyActivity> page = startVerify();
        WebView web = page.get().findViewById(R.id.txc_webview);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("jsBridgeBkbyVerify");
        // As the page's script would, this passes the ticket through the bridge.
        bridge.getData("ticket-42");
        // Destroying after the ticket must not add a second, failure result.
        page.destroy();
        assertEquals("[0:ticket-42]", results.toString());
    }

    @Test
    public void closingWithoutTicketAnswersFailureOnce() {
        // Goes through pause, stop and destroy with no ticket; only code 1 is checked, not the
        // message.
        startVerify().pause().stop().destroy();
        assertEquals(1, results.size());
        assertEquals('1', results.get(0).charAt(0));
    }

    @Test
    public void handWrittenIdsMatchTheGeneratedOnes() {
        assertEquals(com.lorretec.bkby.R.id.txc_webview, R.id.txc_webview);
        assertEquals(com.lorretec.bkby.R.layout.activity_verify, R.layout.activity_verify);
        assertEquals(com.lorretec.bkby.R.style.Theme_VerifyNotFullActivity, R.style.Theme_VerifyNotFullActivity);
        assertEquals(com.lorretec.bkby.R.style.Theme_VerifyNotFullActivity_a, R.style.Theme_VerifyNotFullActivity_a);
        assertEquals(com.lorretec.bkby.R.id.txc_webview, com.lorretec.sdkonekeyrealname.R.id.txc_webview);
    }
}
