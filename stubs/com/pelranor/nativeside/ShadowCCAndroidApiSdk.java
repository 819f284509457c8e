// Stand-in for the game's native side of CCAndroidApiSdk: a Robolectric shadow of its native methods.
// nativeCallBackGetOrderId plays the game server: it answers "ok_" and a new order built from its
// arguments and a count, in the form that the pay route of that type reads.
package com.pelranor.nativeside;

import com.pelranor.common.CCAndroidApiSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CCAndroidApiSdk.class, isInAndroidSdk = false)
public class ShadowCCAndroidApiSdk {
    @Implementation
    protected static void nativeCallBackSdkLoginWithFullname(int iLoginType, String strUserName, String strSessionId,
            String strExtra, int iExtraValue, int iExtraValue2, int iExtraValue3) {
        GameSide.receive("nativeCallBackSdkLoginWithFullname", iLoginType, strUserName, strSessionId, strExtra,
                iExtraValue, iExtraValue2, iExtraValue3);
    }

    @Implementation
    protected static void nativeCallBackSdkLogin(int iLoginType, String strUserName, String strSessionId, String strExtra, int iExtraValue) {
        GameSide.receive("nativeCallBackSdkLogin", iLoginType, strUserName, strSessionId, strExtra, iExtraValue);
    }

    @Implementation
    protected static void nativeCallbackRealName(int nage1, int type, int nage2, int nage3) {
        GameSide.receive("nativeCallbackRealName", nage1, type, nage2, nage3);
    }

    @Implementation
    protected static void nativeCallBackShowYeePay() {
        GameSide.receive("nativeCallBackShowYeePay");
    }

    @Implementation
    protected static void navtiveNotice(int type, String notice) {
        GameSide.receive("navtiveNotice", type, notice);
    }

    @Implementation
    protected static String nativeCallBackSendHWData(String url, String data, String extra) {
        GameSide.receive("nativeCallBackSendHWData", url, data, extra);
        // An empty string for any input here, where the real native method returns what the game's
        // library gives back.
        return "";
    }

    @Implementation
    protected static String nativeCallBackScreenShot(String path) {
        GameSide.receive("nativeCallBackScreenShot", path);
        return "";
    }

    @Implementation
    protected static void nativeCallBackActiveInfo(String data) {
        GameSide.receive("nativeCallBackActiveInfo", data);
    }

    @Implementation
    protected static void nativeCallBackGooglePayData(String data1, String data2, String data3) {
        GameSide.receive("nativeCallBackGooglePayData", data1, data2, data3);
    }

    @Implementation
    protected static void nativeCallBackSdkPay(int iPayResult, String param, int iInfullType) {
        GameSide.receive("nativeCallBackSdkPay", iPayResult, param, iInfullType);
    }

    // counts the orders issued, so that each request gets a new one, as from a game server
    private static int orders = 0;

    @Implementation
    protected static String nativeCallBackGetOrderId(int paysum, int payType, int payCode, String chargeSource, String thirdId) {
        GameSide.receive("nativeCallBackGetOrderId", paysum, payType, payCode, chargeSource, thirdId);
        // The order is built here from the arguments and a counter that rises by one on each call,
        // where the real method leaves the order to the game; paysum 600, payType 2, payCode 7,
        // thirdId t gives bk2x7x600xtx1 on the first call.
        String order = "bk" + payType + "x" + payCode + "x" + paysum + "x" + thirdId + "x" + (++orders);
        if (payType == CCAndroidApiSdk.INFULL_TYPE_WX) {
            // order&&appid&&noncestr&&package&&partnerid&&prepayid&&sign&&timestamp
            long ts = System.currentTimeMillis() / 1000;
            return "ok_" + order + "&&wx00000000000000&&n" + ts + "&&Sign=WXPay&&1000000001&&wx" + order
                    + "&&" + Integer.toHexString(order.hashCode()) + "&&" + ts;
        } else if (payType == CCAndroidApiSdk.INFULL_TYPE_ZFB) {
            return "ok_" + order + "&&out_trade_no=" + order + "&total_amount=" + paysum + "&subject=" + payCode;
        } else if (payType == CCAndroidApiSdk.INFULL_TYPE_YEEPAY) {
            return "ok_" + order + "&&http://localhost/yeepay/pay?order=" + order;
        }
        return "ok_" + order;
    }
}
