/*
 * Connects the game's SDK calls to payment, sharing, login, verification, real-name and privacy
 * helpers, and reports results back through CCAndroidApiSdk. Ini must run first, because every
 * path uses the static m_mainActivity it sets. sdkCommand is a string-keyed dispatcher that
 * returns a string. Most actions run asynchronously, return "2" at once and later deliver their
 * outcome with CCAndroidApiSdk.navtiveNotice, while get_verify_token blocks its caller until the
 * answer arrives. Account state from the newplayer and guest_commit_user_info commands feeds the
 * BokeAdservingSDK register, login and payment reports.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dallatro.adserving.report.main.BokeAdservingSDK;
import com.pelranor.bydrqp.PrivacyLogic;
import com.pelranor.common.CCAndroidApi;
import com.pelranor.common.CCAndroidApiSdk;
import com.pelranor.common.CCSdkLogicBase;
import com.pelranor.sdkpay.SdkPayCallback;
import com.pelranor.sdkpay.SdkPayEntranceActivity;
import com.lorretec.bkby.wxapi.WXEntryActivity;
import com.lorretec.sdkverify.VerifyLogic;
import com.lorretec.zfbutil.ZhiFuBaoAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class CCSdkLogic extends CCSdkLogicBase {
    /**
     * Static so the static callbacks below can reach the activity set by Ini.
     */
    public static  Activity m_mainActivity;
    private String luckyStarType = "";
    private String luckyStarPrice = "";
    /**
     * Set by guest_commit_user_info and used in every later ad report; stays 0 until then.
     */
    int accountId = 0;
    /**
     * Marks that the next committed account is new, so its registration is reported once.
     */
    private boolean bNewPlayerAccount = false;

    @Override
    public void Ini(Activity mainActivity){
        m_mainActivity = mainActivity;
    }

    @Override
    public void  onNewIntent (Intent intent){
        super.onNewIntent(intent);

    }

    /**
     * Index 39 goes to WXStartPay and every other index to ZFBStartPay; both pass their result
     * unchanged to CCAndroidApiSdk.CallBackPayReuslt.
     */
    public void  sdkPay( int payType, String orderId, String transId, float price, int paytypeIndex)
    {
        // 微信，支付宝获取分享或者支付信息
        System.out.println("sdkPay in CCSdkLogic ----- " + payType + " " + orderId + " " + transId + " " + price + " " + paytypeIndex + ":" );
        if (paytypeIndex == 39) {
            SdkPayEntranceActivity.WXStartPay(payType, orderId, transId, price, m_mainActivity, new SdkPayCallback() {
                @Override
                public void CallBackSdkPayReuslt(int result, String comment) {
                    CCAndroidApiSdk.CallBackPayReuslt(result, comment);
                }
            });
        }
        else
        {
            SdkPayEntranceActivity.ZFBStartPay(payType, orderId, transId, price, m_mainActivity, new SdkPayCallback() {
                @Override
                public void CallBackSdkPayReuslt(int result, String comment) {
                    CCAndroidApiSdk.CallBackPayReuslt(result, comment);

                }
            });
        }

    }

    public boolean callbackSdkPayResult(int result ) {
        super.callbackSdkPayResult(result);
        // Only a result of 1 is reported. It uses the price and type of the pay in progress, on
        // every route, and the last committed accountId, which is 0 if none was committed. The
        // fractional part is dropped before scaling: a price of 6.5 gives 600.
        if (result == 1)
        {
            // 充值成功
            BokeAdservingSDK.reportAccountInfull(accountId, ((int)CCAndroidApiSdk.m_fPayPrice)*100, CCAndroidApiSdk.m_iInFullType);
        }
        // False is returned on every path, whatever the result.
        return false;
    }

    @Override
    public void onPause(){
    }

    @Override
    public void onResume(){
        System.out.println("@log CCSdkLogic.onResume:");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs after the base class has handled the result.
        System.out.println("onActivityResult:" + requestCode + "; " + resultCode + " <" + data);
    }

    @Override
    public void sdkExtraCommond( String owner, Bundle info){
        System.out.println("sdkExtraCommond:" + owner);
        // Only the GameShare owner is handled and other owners are ignored; for it, info must be
        // non-null.
        if (owner.equalsIgnoreCase("GameShare")) {
            String strShareType = info.getString("strShareType");
            String strSharedImageURL = info.getString("strSharedImageURL");
            String strTitle = info.getString("strTitle");
            String strSharedText = info.getString("strSharedText");
            String strAppId = info.getString("strAppId");
            String strAppKey = info.getString("strAppKey");
            String strDownloadUrl = info.getString("strDownloadUrl");
            String szAppKeyUrl = info.getString("szAppKeyUrl");
            // Integer.valueOf throws NumberFormatException when strShareType is missing or not a
            // number, and the share is aborted.
            int shareType = Integer.valueOf(strShareType);
            switch (shareType) {
                // Types 0, 1, 3 and 5 do nothing, as does any type without a case.
                case 0://"分享好友";
                {
                }
                break;
                case 1://"分享朋友圈";
                {
                }
                break;
                case 2://"分享微信";
                {
                    // Type 2 prepares a non-timeline share and also passes the whole info bundle
                    // plus msgType and msgVersion extras, which the other cases omit.
                    WXEntryActivity.IniShareInfo(strTitle, strSharedText, strDownloadUrl, strAppId, false);
                    // 微信分享
                    Intent i = new Intent(m_mainActivity, WXEntryActivity.class);
                    i.putExtra("msgType", 1);
                    i.putExtra("msgVersion", 1);
                    i.putExtra("bundle", info);
                    m_mainActivity.startActivity(i); // 启动自定义的Activity WXShareActivity
                }
                break;
                case 3: // qq分享
                {
                }
                break;
                case 4: // "分享朋友圈";
                {
                    // Type 4 differs from 2 only by the true flag and by starting the activity
                    // without extras.
                    WXEntryActivity.IniShareInfo(strTitle, strSharedText, strDownloadUrl, strAppId, true);
                    // 微信分享
                    Intent i = new Intent(m_mainActivity, WXEntryActivity.class);
                    m_mainActivity.startActivity(i); // 启动自定义的Activity WXShareActivity

                }
                break;

                case 5: // "分享微信";
                {
                }
                break;

                case 8: // 微信图片分享
                {
                    System.out.print(strTitle+","+strSharedText+","+strSharedImageURL+","+strAppId);
                    // As in the other active cases, WXEntryActivity's static share data is set
                    // before the activity starts.
                    WXEntryActivity.IniShareImageInfo(strTitle, strSharedText, strSharedImageURL, strAppId);
                    Intent i = new Intent(m_mainActivity, WXEntryActivity.class);
                    m_mainActivity.startActivity(i); // 启动自定义的Activity WXShareActivity
                }
                break;

                case 9: // 微信小程序
                {
                    System.out.print(strTitle+","+strSharedText+","+strSharedImageURL+","+strAppId);
                    // Type 9 passes only the app id.
                    WXEntryActivity.IniSmallGameLaunchPar(strAppId);
                    // 微信小游戏分享
                    Intent i = new Intent(m_mainActivity, WXEntryActivity.class);
                    m_mainActivity.startActivity(i); // 启动自定义的Activity WXShareActivity


                }
                break;

            }
            ;
        }
    }

    // method = lucky_star_init
    @Override
    public  String sdkCommand(String command, String P1, String P2, String P3, String P4){
        // Matching is case-insensitive here, but newplayer, guest_commit_user_info and
        // getUpdateUrl below need their exact case.
        if (command.equalsIgnoreCase("lucky_star_init")){
            luckyStarType = P1;    // 幸运星的类型，如quick_lucky_star
            luckyStarPrice = P2;     // 幸运星的价格
            // Stores P1 and P2 and returns the fixed string 480.
            return "480";
        }
        if (command.equalsIgnoreCase("sdk_prePay")){
            // 自定义预支付逻辑
            try {

                System.out.println("@log sdk_prePay P3=" + P2 + ",P4=" + P3 + ",P5=" + P4);
                // 利用p3,p4判定应该使用微信还是支付宝
                int nDisWxSugType = Integer.parseInt(P3);
                if ( nDisWxSugType == -1 )
                {
                    CCAndroidApiSdk.SetSugFirstInfullType(39);
                }
                else if ( nDisWxSugType == -2 )
                {
                    CCAndroidApiSdk.SetSugFirstInfullType(53);
                }
                else if ( nDisWxSugType == -3 )
                {
                    CCAndroidApiSdk.SetSugFirstInfullType(1);
                }
                else if ( nDisWxSugType > 0 )
                {
                    int nPrice=Integer.parseInt(P2);
                    if (nPrice <= nDisWxSugType) {
                        CCAndroidApiSdk.SetSugFirstInfullType(39);
                    } else {
                        CCAndroidApiSdk.SetSugFirstInfullType(53);
                    }
                }
                else
                {
                    CCAndroidApiSdk.SetSugFirstInfullType(0);
                }

                // P4 is two integers joined by a bar, so 3|5 calls SetNewSugInfullTypeConfig(3,
                // 5). Any parse failure is only logged, and if only P4 is bad, the type chosen
                // above stays set.
                String[] strEachArray= P4.split("\\|");
                CCAndroidApiSdk.SetNewSugInfullTypeConfig(Integer.parseInt(strEachArray[0]), Integer.parseInt(strEachArray[1]));
            }
            catch(Exception e){
                System.out.println("e="+ e.toString());
            }
            // Returned whether or not parsing succeeded.
            return "2";
        }

        if (command.equals("newplayer"))
        {
            bNewPlayerAccount = true;
        }
        else if (command.equals("guest_commit_user_info"))
        {
            // A non-numeric P1 throws NumberFormatException to the caller, since this branch has
            // no try.
            accountId = Integer.parseInt(P1);
            if ( bNewPlayerAccount )
            {
                // 第一次注册
                BokeAdservingSDK.reportAccountRegister(accountId);
            }
            // Cleared after every commit, so registration is reported only for the first commit
            // after newplayer, while a login is reported for each commit.
            bNewPlayerAccount = false;
            // 每次登录
            BokeAdservingSDK.reportAccountLogin(accountId);
        }
        else if (command.equals("getUpdateUrl"))
        {
            // With no URL set, this falls through and returns 1.
            if (CCAndroidApi.m_strBokeAdApkUrl != null) {
                return CCAndroidApi.m_strBokeAdApkUrl;
            }
        }
        else if ( command.equalsIgnoreCase("get_verify_token") )
        {
            // The old token is cleared before the request, and the flag is raised before posting
            // so the loop below waits for this answer.
            verifyRes = null;
            m_bWaitVerifyRes = true;
            m_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VerifyLogic.StartVerifyLogic(m_mainActivity, new VerifyLogic.IVerifyCallback() {
                        @Override
                        public void callbackVerifyRes(int errorCode, String szVerifyRes) {
                            if ( errorCode == 0 )
                            {
                                verifyRes = szVerifyRes;
                                m_bWaitVerifyRes = false;
                            }
                            else
                            {
                                // On error the caller gets 000, and the message is shown as a
                                // toast.
                                verifyRes="000";
                                Toast.makeText(m_mainActivity, szVerifyRes, Toast.LENGTH_SHORT).show();
                                m_bWaitVerifyRes = false;
                            }
                        }
                    });
                }
            });
            // The calling thread polls every 100 ms until the UI-thread callback clears the flag;
            // both fields are static volatile so the callback's writes are seen here. An interrupt
            // is only logged, and polling continues.
            while( m_bWaitVerifyRes )
            {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return verifyRes;
        }
        else if ( command.equalsIgnoreCase("getwxlogin") )
        {
            // 调用getwxlogin
            m_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Login runs on the UI thread; its result arrives later through
                    // wxLoginCallback, not through this method's return.
                    WXEntryActivity.StartLogin(m_mainActivity.getApplicationContext(), P1, new WXEntryActivity.IWXLoginCallback() {
                        @Override
                        public void callbackWxLogin(int errorCode, String strCode, String strState, String strCountry) {
                            JSONObject loginRet = new JSONObject();
                            try {
                                loginRet.put("name", "wxlogincallback");
                                loginRet.put("error", errorCode);
                                loginRet.put("trans", strCode);
                                loginRet.put("msg", strState);
                                // A null strCountry is sent as an empty appId.
                                loginRet.put("appId", (strCountry!=null?strCountry:""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If a put fails, the notice is still sent with the fields added so
                            // far.
                            wxLoginCallback(errorCode, loginRet.toString());
                        }
                    });
                }
            });
            return "2";
        }
        else if ( command.equalsIgnoreCase("zfbonekeyrealname") )
        {
            return zfbOnekeyRealnameAsyn(P1);
        }
        else if ( command.equalsIgnoreCase("bkby_privacy") )
        {
            return privacyCheck(P1);
        }

        // Commands with no match, and matched ones without their own return, end here.
        return "1";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }

    public String privacyCheck( final String cacheKey )
    {
        // The config is checked on every call before the cache is consulted.
        PrivacyLogic.CheckConfig(m_mainActivity);
        if ( PrivacyLogic.IfCacheAgreed(cacheKey) )
        {
            // With agreement already cached, notice 18 is sent at once with 1 and no dialog is
            // shown.
            CCAndroidApiSdk.navtiveNotice(18, "1");
        }
        else {
            PrivacyLogic.StartUserCheckPrivacy(m_mainActivity, 0, new PrivacyLogic.IPrivacyCallbak() {
                @Override
                public void CallbackUserAgree(boolean bAgree) {
                    if ( bAgree )
                    {
                        // Only agreement is cached, so after a refusal the dialog appears again on
                        // the next call with the same key.
                        PrivacyLogic.SetCacheAgreed(cacheKey);
                    }
                    if (bAgree) {
                        CCAndroidApiSdk.navtiveNotice(18, "1");
                    }
                    else{
                        CCAndroidApiSdk.navtiveNotice(18, "0");
                    }
                }
            });
        }
        // The outcome always comes through notice 18, so callers get 2 in both branches.
        return "2";
    }

    public static void  wxLoginCallback(int errorCode, String strRet)
    {
        // errorCode is not used here; it is already inside the JSON sent with notice 15.
        CCAndroidApiSdk.navtiveNotice(15, strRet);
    }
    static volatile boolean m_bWaitVerifyRes = false;
    static volatile String verifyRes;


    public static String zfbOnekeyRealnameAsyn(final String info)
    {
        ZhiFuBaoAuth zhiFuBaoAuth = new ZhiFuBaoAuth();
        // Starts the real-name flow and returns 2 at once; the outcome goes out later with notice
        // 16, with the original info echoed as trans.
        zhiFuBaoAuth.StartAuth(m_mainActivity, info, new ZhiFuBaoAuth.IZhiFuBaoAuthCallback() {
            @Override
            public void CallBackAuthReuslt(int result,  String content) {
                JSONObject authRet = new JSONObject();
                try {
                    authRet.put("name", "zfbonekeyrealname");
                    authRet.put("error", result);
                    authRet.put("msg", content);
                    authRet.put("trans", info);
                    // Only a result of 0 also calls SetTmpZFBFirstInfullType with 53 before the
                    // notice.
                    if ( result == 0 )
                    {
                        // 实名认证成功，设置一次支付宝充值
                        CCAndroidApiSdk.SetTmpZFBFirstInfullType(53);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CCAndroidApiSdk.navtiveNotice(16, authRet.toString());
            }
        });
        return "2";
    }
}
