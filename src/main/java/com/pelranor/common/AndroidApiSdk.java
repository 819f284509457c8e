/*
 * Bridges a Unity game to the Android activity and one SdkLogic instance. Lifecycle callbacks and
 * most calls are forwarded to SdkLogic, and results go back to Unity as pipe-delimited strings
 * through AndroidApi.SendUnityMsg. Ini must run first, because it stores the activity, creates the
 * message handler and loads agent and pay-type settings from the agent.txt asset. A payment moves
 * through handleSdkPayMsg, then handleInnerPayMsg (which asks Unity for an order id),
 * CallBackGetOrderIdEnd and handleOLPayMsg. It then goes to a web page, a dialog-guarded page or
 * SdkLogic.sdkPay, and ends in CallBackPayReuslt, with all state static and shared across these
 * steps.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelranor.sdk.SdkLogic;

import java.util.List;

public class AndroidApiSdk {
    /**
     * Pay-channel codes stored in m_iInFullType. handleInnerPayMsg and handleOLPayMsg choose a
     * route by comparing against them, and ThirdPaymentDlgOnBtnPay maps its buttons onto four of
     * them.
     */
    public static final int INFULL_TYPE_LIST = 1;
    public static final int INFULL_TYPE_ZFB = 63;
    public static final int INFULL_TYPE_WX = 39;
    public static final int INFULL_TYPE_YEEPAY = 11054;
    public static final int INFULL_TYPE_WEB = 10000000;
    public static final int THIRD_PAY_TYPE = 99999999;
    public static int m_iAgentID;
    /**
     * Both are read in Ini from agent.txt. handleSdkPayMsg refuses every payment when both are 0,
     * and pay codes 5, 6 and 9 use the SMS type as their channel.
     */
    public static int m_iThirdInfullType;
    public static int m_iSmsInfullType;
    public static int m_iSugFirstInfullType; //建议充值方式的第一种充值方式
    /**
     * Channel of the current payment. It is set by sdkPay, overridden for SMS pay codes or by
     * ThirdPaymentDlgOnBtnPay, and read by each later pay step and by the pay result messages.
     */
    public static int m_iInFullType;
    /**
     * Raw arguments of the pending sdkPay call, kept for nativeCallBackOpenThirdPayDlg and for
     * re-calling sdkPay from the WX notice dialog.
     */
    public static String m_strExtraCache;
    public static String m_strPayPriceCache;
    public static String m_strPayTypeCache;
    public static String m_strUserNameCache;

    /**
     * Stays empty until Ini loads it; handleInnerPayMsg treats any value shorter than 5 characters
     * as not configured for the WX channel.
     */
    public static String m_strWXAppId = "";

    public static SdkLogic m_pSdkLogic = new SdkLogic();
    /**
     * Holds 24 until Ini replaces it with the device SDK level; the get_android_head_version
     * command returns it as text.
     */
    public static int currentapiVersion = 24;
    public static int m_iZFBActivityOpen = 0; //支付宝充值是否开放
    public static int m_iPurchaseTagConfig = 0; //新的建议充值方式的配置标记,只接受1或2,其余为0

    /**
     * Only the ZFB, WX and LIST codes (63, 39, 1) are kept. Any other value, for example 11054,
     * resets the suggestion to 0.
     */
    public static void SetSugFirstInfullType(int infullType)
    {
        if (infullType == INFULL_TYPE_ZFB || infullType == INFULL_TYPE_WX || infullType == INFULL_TYPE_LIST)
        {
            m_iSugFirstInfullType = infullType;
        }
        else
        {
            m_iSugFirstInfullType = 0;
        }
    }

    //新的建议充值方式的配置标记,只接受1或2,其余情况全部清零
    public static void SetNewSugInfullTypeConfig(int iConfig, int iZFBActOpen)
    {
        // Example: (2, 1) stores 2 and 1, while (3, 1) stores 0 and 0, so the activity flag is
        // never kept without a valid config.
        if (iConfig == 1 || iConfig == 2)
        {
            m_iPurchaseTagConfig = iConfig;
            m_iZFBActivityOpen = iZFBActOpen;
        }
        else
        {
            m_iPurchaseTagConfig = 0;
            m_iZFBActivityOpen = 0;
        }
        Log.i("Unity", "@log SetNewSugInfullTypeConfig iConfig="+iConfig+",iZFBActOpen="+iZFBActOpen);
    }


    public static void Ini(Activity activity) {
        // Stored first because SdkLogic.Ini and every PokerConf read below take the activity as
        // their context.
        m_MainContext = activity;
        currentapiVersion = Build.VERSION.SDK_INT;
        Log.i("Unity", "currentapiVersion=" + currentapiVersion + ",23?24");
        m_pSdkLogic.Ini(m_MainContext);
        // A Handler built with the no-argument constructor binds to the Looper of the calling
        // thread. Ini must therefore run on a thread that has one, and every posted login and pay
        // message later runs on that thread. Calls that post messages before Ini would find
        // handlerMsg still null.
        handlerMsg = new SdkMsgHandler();

        m_iAgentID = PokerConf.AssetsGetValueInt(m_MainContext, "agent_id", "agent.txt", "agent_info");
        m_iThirdInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "charge_third_infull_type", "agent.txt");
        // The key is suffixed with the network operator reported by GlobalMethod, so each operator
        // can have its own SMS pay type in agent.txt.
        m_iSmsInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "sms_infull_type_" + GlobalMethod.GetNetWorkOperator(m_MainContext), "agent.txt");
        m_strWXAppId = PokerConf.AssetsGetValueStr(m_MainContext, "wx_appid", "agent.txt", "agent_info", "wx");
    }

    public static void onNewIntent(Intent intent) {
        m_pSdkLogic.onNewIntent(intent);
    }

    public static void onRestart() {
        m_pSdkLogic.onRestart();
    }

    public static void onStart() {
        m_pSdkLogic.onStart();
    }

    public static void onStop() {
        m_pSdkLogic.onStop();
    }

    public static void onResume() {
        m_pSdkLogic.onResume();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        m_pSdkLogic.onWindowFocusChanged(hasFocus);
    }

    public static void onPause() {
        m_pSdkLogic.onPause();
    }

    public static void onDestroyBeforeSuperDestroy() {
        m_pSdkLogic.onDestroyBeforeSuperDestroy();
    }

    public static void onDestroy() {
        m_pSdkLogic.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both receivers see every result, SdkLogic first.
        m_pSdkLogic.onActivityResult(requestCode, resultCode, data);
        AndroidApi.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        m_pSdkLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static String sdkLogin(String param1, String param2, String param3, String param4, String param5)
    {
        Log.i("Unity", "sdkLogin in----- " + param1);
        // Returns "1" at once. The login itself runs later on the handler thread via
        // handleLoginMsg, and its outcome reaches Unity separately.
        Message msg = new Message();
        msg.what = SDK_LOGIN_MSG;
        msg.obj = new ParamInfo(param1, param2, param3, param4, param5);
        handlerMsg.sendMessage(msg);
        return "1";
    }

    public static String sdkLoginGuest(String param1, String param2, String param3, String param4, String param5)
    {
        Log.i("Unity", "sdkLogin in----- " + param1);
        if (m_pSdkLogic.IfGuestNeedLogin()==true) {
            Message msg = new Message();
            msg.what = SDK_LOGIN_MSG;
            msg.obj = new ParamInfo(param1, param2, param3, param4, param5);
            handlerMsg.sendMessage(msg);
        }else{
            // When SdkLogic needs no guest login, success (code 1) is reported to Unity straight
            // away with the MAC address, the fixed value "1111" for imei and imsi, and rand 0.
            nativeCallBackSdkLogin(1, AndroidApi.GetMacAddr(), "1111", "1111", 0);
        }
        return "1";
    }

    public static String sdkPay(String strPayCode, String strUserId, String strExtra, String strPayType, String strPayPrice, int inFullType) {
        // m_strPayCodeCache doubles as the in-progress guard. It is set here and cleared only by
        // nativeCallBackSdkPay or nativeCallBackOpenThirdPayDlg, so a second request before then
        // is logged and dropped while still returning "1".
        if (m_strPayCodeCache.length() > 1) {
            Log.i("Unity", "sdkPay in- error is paying" + strPayCode + " " + strUserId + " " + strExtra + " " + strPayType + " " + strPayPrice);
            return "1";
        }
        m_strPayCodeCache = strPayCode;
        m_strUserNameCache = strUserId;
        m_strExtraCache = strExtra;
        m_strPayTypeCache = strPayType;
        m_strPayPriceCache = strPayPrice;
        m_iInFullType = inFullType;

        Log.i("Unity", "sdkPay in----- " + strPayCode + " " + strUserId + " " + strExtra + " " + strPayType + " " + strPayPrice + " " + inFullType);

        Message msg = new Message();
        msg.what = SDK_PAY_MSG;
        msg.obj = new ParamInfo(strPayCode, strUserId, strExtra, strPayType, strPayPrice);
        handlerMsg.sendMessage(msg);

        return "1";
    }

    public static String sdkCommand(String param1, String param2, String param3, String param4, String param5)//param1:command
    {
        // Commands handled here are matched case-insensitively. Any other command falls through to
        // SdkLogic.sdkCommand, which supplies the return value.
        if (param1.equalsIgnoreCase("open_telephone"))//打开拨号界面
        {
            Log.i("Unity", "sdkCommand open_telephone:" + param2);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param2));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_MainContext.startActivity(intent);
            return "1";
        } else if (param1.equalsIgnoreCase("glposinfo_enabled"))
        //使用GPS定位
        {
            return "0";

        } else if (param1.equalsIgnoreCase("glposinfo_f")
                || param1.equalsIgnoreCase("glposlocate_s")) {
            return "0";
        } else if (param1.equalsIgnoreCase("get_android_head_version"))
        //获取安卓版本
        {
            return "" + currentapiVersion;
        } else if (param1.equalsIgnoreCase("get_start_app_param"))
        //获取启动app时带过来的参数
        {
            String strdata;
            // Looks in the launch intent's extras first, then in the "data" query parameter of its
            // URI. Returns an empty string instead of null when neither has a value.
            strdata = getIntentExtraString(m_MainContext, "data");

            if (strdata == null) {
                strdata = getIntentUriDataString(m_MainContext, "data");
            }

            if (strdata == null) {
                strdata = "";
            }

            Log.i("Unity", "@log get_start_app_param  = " + strdata);
            return strdata;
        } else if (param1.equalsIgnoreCase("dmx_back_to_by_lobby") || param1.equalsIgnoreCase("back_to_by_lobby"))
        //通过scheme拉起其他app,并关闭当前界面
        {
            //param3=scheme   param2=data
            OpenAppByScheme(m_MainContext, param3, param2);
            // The activity is finished even when OpenAppByScheme finds no app for the scheme.
            m_MainContext.finish();
            return "";
        } else if (param1.equalsIgnoreCase("dmx_notchinfo_left") || param1.equalsIgnoreCase("notchinfo_left"))
        //添加刘海屏适配
        {
            Log.i("Unity", "notchinfo_left = " + NotchInfoHelper.m_iInsetLeft);
            // The left inset from NotchInfoHelper is returned as a decimal string.
            return NotchInfoHelper.m_iInsetLeft+"";
        }
        return m_pSdkLogic.sdkCommand(param1,param2,param3,param4,param5);
    }

    public static void sdkExtraCommond(String sdkName, Bundle bun) {
        m_pSdkLogic.sdkExtraCommond(sdkName, bun);
    }

    public static String closeGooglePay(String param1, String param2, String param3, String param4, String param5)
    {
        m_pSdkLogic.closeGooglePay(param1, param2, param3, param4, param5);
        return "1";
    }

    public static String getUnFinishedOrderStatus(String param1, String param2, String param3, String param4, String param5)
    {
        return m_pSdkLogic.getUnFinishedOrderStatus(param1, param2, param3, param4, param5);
    }


    /**
     * An empty value means no payment is in progress; see sdkPay.
     */
    public static String m_strPayCodeCache = "";


    public static Activity m_MainContext = null;

    public static Handler handlerMsg = null;

    /**
     * Routes posted messages by their what field to the login, pay, inner pay and order-id
     * handlers. Other codes reach only the base Handler.
     */
    static class SdkMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_LOGIN_MSG) {
                handleLoginMsg(msg);
            } else if (msg.what == SDK_PAY_MSG) {
                handleSdkPayMsg(msg);

            }else if (msg.what == INNER_PAY_MSG) {
                // INNER_PAY_MSG comes from ThirdPaymentDlgOnBtnPay or from the login polling
                // thread. Its msg is passed on so that handleInnerPayMsg runs the network check.
                handleInnerPayMsg(msg);

            } else if (msg.what == OL_PAY_MSG) {
                // obj holds the order-id string posted by CallBackGetOrderIdEnd.
                handleOLPayMsg((String)msg.obj);
            }

            super.handleMessage(msg);
        }
    }

    public static void nativeCallBackSdkLogin(int code, String mac, String imei, String imsi, int rand) {
        // Unity receives one pipe-delimited string led by the callback name. On the guest path
        // this gives "nativeCallBackSdkLogin|1|<mac>|1111|1111|0".
        AndroidApi.SendUnityMsg("nativeCallBackSdkLogin|" + code + "|" + mac + "|" + imei + "|" + imsi + "|" + rand);
    }

    public static void nativeCallBackSdkPay(int code, String strExt, int inFullType)
    {
        AndroidApi.SendUnityMsg("nativeCallBackSdkPay|" + code + "|" + strExt + "|" + inFullType);
        // Clearing the pay-code cache after reporting ends the in-progress state, so the next
        // sdkPay is accepted.
        m_strPayCodeCache = "";
    }


    public static void nativeCallBackGooglePayData(String orderid, String strPurchaseData, String strSignatrue) {
        AndroidApi.SendUnityMsg("nativeCallBackGooglePayData|" + orderid + "|" + strPurchaseData + "|" + strSignatrue);
    }

    public static void nativeCallBackGetOrderId(int iPayPrice, int inFullType, int iPayCode, String chargeSource, String thirdId) {
        AndroidApi.SendUnityMsg("nativeCallBackGetOrderId|" + iPayPrice + "|" + inFullType +
                "|" + iPayCode + "|" + chargeSource + "|" + thirdId);
    }
    public static void nativeCallBackOpenThirdPayDlg() {
        AndroidApi.SendUnityMsg("nativeCallBackOpenThirdPayDlg|" + m_strPayCodeCache + "|" + m_strUserNameCache +
                "|" + m_strExtraCache + "|" + m_strPayTypeCache + "|" + m_strPayPriceCache);
        // Also clears the in-progress guard, but only after the cached arguments have been sent.
        m_strPayCodeCache = "";
    }

    public static void navtiveNotice(int type, String notice) {
        AndroidApi.SendUnityMsg("navtiveNotice|" + type + "|" + notice);
    }

    public static void nativeCallBackShowYeePay() {
        AndroidApi.SendUnityMsg("nativeCallBackShowYeePay");
    }

    public static final int SDK_LOGIN_MSG = 0x01;

    public static final int SDK_PAY_MSG = 0x02;

    public static final int INNER_PAY_MSG = 0xa0;

    public static final int OL_PAY_MSG = 0xa1;

    public static final int USER_AGREEMENT = 0xa2;

    /**
     * Working state of the current payment, filled by handleSdkPayMsg and read by
     * handleInnerPayMsg and handleOLPayMsg. m_strOrderId starts as "WW" plus the agent id and is
     * replaced by the id from an "ok_" reply.
     */
    public static int m_iPayCode = 0;
    public static String m_strOrderId = null;
    public static String m_strUserName = null;
    public static String m_strExtra = null;
    public static float m_fPayPrice = 0;


    public static void handleLoginMsg(Message msg) {
        ParamInfo pInfo = (ParamInfo) msg.obj;
        m_pSdkLogic.sdkLogin(pInfo.P1, pInfo.P2, pInfo.P3, pInfo.P4, pInfo.P5);
    }

    //==============第三方充值方式选择界面============
    public static boolean m_bShowThirdDlg = false;
    /**
     * True only between handleInnerPayMsg requesting an order id and the first
     * CallBackGetOrderIdEnd that answers it.
     */
    public static boolean m_bWaitGetOrderId = false;

    public static void showThirdPayDialog(String notChooseThirdPay) {
    }

    //==============第三方充值方式选择界面============end


    public static void ThirdPaymentDlgOnBtnPay(int btnPayID)//1~4=支付宝、易宝支付、微信支付、WEB支付
    {
        Log.i("Unity", "ThirdPaymentDlg OnBtnPay iPayType = " + btnPayID);
        // Buttons map by position: 1 to ZFB (63), 2 to YEEPAY (11054), 3 to WX (39) and 4 to WEB
        // (10000000). Any id outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        int[] arrChargeType = {INFULL_TYPE_ZFB,INFULL_TYPE_YEEPAY,INFULL_TYPE_WX,INFULL_TYPE_WEB};

        m_iInFullType = arrChargeType[btnPayID-1];
        Message msg = new Message();
        // The message carries no obj. The handler passes it to handleInnerPayMsg, which checks the
        // network and then uses the price and pay code already set by handleSdkPayMsg.
        msg.what = INNER_PAY_MSG;
        handlerMsg.sendMessage(msg);
    }

    public static void handleSdkPayMsg(Message msg) {
        ParamInfo pInfo = (ParamInfo) msg.obj;
        // The "ios_check" pay code goes to SdkLogic.sdkPay with fixed arguments. It skips all the
        // state and pay flow below.
        if (pInfo.P1.equals("ios_check")) {
            m_pSdkLogic.sdkPay(0, "1", "2", 1, 1);
            return;
        }

        // P1 must parse as an integer and P5 as a float. Other text throws NumberFormatException
        // here, on the handler thread.
        m_iPayCode = Integer.parseInt(pInfo.P1);

        m_strUserName = pInfo.P2;

        m_strOrderId = "WW" + m_iAgentID;

        m_strExtra = pInfo.P3;

        m_fPayPrice = Float.parseFloat(pInfo.P5);

        Log.i("Unity", "handleSdkPayMsg in --" + m_iPayCode + " " + m_strOrderId + " " + m_fPayPrice + " m_strExtra:" + m_strExtra + " m_strUserName:" + m_strUserName);

        if (m_iThirdInfullType == 0 && m_iSmsInfullType == 0) {
            //失败提示
            CallBackPayReuslt(-3, "没有配置计费模式");
            return;
        }


        // Codes 5, 6 and 9 always use the SMS channel from agent.txt and fail with -3 when it is
        // 0. Other codes keep the channel given to sdkPay.
        if (m_iPayCode == 5 || m_iPayCode == 6 ||
                m_iPayCode == 9) { //默认走固定的短代计费模式
            if (m_iSmsInfullType == 0) {
                CallBackPayReuslt(-3, "没有配置短代计费模式");
                return;
            } else {
                m_iInFullType = m_iSmsInfullType;
            }
        } else {
            //需要登陆才能充值,等待登陆完成后再走内部充值
            if (m_pSdkLogic.checkMustLoginStatus(false) == 1) {
                // Status 1 from checkMustLoginStatus(false) means a login must finish first. This
                // thread polls every 200 ms, posts INNER_PAY_MSG once the status is 2, and ends
                // its loop on 3, while the request itself returns at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (m_pSdkLogic.checkMustLoginStatus(true) == 2) {
                                Log.i("Unity", "checkMustLoginStatus thread to innerpay------------");
                                Message msg = new Message();
                                msg.what = INNER_PAY_MSG;
                                handlerMsg.sendMessage(msg);
                                break;
                            }
                            if (m_pSdkLogic.checkMustLoginStatus(true) == 3) {
                                Log.i("Unity", "checkMustLoginStatus thread login error------------");
                                break;
                            }
                        }

                    }
                }).start();

                return;
            }
        }

        // Passing a null message skips the network check in handleInnerPayMsg.
        handleInnerPayMsg(null);
    }

    public static void handleInnerPayMsg(Message msg) {
        if (msg != null) {

            if (msg.what == INNER_PAY_MSG && AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")) {
                //失败提示
                CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
                return;
            }
        }

        // For WX with no usable app id, the user sees a notice whose button calls sdkPay again
        // with the cached arguments. No order id is requested on this path.
        if (m_iInFullType == INFULL_TYPE_WX && m_strWXAppId.length() < 5) {
            AlertDialog.Builder builder = null;
            builder = new AlertDialog.Builder(m_MainContext)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("请添加微信公众号\"demo_official\",通过公众号进行微信支付，还可领取免费兑换码哦")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        //确定提示
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sdkPay(m_strPayCodeCache, m_strUserNameCache, m_strExtraCache, m_strPayTypeCache, m_strPayPriceCache, m_iInFullType);
                        }
                    });
            builder.show();

        } else {
            // Set before any request so that CallBackGetOrderIdEnd accepts the reply; the WEB
            // branch calls it synchronously just below.
            m_bWaitGetOrderId = true;

            if (m_iInFullType == INFULL_TYPE_WEB) {
                // WEB needs no server order id. A fixed token with the "ok_" prefix goes straight
                // through CallBackGetOrderIdEnd, so handleOLPayMsg reaches webPay.
                CallBackGetOrderIdEnd("ok_WEBCHAREGEREQHAHAHA"); // 走WEB充值模式
            } else if (m_iInFullType == INFULL_TYPE_WX) {
                //微信充值通知unity请求订单号,并带上app_id
                nativeCallBackGetOrderId((int) m_fPayPrice, m_iInFullType, m_iPayCode, "null", m_strWXAppId);
            } else if (m_iInFullType == INFULL_TYPE_YEEPAY) {
                //yeepay
                nativeCallBackGetOrderId((int) m_fPayPrice, m_iInFullType, m_iPayCode, "null", "not306");
            } else {
                //第三方支付定制信息订单号
                Log.i("Unity", "handleInnerPayMsg nativeCallBackGetOrderId   source:" +
                        m_pSdkLogic.getOrderReqChargeSource(m_iPayCode, m_fPayPrice) +
                        " thirdId:" + m_pSdkLogic.getOrderReqThirdId());
                // Unity receives the price truncated to int, so 6.9 becomes 6, along with the
                // charge source and third-party id that SdkLogic derives.
                nativeCallBackGetOrderId((int) m_fPayPrice, m_iInFullType, m_iPayCode,
                        m_pSdkLogic.getOrderReqChargeSource(m_iPayCode, m_fPayPrice),
                        m_pSdkLogic.getOrderReqThirdId());
            }
        }
    }

    //获取订单号结束后的回调
    public static void CallBackGetOrderIdEnd(String strOrderId) {
        // A reply with no pending request, or a second reply to the same request, is logged and
        // ignored.
        if (m_bWaitGetOrderId != true) {
            Log.e("AndroidApiSdk", "CallBackGetOrderIdEnd error m_bWaitGetOrderId = false");
            return;
        }
        m_bWaitGetOrderId = false;
        Message msg = new Message();
        msg.what = OL_PAY_MSG;
        msg.obj = strOrderId;
        // Posted rather than handled inline, so handleOLPayMsg runs on the handler thread
        // whichever thread calls this.
        handlerMsg.sendMessage(msg);
    }

    public static void handleOLPayMsg(String strOrderId) {
        Log.i("Unity", "handleOLPayMsg  ---------m_iInFullType:" + m_iInFullType + "  PayPrice:" + m_fPayPrice + " strOrderId:" + strOrderId + "  ");

        // Replies start with a three-character status prefix. Anything of three characters or
        // fewer cannot carry a payload and fails with -3.
        if (strOrderId.length() <= 3) {
            CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
            return;
        }

        // Prefixes map to results: "er_" gives -3 with a dialog, "xe_" gives -2 and "sm_" gives
        // -1, each using the rest of the string as text. "ok_" starts the payment, and any other
        // prefix fails with -3. For example, "ok_A17" sets m_strOrderId to "A17".
        String head = strOrderId.substring(0, 3);
        if (head.equalsIgnoreCase("er_")) //失败,弹窗提示
        {
            CallBackPayReuslt(-3, strOrderId.substring(3));
            return;
        } else if (head.equalsIgnoreCase("xe_")) //失败
        {
            CallBackPayReuslt(-2, strOrderId.substring(3));
            return;
        } else if (head.equalsIgnoreCase("sm_")) //取消
        {
            CallBackPayReuslt(-1, strOrderId.substring(3));
            return;
        } else if (head.equalsIgnoreCase("ok_")) //charge_start
        {
            m_strOrderId = strOrderId.substring(3);
            if (m_iInFullType == INFULL_TYPE_WEB) //start webPay
            {
                webPay(m_iPayCode, m_strOrderId, m_strExtra, (int) m_fPayPrice, m_iInFullType);
            } else if (m_iInFullType== INFULL_TYPE_YEEPAY){
                //yeepay
                yeePay(m_iPayCode, m_strOrderId, m_strExtra, (int) m_fPayPrice, m_iInFullType);
            } else {
                //走第三方支付渠道，sdkPay，微信支付
                m_pSdkLogic.sdkPay(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
            }

        } else {
            CallBackPayReuslt(-3, "获取订单号异常,请检查您的网络");
        }
    }

    public static  void yeePay(int payCode,String  yeepayUrl,String strExtra,int payPrice,int infullTypeForm){
        String yeeStr = "&&";
        // The page address is everything after the first "&&", so "X&&Y" gives "Y". Without that
        // marker the payment fails with -2 and nothing is shown.
        int index = yeepayUrl.indexOf(yeeStr);
        String webUrl = null;

        if (index !=-1){
            webUrl = yeepayUrl.substring(index + yeeStr.length());
        }
        if (webUrl==null){
            CallBackPayReuslt(-2, "支付订单信息异常，请重试或者选择其他支付方式");
            return ;
        }
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(m_MainContext).setCancelable(false)
                .setTitle("提示")
                .setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
                .setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {  //确定提示
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(1, "充值成功");
                    }
                })
                .setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(-1, "取消充值");
                    }
                });
        // The dialog cannot be cancelled, so the payment finishes only when the user presses a
        // button, reporting 1 or -1. The page opens after the dialog is shown.
        builder.show();
        AndroidApi.OpenWebView(webUrl, "充值中心", "0");
    }


    public static void webPay(int payCode, String orderId, String strExtra, int payPrice, int infullTypeForm) {
        String URL = "http://pay.example/bydr/carrier_card.html?";

        // Each parameter is appended with a trailing '&', so the final address ends with '&'. The
        // nick name comes from strExtra and the amount from the int price.
        URL += "nickName="+strExtra+"&";
        URL += "propType="+payCode+"&";
        URL += "propId=0&";
        URL += "mac="+AndroidApi.GetMacAddr()+"&";
        URL += "imsi="+AndroidApi.GetIMSI()+"&";
        URL += "infullAmount="+payPrice+"&";

        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(m_MainContext).setCancelable(false)
                .setTitle("提示")
                .setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
                .setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {  //确定提示
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(1, "充值成功");
                    }
                })
                .setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt(-1, "取消充值");
                    }
                });
        // As in yeePay, the reported outcome is whichever button the user presses.
        builder.show();
        AndroidApi.OpenWebView(URL, "充值中心", "0");
    }


    public static void CallBackPayReuslt(int iResult, String strExt) {
        //除-1、-2、1外的结果,用strExt作为失败提示文案
        Log.i("Unity","CallBackPayReuslt " + iResult + " strExtra " + strExt + " " + m_iInFullType);
        // SdkLogic is told of every result before Unity, including results that wait on a dialog.
        m_pSdkLogic.callbackSdkPayResult(iResult);

        // Results -1, -2 and 1 go to Unity at once. Any other code shows a non-cancelable dialog
        // with strExt and reports -1 only when it is dismissed, so the in-progress guard in sdkPay
        // stays set until then.
        if (iResult == -1 || iResult == -2 || iResult == 1) {
            //无提示界面
            nativeCallBackSdkPay(iResult,strExt, m_iInFullType);
        } else {
            //失败提示
            AlertDialog.Builder builder = null;
            builder = new AlertDialog.Builder(m_MainContext).setCancelable(false)
                    .setTitle("提示")
                    .setMessage(strExt)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//确定提示
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nativeCallBackSdkPay(-1,"失败", m_iInFullType);
                        }
                    });
            builder.show();
        }
    }

    public static void CallBackGooglePayData(String strOrderId, String strPurchaseData, String strSignatrue) {
        nativeCallBackGooglePayData(strOrderId, strPurchaseData, strSignatrue);
    }

    private static boolean OpenAppByScheme(Activity activity, String packageSchemeName, String strData) {
        boolean retBol = false;

        String packageUrl = packageSchemeName + "://?data=" + strData;
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(packageUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager manager = activity.getPackageManager();
        // The intent is launched only when some activity resolves it, which avoids
        // ActivityNotFoundException. The returned value says whether an app was started.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        retBol = infos.size() > 0;
        if (retBol) {
            activity.startActivity(intent);
        }
        return retBol;
    }

    public static String getIntentUriDataString(Activity activity, String keyName) {
        Intent intent = activity.getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // Returns null when the intent has no URI or the URI lacks the parameter.
            return data.getQueryParameter(keyName);
        }
        return null;
    }

    public static String getIntentExtraString(Activity activity, String keyName) {
        String strRet = null;
        //第二种方式获取启动参数
        final Intent intent = activity.getIntent();
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Stays null when the intent has no extras, or when the key is missing or does not
            // hold a string.
            strRet = bundle.getString(keyName);
        }
        return strRet;
    }

    public static String GetOAID() {
        // This and the remaining methods pass straight through to SdkLogic.
        return m_pSdkLogic.GetOAID();
    }

    public static void ReportAccountRegister(String param_str) {
        m_pSdkLogic.ReportAccountRegister(param_str);
    }

    public static void ReportAccountLogin(String param_str) {
        m_pSdkLogic.ReportAccountLogin(param_str);
    }

    public static void ReportAccountInfull(String param_str) {
        m_pSdkLogic.ReportAccountInfull(param_str);
    }

    public static void ReportCustomEvent(String param_str) {
        m_pSdkLogic.ReportCustomEvent(param_str);
    }

    public static String GetApkDownloadUrl() {
        return m_pSdkLogic.GetApkDownloadUrl();
    }

}
