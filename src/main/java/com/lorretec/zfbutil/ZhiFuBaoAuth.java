/*
 * Runs an Alipay SDK authorization and reports the outcome to an IZhiFuBaoAuthCallback. StartAuth
 * stores the activity, auth string and callback in fields, then calls AuthTask.authV2 on a new
 * thread; the result map is parsed into AuthResult on the UI thread, shown as a toast for some
 * codes, and mapped to callback code 0 with the auth code, or -1 with a message.
 */
package com.lorretec.zfbutil;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class ZhiFuBaoAuth {
	private Activity m_mainActivity = null;
	IZhiFuBaoAuthCallback m_callback = null;

	public interface IZhiFuBaoAuthCallback {
		// 验证结果回调
		/**
		 * 
		 * @param code = 0 成功，< 0 为失败
		 */
		public void CallBackAuthReuslt(int code, String info);
	}
	public String authInfo = "";
	
	public void StartAuth(Activity mainActivity, String authInfo, IZhiFuBaoAuthCallback zhifubao_callback) {

		m_mainActivity = mainActivity;
		m_callback = zhifubao_callback;
		this.authInfo = authInfo;
		 
		// authV2 blocks until the user finishes, so it runs on a separate thread rather than the
		// UI thread.
		Runnable authRunnable = new Runnable() {
			@Override
			public void run() {
				AuthTask authTask = new AuthTask(m_mainActivity);
				//获取授权结果信息
				final Map<String, String> result = authTask.authV2(ZhiFuBaoAuth.this.authInfo, true);
				// Toasts need the UI thread, so parsing and the callback are posted back there.
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						AuthResult authResult = new AuthResult(result, true);
						String resultStatus = authResult.getResultStatus();
						Log.d("ZhiFuBaoAuth", "-----------------resultStatus:" + authResult.getResultStatus()
								+ " resultCode:" + authResult.getResultCode() + " memo:" + authResult.getMemo());
						// 判断resultStatus 为“9000”且result_code
						// 为“200”则代表授权成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// Success needs status "9000" and result code "200"; for example
							// status "9000" with code "202" gives -1 with the system-error
							// message.
							if (TextUtils.equals(authResult.getResultCode(), "200")) {
								Toast.makeText(m_mainActivity, "授权成功", Toast.LENGTH_SHORT).show();
								m_callback.CallBackAuthReuslt(0, authResult.getAuthCode());
							} else if (TextUtils.equals(authResult.getResultCode(), "1005")) {
								Toast.makeText(m_mainActivity, "授权失败", Toast.LENGTH_SHORT).show();
								m_callback.CallBackAuthReuslt(-1, "账户已冻结，如有疑问，请联系支付宝技术支持。");
							} else if (TextUtils.equals(authResult.getResultCode(), "202")) {
								Toast.makeText(m_mainActivity, "授权失败", Toast.LENGTH_SHORT).show();
								m_callback.CallBackAuthReuslt(-1, "系统异常，请稍后再试或联系支付宝技术支持。");
							} else {
								// 其他状态值则为授权失败
								m_callback.CallBackAuthReuslt(-1, "授权失败："+ resultStatus);
							}
						} else {
							// 其他状态值则为授权失败
							m_callback.CallBackAuthReuslt(-1, "授权失败："+ resultStatus);
						}
					}
				});
			}
		};
		// 必须异步调用
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

}
