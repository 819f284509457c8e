/*
 * These Robolectric tests follow pay and login from the game's call to the answer the game
 * receives. Lobby answers arrive through CCAndroidApiSdk in GameSide.received as "name(args)", and
 * Unity answers through AndroidApiSdk in UnityPlayer.received as "name|args". ShadowOrderServer
 * wraps the order-id native call so a test can force the order answer. setUp restarts the ad SDK
 * state and the lobby, empties the started-activity queue, and resets the static pay fields and
 * the stored first and last pay types, so tests do not depend on their order. Helpers click dialog
 * views, press alerts, run the next started activity and read the pay page URL, and the tests
 * assert the order request, the pay result and the pay reports at AppRun.server.
 */
package com.pelranor.sdkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.security.net.config.ApplicationConfig;
import android.security.net.config.ManifestConfigSource;
import android.webkit.WebView;

import com.dallatro.adserving.report.core.config.SdkSettings;
import com.pelranor.app.AppRun;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.CCAndroidApiSdk;
import com.pelranor.common.CCGlobalMethod;
import com.pelranor.common.CCThirdPaymentDlg;
import com.pelranor.common.CCThirdPaymentDlgV2;
import com.pelranor.common.V2CocosAPI;
import com.pelranor.nativeside.GameSide;
import com.pelranor.nativeside.ShadowCCAndroidApiSdk;
import com.pelranor.sdkpay.weixin.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.MSAOAIDHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The pay and login jobs, lobby and Unity, from the game's call to the game's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.ShadowOrderServer.class)
public class PayTest {
    /** The game server stand-in; a test may set {@code answer} to have it answer otherwise. */
    @Implements(value = CCAndroidApiSdk.class, isInAndroidSdk = false)
    public static class ShadowOrderServer extends ShadowCCAndroidApiSdk {
        /**
         * Static and shared by all tests: null keeps the base shadow's order, and any other value
         * is returned instead. setUp sets it back to null.
         */
        static String answer;

        @Implementation
        protected static String nativeCallBackGetOrderId(int paysum, int payType, int payCode, String chargeSource, String thirdId) {
            // The base shadow runs even when answer is set, so whatever it does for each order
            // request still happens.
            String order = ShadowCCAndroidApiSdk.nativeCallBackGetOrderId(paysum, payType, payCode, chargeSource, thirdId);
            return answer != null ? answer : order;
        }
    }

    private Activity lobby;

    @Before
    public void setUp() throws Exception {
        // the ad SDK starts as in a new process, whatever ran before
        ReflectionHelpers.setStaticField(MSAOAIDHelper.class, "bHaveInit", false);
        // This flag and bHaveInit are reset before the lobby starts, so its ad SDK start runs
        // again in this test.
        SdkSettings.initialized = false;
        lobby = AppRun.startLobby().get();
        // Each call pops one intent, which empties the queue, so next() later returns only
        // activities this test caused.
        while (started().getNextStartedActivity() != null) {
        }
        // The list is locked here as in result(), since calls to the game can arrive from other
        // threads.
        synchronized (GameSide.received) {
            GameSide.received.clear();
        }
        UnityPlayer.received.clear();
        ShadowOrderServer.answer = null;
        // With no WeChat API, the entry activity takes the not-installed path unless a test sets
        // one, as lobbyWeChatPayAnswerReachesGameAndReport does.
        ReflectionHelpers.setStaticField(WXPayEntryActivity.class, "api", null);
        // These statics and the two preferences decide which pay type a guest is given and which
        // list is shown; lobbyPayTypeChoice depends on them starting at zero.
        CCAndroidApiSdk.m_bShowThirdDlg = false;
        CCAndroidApiSdk.SetSugFirstInfullType(0);
        CCAndroidApiSdk.SetNewSugInfullTypeConfig(0, 0);
        CCGlobalMethod.SetSharedPreferencesInt(lobby, "int_tmp_infull_type_first", 0);
        CCGlobalMethod.SetSharedPreferencesInt(lobby, "int_last_infull_type_suc", 0);
        // The pay code cache is cleared so no earlier pay's code carries into this test.
        AndroidApiSdk.m_strPayCodeCache = "";
    }

