/*
 * Gives the default behaviour that SDK-specific subclasses override: payment, login, real-name
 * checks, commands and activity lifecycle hooks. Most hooks are empty or return fixed values. A
 * few report straight back to native code through CCAndroidApiSdk. One static cache, filled from
 * an asset config, is shared by every instance. onNewIntent reads a JSON "data" value from the
 * launching intent and forwards it to native code as notice 20004.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelranor.byol.PokerConf;

import org.json.JSONObject;

public abstract class CCSdkLogicBase {
    /**
     * Null until IfSdkCalledRealName first runs, then reused on every later call.
     */
    static String strSDKCalledRealName=null;

    public boolean callbackSdkPayResult(int iResult){
        return false;
    }
    public String getBkbySchemeForRrturn(Activity act){
        return act.getPackageName();
    }

    public void sdkPay(int iPayCode, String strOrderId, String strExtra, float fPayPrice, int iInfullType){

    }
    public void sdkLogin(String phone, String password, String verifycode, String str4, String str5){
        System.out.println("@log CCSdkLogicBase:sdkLogin--");
        // The default login reports success code 1 at once, with the device MAC address and fixed
        // literal values.
        CCAndroidApiSdk.nativeCallBackSdkLogin(1, CCAndroidApi.GetMacAddr(), "1111", "1111", 0);
    }
    public String sdkCommand(String command, String param, String str3, String str4, String str5){
        return "1";
    }

    public void sdkRealName(String name, String cardid, String str3, String str4, String str5){
        System.out.println("@log sdkRealName default");
        // Reports a fixed result back to native code without checking name or cardid.
        CCAndroidApiSdk.nativeCallbackRealName(100, -1, 0, 0);
    }


    public void callbackSdkRealname(int username){
    }

    public void sdkExtraCommond(String command, Bundle extra){
    }


    public void Ini(Activity activity){

    }

    public void onResume(){

    }

    public void onRestart(){

    }

    public void onStart(){

    }

    public void onPause(){

    }

    public void onStop(){

    }

    public void onDestroy(){

    }

    public void onWindowFocusChanged(boolean hasFocus){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] results){

    }

    public boolean willHandReqPermission(){
        return false;
    }


    public int checkMustLoginStatus(boolean  loginsuccess){
        return 0;
    }


    public boolean IfGuestNeedLogin(){
        return false;
    }

    /**
     * Reads "sdk_called_realname" from section "agent_info" of asset agent.txt, with "1" as the
     * default. Only "1" gives true. After the first call the cached value is used and act is not
     * read again.
     */
    public static boolean IfSdkCalledRealName(Activity act){
        if (strSDKCalledRealName==null) {
            strSDKCalledRealName= PokerConf.AssetsGetValueStr(act, "sdk_called_realname", "agent.txt", "agent_info", "1");
        }
        if (strSDKCalledRealName.equalsIgnoreCase("1")){
            return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        try {
            System.out.println("@log onNewIntent getIntentExtraString start");
            // Both lookups use CCAndroidApiSdk.m_MainContext's getIntent(); the intent argument
            // itself is not read. The extras are tried first and the URI query parameter second.
            String data = getIntentExtraString(CCAndroidApiSdk.m_MainContext,"data");
            if (data==null){
                data= getIntentUriDataString(CCAndroidApiSdk.m_MainContext,"data");
            }
            System.out.println("@log onNewIntent data="+data);

            // A null or malformed data value throws here, and the catch below only logs it.
            JSONObject jsonObject= new JSONObject(data);
            parDMXLaunchJson(jsonObject);
            System.out.println("@log onNewIntent jsonObject="+jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("@log onNewIntent e="+e.toString());
        }
    }

    public static String getIntentUriDataString(Activity mainActivity, String key) {
        String value = null;
        Uri uri = mainActivity.getIntent().getData();
        if(null != uri) {
            value = uri.getQueryParameter(key);
        }
        return value;
    }

    public static String getIntentExtraString(Activity mainActivity, String key) {
        String value = null;
        Bundle bundle = mainActivity.getIntent().getExtras();
        if(null != bundle) {
            value = bundle.getString(key);
        }
        return value;
    }

    /**
     * Example: a 500-character JSON text is sent to native code and gives true. A text of 10240
     * characters or more sends nothing and gives false.
     */
    public static boolean parDMXLaunchJson(JSONObject paraObject) throws Exception
    {
        final String gameResult = paraObject.toString();
        System.out.println("@xxmjjcallback:" + gameResult);
        if (gameResult.length() < 10240) {
            CCAndroidApiSdk.navtiveNotice(  20004, gameResult );
            return true;
        }
        return false;
    }

    public void closeGooglePay(String strPackageName, String strPid, String strPayCode, String strOrderID, String strReceipt){

    }


    public String getOrderReqThirdId(){
        // Returns the text "null", not a null reference. CommonUtil.isEmpty treats that text as
        // empty.
        return "null";
    }
    public String getOrderReqChargeSource(int iPayCode, float fPayPrice){
        return "null";
    }
    public String getUnFinishedOrderStatus(String packageName, String account, String transactionId, String str4, String str5){
        return "0";
    }


    public void onDestroyBeforeSuperDestroy(){
    }

    /**
     * Plain holder for four int results; it has no behaviour.
     */
    public static class RealNameCache{
        public int iResult;
        public int iAge;
        public int iRealName;
        public int iUnrealnamePlay;
    }
}
