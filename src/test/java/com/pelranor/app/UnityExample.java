package com.pelranor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.V2CocosAPI;
import com.pelranor.gamebase.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Unity sub-game's C# side, played: the lobby opens the sub-game with OpenAppV2(..., "xxmjj", ...),
 * the game's scripts set up AndroidApi and AndroidApiSdk in the started activity and make a few calls,
 * and what UnitySendMessage received is printed. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /** The lobby running, OpenAppV2 as its Lua calls it, then the C# set-up in the started activity. */
    public static UnityPlayerActivity iniUnity(String params) throws Exception {
        Activity lobby = AppRun.startLobby().get();
        V2CocosAPI.OpenAppV2("com.lorretec.bkby", UnityPlayerActivity.class.getName(), params, "xxmjj", "1");
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        UnityPlayer.received.clear();
        AndroidApi.SetCallBack("AndroidCallBack", "OnAndroidMsg");
        AndroidApi.IniAndroidApi(unity);
        AndroidApiSdk.Ini(unity);
        return unity;
    }

    @Test
    public void play() throws Exception {
        UnityPlayerActivity unity = iniUnity("{\"uid\":1001}");
        System.out.println("== C# calls:");
        System.out.println("   GetSelfVersion = " + AndroidApi.GetSelfVersion());
        System.out.println("   CheckPhoneNumCorrect(13800138000) = " + AndroidApi.CheckPhoneNumCorrect("13800138000"));
        System.out.println("   sdkCommand(get_start_app_param) = " + AndroidApiSdk.sdkCommand("get_start_app_param", "", "", "", ""));
        AndroidApiSdk.sdkLoginGuest("", "", "", "", "");
        AndroidApi.OpenWebView("http://localhost/notice.html", "公告", "1");
        ShadowLooper.idleMainLooper();
        ((DialogFragment) unity.getFragmentManager().findFragmentByTag("0")).dismiss();
        ShadowLooper.idleMainLooper();
        AndroidApi.GameShare("2", "", "标题", "内容", "http://localhost/down", "wx00000000000000", "", "");
        System.out.println("   GameShare(2) started " + shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
        System.out.println("== UnitySendMessage received:");
        for (String message : UnityPlayer.received) {
            System.out.println("   " + message);
        }
    }
}