    private static ShadowApplication started() {
        // The application's shadow records activities started from any context, both the lobby and
        // the Unity activity.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static int id(String name) {
        // View ids are looked up by name in the com.lorretec.bkby package, where the pay dialogs'
        // layouts live.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.lorretec.bkby");
    }

    /** Clicks a view of the dialog shown last. */
    private static void click(String view) {
        // The click goes to the most recent dialog, and the looper is then idled so the work the
        // click posts has run before the caller checks anything.
        ShadowDialog.getLatestDialog().findViewById(id(view)).performClick();
        idle();
    }

    /** Waits for an alert to show. */
    private static void awaitAlert() throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The latest alert may still be null or not yet showing when the pay flow posts
                // it, so both are checked.
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                return alert != null && alert.isShowing();
            }
        });
    }

    /** Presses a button of the alert shown and returns its message. */
    private static String alert(int button) throws Exception {
        awaitAlert();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        // The message is read before the press, because the press may dismiss the alert; idling
        // afterwards runs the button's handler.
        alert.getButton(button).performClick();
        idle();
        return message;
    }

    /** Waits for the next activity the app starts. */
    private static Intent next() throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so the line below still pops it.
                return started().peekNextStartedActivity() != null;
            }
        });
        return started().getNextStartedActivity();
    }

    /** Runs the intent's activity as Android would. */
    private static Activity run(Intent intent) throws Exception {
        // The class comes from the intent's component, and the intent itself is passed so the
        // activity sees its extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's next pay result. */
    private static String result() throws Exception {
        return result("nativeCallBackSdkPay");
    }

    /** The game's next call of that name; what it received is then cleared. */
    private static String result(String call) throws Exception {
        // The whole list is cleared after the wait, so the next result() waits for a new call and
        // does not return this one.
        String result = AppRun.awaitReceived(call);
        synchronized (GameSide.received) {
            GameSide.received.clear();
        }
        return result;
    }

    private static String unityLast() {
        // This returns the latest Unity call and throws if none has arrived.
        return UnityPlayer.received.get(UnityPlayer.received.size() - 1);
    }

    /** A user's pay: the pay list, where the button is pressed. */
    private static void payFromList(String code, String button) {
        // The last argument is the paysum, shown first in the order request: "6" gives
        // nativeCallBackGetOrderId(6,…) and "12" gives (12,…).
        CCAndroidApiSdk.sdkPay(code, "user_123", "ext", "0", "6");
        idle();
        click(button);
    }

    /** A guest's pay: the pay type is picked for them and shown a second; the pay entrance it starts. */
    private static Intent pick(String code) throws Exception {
        // A guest gets the V2 dialog, which hides by itself after one second and starts the pay
        // entrance for the type it picked.
        CCAndroidApiSdk.sdkPay(code, "guest", "ext", "0", "6");
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof CCThirdPaymentDlgV2);
        // Advancing the main looper's clock by one second lets the dialog's delayed close run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(list.isShowing());
        return next();
    }

    /** The pay page the web view of the activity shows beside the pay dialog; the page is then closed. */
    private static String payPage(Activity activity) throws Exception {
        awaitAlert();
        idle();
        // The pay page is the dialog fragment tagged "1", and its web view's last loaded URL is
        // the page.
        DialogFragment page = (DialogFragment) activity.getFragmentManager().findFragmentByTag("1");
        String url = shadowOf((WebView) page.getView().findViewById(id("fragment_main_webview"))).getLastLoadedUrl();
        // a device loads an http page only where the app's network security config permits cleartext
        assertTrue(url, new ApplicationConfig(new ManifestConfigSource(activity)).isCleartextTrafficPermitted(Uri.parse(url).getHost()));
        // The page is dismissed so the steps after it, and the next payPage, see no leftover page.
        page.dismiss();
        idle();
        return url;
    }

    /** The lobby opens the Unity sub-game, whose C# side sets up the Java API. */
    private Activity unity() throws Exception {
        // OpenAppV2 starts UnityPlayerActivity in the lobby's package, and the three calls after
        // it do what the C# side would do to set up the Java API.
        assertEquals("1", V2CocosAPI.OpenAppV2(lobby.getPackageName(), "com.pelranor.gamebase.UnityPlayerActivity", "{}", "xxmjj", "0"));
        Activity unity = run(next());
        AndroidApi.SetCallBack("AndroidMsg", "OnMsg");
        AndroidApi.IniAndroidApi(unity);
        AndroidApiSdk.Ini(unity);
        return unity;
    }

    @Test
    public void lobbyWeChatPayEndsNotInstalled() throws Exception {
        // Product 101 with dialog_1 requests an order of type 39 with the WeChat id as thirdId;
        // with no WeChat API, the game is told -1 with 未安装微信 and the pay activity finishes.
        assertEquals("1", CCAndroidApiSdk.sdkPay("101", "user_123", "ext", "0", "6"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CCThirdPaymentDlg);
        click("dialog_1");
        Activity pay = run(next());
        assertEquals("nativeCallBackGetOrderId(6,39,101,null,wx00000000000000)", AppRun.lastReceived("nativeCallBackGetOrderId"));
        assertEquals("nativeCallBackSdkPay(-1,未安装微信,39)", result());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void lobbyWeChatPayAnswerReachesGameAndReport() throws Exception {
        // WeChat installed: the SDK answers as on such a device, and WeChat answers the entry activity
        ReflectionHelpers.setStaticField(WXPayEntryActivity.class, "api", AppRun.weChatInstalled());
        // The committed account 8002 is the accountId the pay report carries.
        CCAndroidApiSdk.sdkCommand("guest_commit_user_info", "8002", "", "", "");
        String[] answers = {"nativeCallBackSdkPay(1,支付成功,39)", "nativeCallBackSdkPay(-1,支付已取消,39)"};
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL};
        // Two rounds, ERR_OK and then ERR_USER_CANCEL; each builds a new entry activity and passes
        // it the response as WeChat would, and the game gets the matching answer.
        for (int i = 0; i < 2; i++) {
            CCAndroidApiSdk.sdkPay("101", "user_123", "ext", "0", "6");
            idle();
            click("dialog_1");
            run(next());
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            assertEquals(answers[i], result());
        }
        // Only the successful round's pay report is expected, so the wait is for its body; the
        // amount 600 is 100 times the paysum 6.
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reports().contains("{\"accountId\":8002,\"amount\":600,\"transactionId\":39}");
            }
        });
    }

    @Test
    public void lobbyAlipayPayEndsUnpaid() throws Exception {
        // dialog_2 pays with type 53, and its entrance fails with 6001, so the game gets -1 with
        // 支付失败:6001.
        payFromList("102", "dialog_2");
        run(next());
        assertEquals("nativeCallBackGetOrderId(6,53,102,null,null)", AppRun.lastReceived("nativeCallBackGetOrderId"));
        assertEquals("nativeCallBackSdkPay(-1,支付失败:6001,53)", result());
        // a second purchase of the product is a new order, so the game hears again
        payFromList("102", "dialog_2");
        run(next());
        assertEquals("nativeCallBackSdkPay(-1,支付失败:6001,53)", result());
    }

    @Test
    public void lobbyWebAndYeePayPaidAreStoredAndReported() throws Exception {
        CCAndroidApiSdk.sdkCommand("guest_commit_user_info", "8001", "", "", "");
        // dialog_4 opens a web pay page whose URL carries nickName and propType; no order request
        // is made, and the game gets type 10000000 once the alert is confirmed.
        payFromList("103", "dialog_4");
        assertTrue(payPage(lobby).startsWith("http://opay.example/bydr/carrier_card.html?nickName=ext&propType=103&"));
        assertEquals("请在网页中完成充值,充值成功前请勿关闭此对话框", alert(DialogInterface.BUTTON_POSITIVE));
        assertNull(AppRun.lastReceived("nativeCallBackGetOrderId"));
        assertEquals("nativeCallBackSdkPay(1,充值成功,10000000)", result());
        // the last success was the list's: a guest is shown it too
        CCAndroidApiSdk.sdkPay("104", "guest", "ext", "0", "12");
        idle();
        click("dialog_3");
        // The list's dialog_3 requests an order of type 11054 with thirdId not306 and paysum 12,
        // and the page URL's order begins bk11054x104x12xnot306x.
        assertTrue(payPage(lobby).startsWith("http://localhost/yeepay/pay?order=bk11054x104x12xnot306x"));
        assertEquals("nativeCallBackGetOrderId(12,11054,104,null,not306)", AppRun.lastReceived("nativeCallBackGetOrderId"));
        alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("nativeCallBackSdkPay(1,充值成功,11054)", result());
        // A success from the list stores INFULL_TYPE_LIST as the last successful type.
        assertEquals(CCAndroidApiSdk.INFULL_TYPE_LIST, CCGlobalMethod.GetSharedPreferencesInt(lobby, "int_last_infull_type_suc"));
        // The paysum 12 pay reports amount 1200, and the earlier web pay (paysum 6) reports 600.
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reports().contains("{\"accountId\":8001,\"amount\":1200,\"transactionId\":11054}");
            }
        });
        assertTrue(reports().contains("{\"accountId\":8001,\"amount\":600,\"transactionId\":10000000}"));
    }

    private static String reports() {
        // The bodies of every msgType 2 report, from all tests so far, are joined into one string
        // for the contains checks.
        StringBuilder pays = new StringBuilder();
        for (JSONObject report : AppRun.server.received("/api/data/report")) {
            if (report.optInt("msgType") == 2) {
                pays.append(report.optJSONObject("body"));
            }
        }
        return pays.toString();
    }

    @Test
    public void lobbyPayTypeChoice() throws Exception {
        // A guest with nothing stored gets wx; after sdk_prePay with "-2" and "0|0", which answers
        // "2", the next guest pay gets zfb.
        assertEquals("wx", pick("111").getStringExtra("type"));
        assertEquals("2", CCAndroidApiSdk.sdkCommand("sdk_prePay", "x", "6", "-2", "0|0"));
        assertEquals("zfb", pick("112").getStringExtra("type"));
        // A stored last success of 39 brings back wx.
        CCGlobalMethod.SetSharedPreferencesInt(lobby, "int_last_infull_type_suc", 39);
        assertEquals("wx", pick("113").getStringExtra("type"));
        // The temporary first type 53 gives zfb for one pay only: the pay after it gets wx again.
        CCAndroidApiSdk.SetTmpZFBFirstInfullType(53);
        assertEquals("zfb", pick("114").getStringExtra("type"));
        assertEquals("wx", pick("115").getStringExtra("type"));
        // the suggested list, in the order the config gives: WeChat first, preselected
        CCGlobalMethod.SetSharedPreferencesInt(lobby, "int_last_infull_type_suc", 0);
        // The config "2|1" sets the suggested list's order, so tp2id_pay pays with the first (wx)
        // and tp2id_select_1 picks the second (zfb).
        CCAndroidApiSdk.sdkCommand("sdk_prePay", "x", "6", "-3", "2|1");
        CCAndroidApiSdk.sdkPay("116", "guest", "ext", "0", "6");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CCThirdPaymentDlgV2);
        click("tp2id_pay");
        assertEquals("wx", next().getStringExtra("type"));
        CCAndroidApiSdk.sdkPay("117", "guest", "ext", "0", "6");
        idle();
        click("tp2id_select_1");
        click("tp2id_pay");
        assertEquals("zfb", next().getStringExtra("type"));
    }

    @Test
    public void lobbyFailureShowsTheListAgainOnce() throws Exception {
        // A failed picked pay does not answer the game at once; the full list is shown instead,
        // and only closing it sends -1 with type 99999999.
        run(pick("121"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CCThirdPaymentDlg);
        assertNull(AppRun.lastReceived("nativeCallBackSdkPay"));
        click("dialog_close");
        assertEquals("nativeCallBackSdkPay(-1,1,99999999)", result());
    }

    @Test
    public void lobbyOrderAnswerPrefixes() throws Exception {
        // An "er_" order answer shows the rest as an alert and sends the game 失败; "sm_" sends the
        // rest as the result message.
        ShadowOrderServer.answer = "er_下单太频繁";
        payFromList("131", "dialog_1");
        assertEquals("下单太频繁", alert(DialogInterface.BUTTON_POSITIVE));
        assertEquals("nativeCallBackSdkPay(-1,失败,39)", result());
        ShadowOrderServer.answer = "sm_已取消";
        payFromList("132", "dialog_1");
        assertEquals("nativeCallBackSdkPay(-1,已取消,39)", result());
        // "xe_" replaces the list with a new dialog, so the test waits for a different latest
        // dialog before closing it; the game then gets -1,1,39.
        ShadowOrderServer.answer = "xe_请选择其他支付方式";
        CCAndroidApiSdk.sdkPay("133", "user_123", "ext", "0", "6");
        idle();
        final Dialog list = ShadowDialog.getLatestDialog();
        click("dialog_1");
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != list;
            }
        });
        click("dialog_close");
        assertEquals("nativeCallBackSdkPay(-1,1,39)", result());
    }

    @Test
    public void lobbyPayRefusedWithoutChargeTypeOrForARepeatedOrder() throws Exception {
        // With the charge type at 0, sdkPay shows an alert and the game gets -1 with type 0; the
        // field is set back to THIRD_PAY_TYPE for the rest of the test.
        CCAndroidApiSdk.m_iThirdInfullType = 0;
        CCAndroidApiSdk.sdkPay("141", "user_123", "ext", "0", "6");
        idle();
        assertEquals("没有配置计费模式", alert(DialogInterface.BUTTON_POSITIVE));
        assertEquals("nativeCallBackSdkPay(-1,失败,0)", result());
        CCAndroidApiSdk.m_iThirdInfullType = CCAndroidApiSdk.THIRD_PAY_TYPE;
        // the game server answers the same order twice
        ShadowOrderServer.answer = "ok_bk53x142x6xnullx1&&out_trade_no=bk53x142x6xnullx1&total_amount=6&subject=142";
        payFromList("142", "dialog_2");
        run(next());
        assertEquals("nativeCallBackSdkPay(-1,支付失败:6001,53)", result());
        payFromList("142", "dialog_2");
        // The second entrance for the same order finishes at once; the sleep and idle give a late
        // answer time to arrive before the test asserts that there is none.
        assertTrue(run(next()).isFinishing());
        Thread.sleep(300);
        idle();
        assertNull(AppRun.lastReceived("nativeCallBackSdkPay"));
    }

    @Test
    public void payResultFromAnotherProcessIsRelayed() throws Exception {
        payFromList("151", "dialog_2");
        Intent entrance = next();
        // A pid other than this process makes the entrance start SdkPayXXMJJProcessActivity with
        // the result in extras instead of answering the game.
        entrance.putExtra("pid", android.os.Process.myPid() + 1);
        run(entrance);
        Intent relay = next();
        assertEquals(SdkPayXXMJJProcessActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals("paycallback", relay.getStringExtra("action"));
        assertTrue(relay.getStringExtra("pay_orderId_str").startsWith("bk53x151x6xnullx"));
        assertEquals(-1, relay.getIntExtra("pay_result_int", 0));
        assertEquals("支付失败:6001", relay.getStringExtra("pay_msg_str"));
        assertNull(AppRun.lastReceived("nativeCallBackSdkPay"));
        // Only running the relay activity delivers the result to the game.
        run(relay);
        assertEquals("nativeCallBackSdkPay(-1,支付失败:6001,53)", result());
    }

    @Test
    public void unityWeChatAndAlipayPay() throws Exception {
        unity();
        // A Unity pay gives its type (39) directly; the second pay is refused because the first is
        // still in progress, so only one order request reaches Unity.
        assertEquals("1", AndroidApiSdk.sdkPay("201", "u1", "ext", "0", "6", 39));
        // a second pay while one is in progress is refused
        AndroidApiSdk.sdkPay("202", "u1", "ext", "0", "6", 39);
        idle();
        assertEquals(Arrays.asList("nativeCallBackGetOrderId|6|39|201|null|wx00000000000000"), UnityPlayer.received);
        // This is the C# side's order answer: "ok_" followed by &&-separated fields, and it
        // continues the pay.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_u201&&wx00000000000000&&n1&&Sign=WXPay&&1000000001&&wxu201&&s1&&1");
        idle();
        run(next());
        assertEquals("nativeCallBackSdkPay|-1|未安装微信|39", unityLast());
        // Type 63 pays through the entrance that fails with 6001; its answer arrives later, so the
        // test waits for a nativeCallBackSdkPay entry.
        AndroidApiSdk.sdkPay("203", "u1", "ext", "0", "6", 63);
        idle();
        assertEquals("nativeCallBackGetOrderId|6|63|203|null|null", unityLast());
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_u203&&out_trade_no=u203");
        idle();
        run(next());
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unityLast().startsWith("nativeCallBackSdkPay");
            }
        });
        assertEquals("nativeCallBackSdkPay|-1|支付失败:6001|63", unityLast());
    }

    @Test
    public void unityWebAndYeePayPaid() throws Exception {
        Activity unity = unity();
        // A web pay makes no order request and loads the carrier_card page, which carries
        // propType=204.
        AndroidApiSdk.sdkPay("204", "u1", "ext", "0", "6", AndroidApiSdk.INFULL_TYPE_WEB);
        idle();
        assertTrue(payPage(unity).startsWith("http://pay.example/bydr/carrier_card.html?nickName=ext&propType=204&"));
        alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("nativeCallBackSdkPay|1|充值成功|10000000", unityLast());
        // the C# side answers xe_, shows its own list, and its YeePay button picks the type
        AndroidApiSdk.sdkPay("205", "u1", "ext", "0", "6", AndroidApiSdk.THIRD_PAY_TYPE);
        idle();
        // THIRD_PAY_TYPE requests an order with type 99999999; an "xe_" answer gives -2 with the
        // message, so the C# side can show its own list.
        assertEquals("nativeCallBackGetOrderId|6|99999999|205|null|null", unityLast());
        AndroidApiSdk.CallBackGetOrderIdEnd("xe_请选择支付方式");
        idle();
        assertEquals("nativeCallBackSdkPay|-2|请选择支付方式|99999999", unityLast());
        // Button 2 requests a new order with type 11054 and thirdId not306, and the second field
        // of its "ok_" answer is the page URL that gets loaded.
        AndroidApiSdk.ThirdPaymentDlgOnBtnPay(2);
        idle();
        assertEquals("nativeCallBackGetOrderId|6|11054|205|null|not306", unityLast());
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_u205&&http://localhost/yeepay/u205");
        idle();
        assertEquals("http://localhost/yeepay/u205", payPage(unity));
        alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("nativeCallBackSdkPay|1|充值成功|11054", unityLast());
    }

    /** Login answers with the device id, empty here. */
    @Test
    public void loginAnswersAtOnceOrThroughTheHandler() throws Exception {
        // Guest login answers at once; sdkLogin posts its answer to the main looper, so it arrives
        // only after idle, and Unity gets the same fields joined by "|".
        assertEquals("1", CCAndroidApiSdk.sdkLoginGuest("", "", "", "", ""));
        assertEquals("nativeCallBackSdkLogin(1,,1111,1111,0)", result("nativeCallBackSdkLogin"));
        assertEquals("1", CCAndroidApiSdk.sdkLogin("", "", "", "", ""));
        assertNull(AppRun.lastReceived("nativeCallBackSdkLogin"));
        idle();
        assertEquals("nativeCallBackSdkLogin(1,,1111,1111,0)", AppRun.lastReceived("nativeCallBackSdkLogin"));
        unity();
        AndroidApiSdk.sdkLoginGuest("", "", "", "", "");
        assertEquals(Arrays.asList("nativeCallBackSdkLogin|1||1111|1111|0"), UnityPlayer.received);
        AndroidApiSdk.sdkLogin("", "", "", "", "");
        assertEquals(1, UnityPlayer.received.size());
        idle();
        assertEquals(Arrays.asList("nativeCallBackSdkLogin|1||1111|1111|0", "nativeCallBackSdkLogin|1||1111|1111|0"), UnityPlayer.received);
    }
}
