/*
 * Relays strings from page JavaScript to a JsCallback: getData goes to callbackData and getDataE
 * to callbackCancel, each logged first through VerifyUtil.log.
 */
package com.lorretec.sdkverify;

import android.webkit.JavascriptInterface;

public class JsBridge {
	JsCallback callback;

	public JsBridge(JsCallback jscb) {
		callback = jscb;
	}

	/**
	 * Methods marked this way are called from a WebView background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void getData(final String data) {
		VerifyUtil.log(data);
		this.callback.callbackData(data);
	}

	@JavascriptInterface
	public void getDataE(final String data) {
		VerifyUtil.log("E:" + data);
		this.callback.callbackCancel(data);
	}

	public interface JsCallback {
		public void callbackData(String data);

		public void callbackCancel(String data);
	}

}
