/*
 * Supplies default behaviour for a set of SDK hooks: activity lifecycle events, login, payment,
 * reporting and identifiers. Each lifecycle and reporting hook is empty, and each query returns a
 * fixed value, so code holding this type runs with no SDK behind it. sdkLogin is the only method
 * with an effect: it reports a fixed login result at once.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SdkLogicBase {

    public void Ini(Activity activity)
    {
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
    }


    public void onStart() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }


    public void onPause(){

    }
    public void onDestroyBeforeSuperDestroy(){
    }
    public void onDestroy() {
    }

    public void onRestart()
    {
    }

    public void onStop()
    {
    }
    /**
     * An empty URL is returned.
     */
    public String GetApkDownloadUrl()
    {
        return "";
    }



    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


    /**
     * Returns "1" for any command and ignores all parameters.
     */
    public String  sdkCommand(String strCmd,String strParam1,String strParam2,String strParam3,String strParam4)
    {
        return "1";
    }




    /**
     * Builds a Bundle and reads its values straight back, then calls the native login callback
     * synchronously with type 1, the MAC address from AndroidApi, uid and name "1111" and login
     * type 0; all parameters are ignored.
     */
    public void  sdkLogin(String strCmd,String strParam1,String strParam2,String strParam3,String strParam4)
    {
        Log.i("Unity","SdkLogicBase:sdkLogin--");
        int iType=1;
        Bundle params = new Bundle();
        params.putString("sdkuid", "1111");
        params.putString("sdkname",  "1111");
        params.putInt("logintype", 0);

        AndroidApiSdk.nativeCallBackSdkLogin(iType, AndroidApi.GetMacAddr(),params.getString("sdkuid"),params.getString("sdkname"),params.getInt("logintype"));
    }

    /**
     * Always returns 0.
     */
    public int checkMustLoginStatus(boolean bEnterScene)
    {
        return 0;
    }

    //检查是否是游客，游客是否要升级为正式用户
    public boolean IfGuestNeedLogin()
    {
        return false;
    }
    public void sdkExtraCommond(String strExtraCommand,Bundle param)
    {
    }

    //支付接口
    public void sdkPay(int iPayCode,String strOrderId,String strExtra,float fPayPrice,int iInfullType)
    {

    }






    public void callbackSdkPayResult(int iRet)
    {
    }

    public void closeGooglePay(String strPackageName,String strPid,String strPayCode,String strOrderID,String strReceipt)
    {
    }
    
    //查询是否有未完成的订单
    public String getUnFinishedOrderStatus(String strCpPayId,String strPartnerUidBindSdk,String strCpUid,String strPayPlatformId,String strBak)
    {
        // Always returns "0", whatever order details are passed.
        return "0";
    }

    //游戏信息上报
    public void ReportAccountRegister(String strJson)
    {
    }

    public void ReportAccountLogin(String strJson)
    {
    }

    public void ReportAccountInfull(String strJson)
    {
    }

    public void ReportCustomEvent(String strJson)
    {
    }

    public String getOrderReqThirdId()
    {
        // Returns the four-letter string "null", not a null reference, so a caller's null check
        // will not see it as missing.
        return "null";
    }

    public String getOrderReqChargeSource(int iPayCode,float fPayPrice)
    {
        // Also the string "null", whatever code or price is passed.
        return "null";
    }

    public String GetOAID()
    {
        // An empty string is returned, never null.
        return "";
    }


}
