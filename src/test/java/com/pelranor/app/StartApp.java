package com.pelranor.app;

import com.lorretec.bkbyprivacy.PrivacyActivity;
import com.pelranor.nativeside.GameSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the app from its icon in Robolectric, agrees to the privacy screen, enters the
 * lobby and answers its permissions, then prints what the game and the report server received.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ActivityController<PrivacyActivity> privacy = AppRun.launch();
        if (privacy != null) {
            System.out.println("== privacy screen shown: agreeing");
            AppRun.press(privacy, 1);
            privacy.destroy();
        }
        AppRun.enterLobby();
        AppRun.awaitReceived("nativeSendUserData");
        Thread.sleep(1500);
        System.out.println("== the game received:");
        for (String call : GameSide.received) {
            System.out.println("   " + call);
        }
        System.out.println("== the report server received:");
        for (JSONObject data : AppRun.server.received("/")) {
            System.out.println("   " + data);
        }
    }
}
