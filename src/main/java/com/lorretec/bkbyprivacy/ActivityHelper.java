/*
 * Static helpers that switch an activity's window between immersive full screen and a stable
 * layout with visible bars, and let the window draw under a display cutout on Android P and later.
 * hideSystemUI and showSystemUI set the same three layout flags, so switching between them only
 * changes whether the bars are hidden, not where content sits. setUseNotch can forward each insets
 * pass to a NotchNotice callback, which lets the caller read the cutout geometry.
 */
package com.lorretec.bkbyprivacy;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class ActivityHelper {
    /**
     * Receives the view and insets on each dispatch; the insets are returned unchanged, so the
     * callback only observes them.
     */
    public interface NotchNotice{
        void SetDisplayCutout(View v, WindowInsets insets);
    }

    public static void hideSystemUI(Activity activity) {
        System.out.println("@log "+"hideSystemUI");
        try {
            // requestWindowFeature throws once content has been set, so it sits in a try block and
            // the flag-based hiding below still runs.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.printStackTrace();
        }
        View decorView = activity.getWindow().getDecorView();
        // Hide the status bar.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // layout不要跳动
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // layout不要跳动
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // layout不要跳动
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navi
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    ;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    public static void showSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Keeps the layout flags from hideSystemUI but drops the hide flags, so the bars
            // reappear without content moving.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // layout不要跳动
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // layout不要跳动
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // layout不要跳动
                    ;
            decorView.setSystemUiVisibility(uiOptions);

        }
    }
    public static void setUseNotch(Activity activity, NotchNotice callback){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window extend into the cutout on the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            //set listen
            if(callback == null){
                return;
            }
            View.OnApplyWindowInsetsListener onReceivedDisplayCutout = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    callback.SetDisplayCutout(view, insets);
                    return insets;
                }
            };
            // Installed on the root of the content view's hierarchy, so it gets the insets at the
            // top of the window.
            activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().
                    setOnApplyWindowInsetsListener(onReceivedDisplayCutout);
        }
    }
}
