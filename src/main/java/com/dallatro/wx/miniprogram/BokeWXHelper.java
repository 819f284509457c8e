/*
 * Opens a WeChat mini program at its index page for a given game id, using the WeChat Open SDK.
 * The Context overload checks the app id, creates an IWXAPI and passes it to the IWXAPI overload,
 * which builds and sends the launch request. Both overloads return success as a boolean and turn
 * each failure into false with a log line.
 */
package com.dallatro.wx.miniprogram;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BokeWXHelper {

    public static boolean openWxMiniProgram(Context context, String wxAppId, int gameId) {

        if (wxAppId == null || wxAppId.isEmpty()) {
            Log.e("BokeWXHelper", "wxAppId is null or empty!");
            return false;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        return openWxMiniProgram(api, gameId);
    }

    public static boolean openWxMiniProgram(IWXAPI wxApi, int gameId) {
        Log.d("BokeWXHelper", "Version:1.0.0");

        if (wxApi != null) {
            try {
                // For gameId 42 the path is pages/index/index?gameId=42, and a negative id keeps
                // its minus sign.
                String locationPath = "pages/index/index?gameId=" + gameId;
                WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
                launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID";
                launchMiniProgramReq.path = locationPath;
                launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                // The return value is sendReq's own result. An exception while building or sending
                // the request is caught below and reported as false.
                boolean bSendOk = wxApi.sendReq(launchMiniProgramReq);
                Log.d("BokeWXHelper", "WXLaunchMiniProgram sendReq " + (bSendOk ? "success." : "failed."));
                return bSendOk;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("BokeWXHelper", "openWxMiniProgram error. msg=" + e.getLocalizedMessage());
                return false;
            }
        } else {
            Log.e("BokeWXHelper", "wxApi is null!");
            return false;
        }
    }

}
