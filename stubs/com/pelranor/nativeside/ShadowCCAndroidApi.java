// Stand-in for the game's native side of CCAndroidApi: a Robolectric shadow of its native methods.
package com.pelranor.nativeside;

import com.pelranor.common.CCAndroidApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CCAndroidApi.class, isInAndroidSdk = false)
public class ShadowCCAndroidApi {
    @Implementation
    protected static void nativeCallBackImageTake(int iWeight) {
        GameSide.receive("nativeCallBackImageTake", iWeight);
    }

    @Implementation
    protected static void nativeCallBackIntentMsg(String szAction, String szData, String szExtra) {
        GameSide.receive("nativeCallBackIntentMsg", szAction, szData, szExtra);
    }

    @Implementation
    protected static boolean nativeCallBackKeyDown(int iKeyCode, int iAction) {
        GameSide.receive("nativeCallBackKeyDown", iKeyCode, iAction);
        // Always false in this shadow, for any key code and action, while the real native method
        // returns what the game's native library computes.
        return false;
    }

    @Implementation
    protected static void nativeCallBackKeyboardChanged(int iHeight, int iWidth) {
        GameSide.receive("nativeCallBackKeyboardChanged", iHeight, iWidth);
    }

    @Implementation
    protected static void nativeCallBackLaiyifenLoginOk(String szUserID, String szToken) {
        GameSide.receive("nativeCallBackLaiyifenLoginOk", szUserID, szToken);
    }

    @Implementation
    protected static void nativeCallBackWebViewReturnParam(String szParam) {
        GameSide.receive("nativeCallBackWebViewReturnParam", szParam);
    }

    @Implementation
    protected static void nativeSendUserData(String userData) {
        GameSide.receive("nativeSendUserData", userData);
    }

    @Implementation
    protected static void nativeCallBackVacResult(int iResult, String szResultMsg, String szData) {
        GameSide.receive("nativeCallBackVacResult", iResult, szResultMsg, szData);
    }

    @Implementation
    protected static void nativeCallbackDianXinTianYiVacResult(String szOrderId, String szSk, String szUserID, String szData) {
        GameSide.receive("nativeCallbackDianXinTianYiVacResult", szOrderId, szSk, szUserID, szData);
    }

    @Implementation
    protected static void nativeCallbackYiDongVacResult(int iResult, String szResultMsg) {
        GameSide.receive("nativeCallbackYiDongVacResult", iResult, szResultMsg);
    }

    @Implementation
    protected static void nativeWebViewClose() {
        GameSide.receive("nativeWebViewClose");
    }

    @Implementation
    protected static void nativeSendSetUserNameAndPwdReq(String szName, String szPwd) {
        GameSide.receive("nativeSendSetUserNameAndPwdReq", szName, szPwd);
    }

    @Implementation
    protected static void nativeSendShareLogByPlatformType(int iPlatformType, int iType) {
        GameSide.receive("nativeSendShareLogByPlatformType", iPlatformType, iType);
    }
}
