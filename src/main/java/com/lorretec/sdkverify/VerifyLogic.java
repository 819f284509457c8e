/*
 * Starts a verification run by opening VerifyActivity and delivers its result to the caller's
 * IVerifyCallback. A static instance marks a run in progress: StartVerifyLogic creates it, and
 * OnVerifyResponse, called by the activity, hands the result to the stored callback and clears the
 * instance so a new run can start.
 */
package com.lorretec.sdkverify;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyLogic {
	private static VerifyLogic m_pVerifyLogic = null;
	private IVerifyCallback m_pIVerifyCallback = null;

	public static void SetLogEnabled(boolean isLogEnabled) {
		VerifyUtil.logEnabled = isLogEnabled;
	}

	// 设置验证页面地址，第二个参数未使用
	public static void SetRemoteVerifyUrl(String url, String interfaceUrl) {
		VerifyUtil.remotePageUrl = url;
	}

	// 开启验证
	public static void StartVerifyLogic(Activity a, IVerifyCallback pIVerifyCallback) {
		// While a run is in progress a second call is ignored, and its callback receives no
		// result.
		if (VerifyLogic.m_pVerifyLogic == null) {
			VerifyLogic.m_pVerifyLogic = new VerifyLogic();
			VerifyLogic.m_pVerifyLogic.loadverifypage(a, pIVerifyCallback);
		}
	}

	public static void OnVerifyResponse(int errorCode, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("errorCode", errorCode);
			json.put("msg", msg);
			json.put("m_pVerifyLogic", VerifyLogic.m_pVerifyLogic);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		VerifyUtil.log(json.toString());
		// With no run in progress the response is only logged, so a repeated response is dropped.
		if (VerifyLogic.m_pVerifyLogic != null) {
			VerifyLogic.m_pVerifyLogic.m_pIVerifyCallback.callbackVerifyRes(errorCode, msg);
			// 结束验证逻辑流程
			VerifyLogic.m_pVerifyLogic = null;
		}
	}

	// 加载验证页
	private void loadverifypage(Activity a, IVerifyCallback pIVerifyCallback) {
		// Stored before the activity starts, so the callback is in place when OnVerifyResponse
		// fires.
		this.m_pIVerifyCallback = pIVerifyCallback;

		Intent intent = new Intent();
		intent.setClass(a, VerifyActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		a.startActivity(intent);
		
	}

	public interface IVerifyCallback {
		// 验证结果回调
		public void callbackVerifyRes(int errorCode, String msg);
	}

	
}
