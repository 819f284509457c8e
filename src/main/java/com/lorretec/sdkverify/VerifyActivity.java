/*
 * Hosts the verification web page in a WebView and reports one result to
 * VerifyLogic.OnVerifyResponse. The page calls the jsBridgeBkbyVerify bridge: a data call turns
 * the ticket into a result through VerifyUtil and reports it before closing, while a cancel call
 * only closes. The needResponse flag lets the first report win, so onDestroy reports code 1 only
 * when no result was produced.
 */
package com.lorretec.sdkverify;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VerifyActivity extends Activity {
	private WebView mWebView;
	private WebSettings webSettings;
	private WebView webview;
	/**
	 * Cleared by the first checkResponse call so later calls are ignored.
	 */
	private boolean needResponse = true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit, including cancel and the back key; after a data result it does
		// nothing because needResponse is already false.
		checkResponse(1, "未能完成验证");
	}

	private void checkResponse(int errorCode, String msg) {
		if (this.needResponse) {
			needResponse = false;
			VerifyLogic.OnVerifyResponse(errorCode, msg);
		}
	}

	private void initView() {
		// ----------- Verify
		webview = findViewById(R.id.txc_webview);
		webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
		webSettings.setLoadWithOverviewMode(false); // 和setUseWideViewPort(true)一起解决网页自适应问题
		webview.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Returning true after loadUrl keeps followed links inside this WebView.
		webview.setWebViewClient(new WebViewClient() { // 防止加载网页时调起系统浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 回调的时候返回url，并加载
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 暴露个java的接口给js通过这个桥梁来访问,第一个参数是 暴露给js的对象 第二个 别名
		webview.addJavascriptInterface(new JsBridge(new JsBridge.JsCallback() {
			@Override
			public void callbackData(String data) {// -------------- webview 返回验证信息
				VerifyUtil.ServerTickt res = VerifyUtil.ExchangeTicktFromServer("txc", data);
				// Reported before finish so the later onDestroy call finds needResponse false and
				// does not replace this result with code 1.
				checkResponse(res.errorCode, res.msg);
				finish();
			}

			@Override
			public void callbackCancel(String data) {////--------------webview 点击关闭按钮触发
				finish();
			}
		}), "jsBridgeBkbyVerify");
		 

		if (VerifyUtil.remotePageUrl == null) {
			webview.loadUrl("https://verify.example/sdkverify/page.html");
		} else {
			webview.loadUrl(VerifyUtil.remotePageUrl);
		}

	}

	


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
}
