/*
 * Receives WeChat open SDK callbacks for a payment and passes the pay result to the callback that
 * was last stored through SetLastestCallback. getApi creates and registers one shared IWXAPI. It
 * has to run before this activity starts, because onCreate and onNewIntent give the incoming
 * intent to that shared instance. The instance then calls onReq or onResp on this activity.
 */
package com.pelranor.sdkpay.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.sdkpay.SdkPayCallback;
import com.pelranor.sdkpay.log.MyLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Static, so the activity the system creates reaches the same API object that getApi set up.
	 */
	private static IWXAPI api;
	/**
	 * Each SetLastestCallback call replaces this, so only the most recent caller receives the next
	 * pay response.
	 */
	private static SdkPayCallback latestCallback;

	
	public static IWXAPI getApi(Context context, String strAppId) {
	        // After the first call, later calls return the existing instance and ignore their
	        // context and app id.
	        if (api == null) {
	            api = WXAPIFactory.createWXAPI(context, strAppId);
	            if(api != null){
	            	api.registerApp(strAppId);
	            }
	        }
	        return api;
	}
	
	public static void SetLastestCallback(SdkPayCallback callback){
		latestCallback = callback;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
    	api.handleIntent(getIntent(), this);
    }
     
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns it, because an activity that is already
		// running receives later intents here.
		setIntent(intent);
	    api.handleIntent(intent, this);
	}

    
	@Override
	public void onReq(BaseReq req) {	
		switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
        	MyLog.LogE("@WXPayEntryActivity  COMMAND_GETMESSAGE_FROM_WX-----");
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
        	MyLog.LogE("@WXPayEntryActivity  COMMAND_SHOWMESSAGE_FROM_WX-----");
            break;
        default:
        	MyLog.LogE("@WXPayEntryActivity  onReq(BaseReq req)  unknow type -----"+req.getType());
            break;
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		System.out.println("@WXPayEntryActivity onResp, errCode = " + resp.errCode + ",type="+resp.getType());
		// A response of any other type skips the callback and only finishes the activity.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			switch (resp.errCode) {
			// ERR_COMM and the default case both report -1 with the raw error code appended.
			case BaseResp.ErrCode.ERR_COMM:
				latestCallback.CallBackSdkPayReuslt(-1, "非成功回应"+resp.errCode);
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Success is reported as 1; each failure case below reports -1.
				latestCallback.CallBackSdkPayReuslt(1, "支付成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				latestCallback.CallBackSdkPayReuslt(-1, "支付已取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				latestCallback.CallBackSdkPayReuslt(-1, "支付被拒");
				break;
			default:
				latestCallback.CallBackSdkPayReuslt(-1, "非成功回应"+resp.errCode);
				break;
			}
		}
		// Runs for every response, so the activity closes once WeChat has replied.
		finish();
	}
}
