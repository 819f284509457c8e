/*
 * Main Cocos2d-x game activity. Its first instance sets up the GL surface, the native bridge, the
 * SDK, notch and crash-log helpers, and it passes each lifecycle and result callback on to
 * CCAndroidApiSdk. On each resume it reads push extras from the current intent and handles each
 * push count at most once per process. Static fields carry this one-time state across activity
 * instances.
 */
package com.pelranor.bydrqp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.pelranor.common.ActivityHelper;
import com.pelranor.common.CCAndroidApi;
import com.pelranor.common.CCAndroidApiSdk;
import com.pelranor.common.CCAndroidLiuHai;
import com.pelranor.common.CCCrashLogApi;
import com.pelranor.common.NotchInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class lobby extends Cocos2dxActivity{
	private static boolean bNeedInit = true;

	public static MyHandler myHandler;
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// In GLSurfaceView's argument order this asks for 5-6-5 RGB colour, no alpha, a 16-bit
		// depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setWillHandReqPermission(CCAndroidApiSdk.willHandReqPermission()); /* must be called before super.onCreate */
		super.onCreate(savedInstanceState);
		// Passing zero for both animations turns off the transition into this activity.
		this.overridePendingTransition(0, 0);
		// A second instance returns right after super.onCreate and skips all the helper setup and
		// the handler setup below.
		if (_firstCocos2dxActivity != this)
		{
			Log.w("lobby", "[Workaround] Ignore the activity started from icon!");
			return;
		}
		
		CCAndroidApi.IniAndroidApi(this);
		CCAndroidApiSdk.Ini(this);
		CCAndroidLiuHai.InitLiuhai(this);
		ActivityHelper.setUseNotch(this, new ActivityHelper.NotchNotice() {
			@Override
			public void SetDisplayCutout(View view, WindowInsets insets) {
				NotchInfoHelper.SetDisplayCutout(view, insets);
			}
		});
		CCCrashLogApi.GetInstance().Init(this);
		
		System.out.println("MainActivity onCreate");
		// The static handler is replaced on each full creation. Built without a looper, it is
		// bound to the looper of the creating thread.
		myHandler = new MyHandler();

		// bNeedInit is static, so only the first creation in the process posts message 0.
		// MyHandler's switch has only a default branch.
		if ( bNeedInit )
		{
			bNeedInit = false;
			Message msg = new Message();
			msg.what = 0;
			myHandler.sendMessage(msg);
		}

		CCCrashLogApi.GetInstance().OnCreate();
	}

	private static List<Integer> listPushCount = new ArrayList<Integer>();
	private static boolean g_processExtraData = false;
	private static boolean g_pCreateShortCut = false;
	
	private void processExtraData()
	{
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			String strMsg = bundle.getString("push_Msg");
			String strUrl = bundle.getString("push_IniUrl");
			String strUserName = bundle.getString("push_UserName");
			String strPassWord = bundle.getString("push_PassWd");
			int iPushcount = bundle.getInt("push_Count");
			// Counts already in listPushCount are skipped, so resuming again with the same intent
			// does not repeat the push. For example, a first resume with count 3 records and
			// handles it, and the next resume finds 3 and does nothing.
			if (iPushcount > 0)
			{
				boolean bFind = false;
				
				for (int i = 0; i < listPushCount.size(); i++)
				{
					if (listPushCount.get(i).intValue() == iPushcount)
					{
						bFind = true;
						break;
					}
				}
				System.out.println("processExtraData:strMsg="+strMsg+",strUrl="+strUrl+",strUserName="+strUserName+",strPassWord="+((strPassWord == null) ? "null" : "***")+",iPushcount="+iPushcount+",bFind="+bFind);
				if (!bFind)
				{
					listPushCount.add(new Integer(iPushcount));
					
					// A URL beginning with http comes first. Otherwise a non-null message goes to
					// native code, with the literal nll in place of a missing user name or
					// password.
					if (strUrl != null && strUrl.startsWith("http"))
					{
						CCAndroidApi.OpenWebView(strUrl,"","1");
					}
					else if (strMsg != null)
					{
						CCAndroidApi.nativeCallBackIntentMsg(((strUserName == null) ? "nll" : strUserName),((strPassWord == null) ? "nll" : strPassWord),strMsg);
					}
				}
			}
		}
		
		// Everything below runs once per process. The shortcut flag is set even when AddShortCut
		// throws, so it is not tried again.
		if (g_processExtraData)
		{
			return;
		}
		g_processExtraData = true;
		CCAndroidApi.nativeSendUserData("1");
		
		if (!g_pCreateShortCut)
		{
			try
			{
				CCAndroidApi.AddShortCut();
			}
			catch
			(Exception ex)
			{
				ex.printStackTrace();
			}
			g_pCreateShortCut = true;
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the next onResume read the new push extras.
		this.setIntent(intent);
		
		CCAndroidApiSdk.onNewIntent(intent);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
		CCAndroidApiSdk.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
		CCAndroidApiSdk.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		CCAndroidApiSdk.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.processExtraData();		
		CCAndroidApiSdk.onResume();
	}
	
	public static class MyHandler extends Handler {
		
		public MyHandler() {
		}
		
		public MyHandler(Looper L) {
			super(L);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		CCAndroidApiSdk.onPause();
	}

	@Override
	protected void onDestroy()
	{
		System.out.println("MainActivity onDestroy");
		CCAndroidApiSdk.onDestroyBeforeSuperDestroy();
		super.onDestroy();
		CCAndroidApiSdk.onDestroy();
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("MainActivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	public void onKeyboardHeightChanged(int nType,int nPixelHeight) {
		CCAndroidApi.nativeCallBackKeyboardChanged(nType,nPixelHeight);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		CCAndroidApiSdk.onActivityResult(requestCode, resultCode, data);
	}
	
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    CCAndroidApiSdk.onWindowFocusChanged(hasFocus);
  }
  
  @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			CCAndroidApiSdk.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}  
}
