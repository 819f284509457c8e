/*
 * A smaller variant of the SDK glue that reports through AndroidApiSdk. Ini stores the activity
 * and checks the pay service binding, sdkPay routes payments by type index, and sdkExtraCommond
 * starts WXEntryActivity shares. The order-request getters delegate to SdkPayEntranceActivity. Ini
 * must run before any other call, because all of them use the static m_mainActivity.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorretec.bkby.wxapi.WXEntryActivity;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.SdkLogicBase;
import com.pelranor.sdkpay.SdkPayCallback;
import com.pelranor.sdkpay.SdkPayEntranceActivity;
import com.pelranor.sdkpay.SdkPayOrderRequestDelegate;

public class SdkLogic extends SdkLogicBase {
    public static  Activity m_mainActivity;
    private String luckyStarType = "";
    private String luckyStarPrice = "";

    @Override
    public void Ini(Activity mainActivity){
        m_mainActivity = mainActivity;
        // The binding is checked as soon as the activity is known, before any payment can start.
        SdkPayEntranceActivity.CheckBindService(m_mainActivity, "xxmjj");
    }

    private boolean m_bFixWxFirstLoginBug = false;

    public void  sdkPay( int payType, String orderId, String transId, float price, int paytypeIndex)
    {
        // 微信，支付宝获取分享或者支付信息
        System.out.println("sdkPay in SdkLogic ----- " + payType + " " + orderId + " " + transId + " " + price + " " + paytypeIndex + ":" );
        // Index 39 uses WXStartPay, 53 and 63 use ZFBStartPay, and any other index uses the
        // generic SdkPay. All three report the pay result to AndroidApiSdk.CallBackPayReuslt.
        if (paytypeIndex == 39) {
            SdkPayEntranceActivity.WXStartPay(payType, orderId, transId, price, m_mainActivity, new SdkPayCallback() {
                @Override
                public void CallBackSdkPayReuslt(int result, String comment) {
                    AndroidApiSdk.CallBackPayReuslt(result, comment);
                }
            });
        }
        else if(paytypeIndex == 63 || paytypeIndex == 53 || paytypeIndex == 63)
        {
            SdkPayEntranceActivity.ZFBStartPay(payType, orderId, transId, price, m_mainActivity, new SdkPayCallback() {
                @Override
                public void CallBackSdkPayReuslt(int result, String comment) {
                    AndroidApiSdk.CallBackPayReuslt(result, comment);

                }
            });
        }
        else
        {
            // Only this route takes an order-request delegate, which passes each order-id response
            // straight to AndroidApiSdk.nativeCallBackGetOrderId.
            SdkPayEntranceActivity.SdkPay(paytypeIndex, payType, orderId, transId, price, m_mainActivity, null, new SdkPayCallback() {
                @Override
                public void CallBackSdkPayReuslt(int result, String comment) {
                    AndroidApiSdk.CallBackPayReuslt(result, comment);
                }
            }, new SdkPayOrderRequestDelegate() {
                @Override
                public void CallbackReqGetSdkChargetOrder( int orderType, int code, int chargeType, String orderId, String orderNetType) {
                    System.out.println("sdkPay in thirdorderreq ----- " + orderType + " " + code + " " + chargeType + " " + orderId + " " + orderNetType + ":" );
                    AndroidApiSdk.nativeCallBackGetOrderId( orderType,code,chargeType,orderId,orderNetType);
                }
            });
        }

    }

    @Override
    public void callbackSdkPayResult(int result ) {
        // Adds nothing to the base class handling.
        super.callbackSdkPayResult(result);
    }

    @Override
    public void onPause(){
    }

    @Override
    public void onResume(){
        System.out.println("@log SdkLogic.onResume:");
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
        // Other owners are ignored; for GameShare, info must be non-null.
        if (owner.equalsIgnoreCase("GameShare")) {
            String strShareType = info.getString("strShareType");
            String strSharedImageURL = info.getString("strSharedImageURL");
            String strTitle = info.getString("strTitle");
            String strSharedText = info.getString("strSharedText");
            String strDownloadUrl = info.getString("strDownloadUrl");
            String strAppId = info.getString("strAppId");
            String strAppKey = info.getString("strAppKey");
            String szAppKeyUrl = info.getString("szAppKeyUrl");
            // As in CCSdkLogic: 2/4 share a webpage to chat/timeline, 8 an image, 9 opens the mini
            // program; other types do nothing. A missing or non-numeric strShareType throws here.
            int shareType = Integer.valueOf(strShareType);
            if (shareType == 2 || shareType == 4) {
                WXEntryActivity.IniShareInfo(strTitle, strSharedText, strDownloadUrl, strAppId, shareType == 4);
            } else if (shareType == 8) {
                WXEntryActivity.IniShareImageInfo(strTitle, strSharedText, strSharedImageURL, strAppId);
            } else if (shareType == 9) {
                WXEntryActivity.IniSmallGameLaunchPar(strAppId);
            } else {
                return;
            }
            // Reached only by types 2, 4, 8 and 9, after the static share data has been set.
            m_mainActivity.startActivity(new Intent(m_mainActivity, WXEntryActivity.class));
        }
    }

    // method = lucky_star_init
    @Override
    public String sdkCommand(String command, String P1, String P2, String P3, String P4){
        // Only lucky_star_init is known here: it stores P1 and P2 and returns 480, and every other
        // command returns 1.
        if (command.equalsIgnoreCase("lucky_star_init")){
            luckyStarType = P1;    // 幸运星的类型，如quick_lucky_star
            luckyStarPrice = P2;     // 幸运星的价格
            return "480";
        }

        return "1";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }

    @Override
    public String getOrderReqThirdId(){
        // Both order-request values come from SdkPayEntranceActivity with the main activity, so
        // Ini must have run.
        return SdkPayEntranceActivity.getOrderReqThirdId(m_mainActivity);
    }

    @Override
    public String getOrderReqChargeSource(int infullTypeIndex, float price){
        return SdkPayEntranceActivity.getOrderReqChargeSource(m_mainActivity, infullTypeIndex, price);
    }

}
