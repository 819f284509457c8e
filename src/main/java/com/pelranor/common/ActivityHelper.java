/*
 * Static helpers for an Activity window: hideSystemUI and showSystemUI switch the system bars
 * through decor-view visibility flags, setUseNotch lets the window draw into the display cutout
 * and hands each inset pass to a NotchNotice, and two helpers read and write strings in the
 * default SharedPreferences. No state is kept here. The window-feature request in hideSystemUI
 * only takes effect while the Activity has not yet set its content view, so that call belongs
 * early in onCreate.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class ActivityHelper {
	// 隐藏系统按键
	@SuppressLint("NewApi")
	public static void hideSystemUI(Activity a) {
		System.out.println("@log hideSystemUI");
		
		// requestWindowFeature throws once content has been set. The catch lets the method carry
		// on, but setFlags is then skipped because it sits after it in the same try.
		try {
			a.requestWindowFeature(Window.FEATURE_NO_TITLE);
			a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch(Exception e) {
			e.printStackTrace();
		}
	
		View decorView = a.getWindow().getDecorView();
		// Hide both the navigation bar and the status bar.

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// IMMERSIVE keeps the bars hidden across touches until the user swipes from an edge;
			// without it, HIDE_NAVIGATION is cleared by the first touch.
			int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOption);
		}
	}

	// 显示底部系统栏
	@SuppressLint("NewApi")
	public static void showSystemUI(Activity a) {
		View decorView;
		decorView = a.getWindow().getDecorView();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Keeps the three LAYOUT_ flags from hideSystemUI so content stays laid out behind the
			// bars and does not jump when they reappear.
			int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOption);
		}
	}

	
	public interface NotchNotice {
		public void SetDisplayCutout(View view, WindowInsets insets);
	}

	// 设置应用使用刘海区
	public static void setUseNotch(Activity mActivity, NotchNotice notice) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			// 声明使用刘海区
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				mActivity.getWindow().setAttributes(lp);

				if (notice != null) {
					// 监听顶级view的DisplayCutout属性
					View.OnApplyWindowInsetsListener listener = new View.OnApplyWindowInsetsListener() {
						@Override
						public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
							notice.SetDisplayCutout(v, insets);
							// Returns the insets unconsumed so normal inset dispatch goes on after
							// the callback.
							return insets;
						}
					};
	
					mActivity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().setOnApplyWindowInsetsListener(listener);
				}
			}
		}
	}

	/**
	 * @params： 参数名字
	 */
	public static String GetSharedPreferencesStr(Context activity, String params) {
		try {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			// A missing key or any failure yields an empty string, so a caller cannot tell a
			// missing key from a stored empty value.
			return sharedPreferences.getString(params, "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * @params： 参数名字
	 */
	public static void SetSharedPreferencesStr(Context activity, String params, String varValue) {
		try {

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(params, varValue);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
