/*
 * Static helpers that hide or restore the system bars through decor-view visibility flags and let
 * an Activity draw under the display cutout, optionally reporting every inset pass to a
 * NotchNotice. Nothing is stored between calls. hideSystemUI makes no window-feature request, so
 * it can be called after the content view is set.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class ActivityUtil {

	 // 隐藏系统按键
    @SuppressLint("NewApi")
    public static void hideSystemUI(Activity mainActivity) {
    	System.out.println("@log hideSystemUI");
    	
        View decorView = mainActivity.getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // The LAYOUT_ flags extend content under the bars; HIDE_NAVIGATION and FULLSCREEN hide
            // the bars, and IMMERSIVE stops the first touch from bringing them back.
            int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOption);
        }
    }
    
    //显示底部系统栏
    @SuppressLint("NewApi")
	public static void showSystemUI(Activity mainActivity) {
    	View decorView = mainActivity.getWindow().getDecorView();
    	  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
              // Drops only the hide flags, so the bars come back over content that stays laid out
              // full-screen.
              int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
              decorView.setSystemUiVisibility(uiOption);
          }
    }
    
    public interface NotchNotice {
    	public void SetDisplayCutout(View v, WindowInsets insets);  
    }
    
    // 设置应用使用刘海区
    public static void setUseNotch(Activity mActivity, NotchNotice notice) {
    	    // 低于API 28不处理刘海区
    	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
    	        return;
    	    }
    	    // The window's attributes are edited and then passed back through setAttributes, which
    	    // is what makes the new cutout mode take effect.
    	    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
    	    // 声明使用刘海区
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    	        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    	        mActivity.getWindow().setAttributes(lp);
    	    }

    	    
    	    // With no callback only the cutout mode changes, and the listener below is not
    	    // installed.
    	    if( notice == null ) {
    	    	return;
    	    }
    	    
    	    // 监听顶级view的DisplayCutout属性
    	    View.OnApplyWindowInsetsListener listener = new View.OnApplyWindowInsetsListener() {
    	        @Override
    	        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    	            notice.SetDisplayCutout(v, insets);
    	            return insets;
    	        }
    	    };

    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    	        mActivity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().setOnApplyWindowInsetsListener(listener);
    	    }
    	}
    	
}
