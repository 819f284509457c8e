/*
 * Shows one web-page dialog fragment at a time, in the requested orientation, and restores the
 * previous orientation when it closes. All state is static: a shown-counter, the activity, and the
 * old and new orientation codes. ShowWebView records the state and posts the fragment creation to
 * the main looper. OnWebViewClosed must be called when the page closes. It resets the counter and,
 * if the orientation changed, restores it and sends WEB_DIALOG_QUIT_MSG to
 * CCAndroidApi.handlerMsg.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelranor.dialogwebview.CCEmWebViewDialogFragment;

public class CCWebViewManage {
    /**
     * Acts as a guard: it is 1 while a page is shown and 0 otherwise.
     */
    static private int mWebViewShown=0;
    static private   Activity mActivity=null;
    static private   int mNewOrientation=-99;
    static private   int mOldOrientation=-99;


    static public void ShowWebView(Activity ctx,final String lTitle, final String lUrl, String strOrientation) {
        // A call made while a page is already shown is ignored entirely, including its URL.
        if (mWebViewShown==0){
            mWebViewShown++;
            mActivity=ctx;
            mOldOrientation=ctx.getRequestedOrientation();
            // Any text containing "land", such as "landscape", gives landscape. Anything else,
            // including "", gives portrait. A null value throws.
            if  (strOrientation.contains("land")){
                mNewOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }else{
                mNewOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            // Posting to the main looper means the fragment is created on the UI thread, even when
            // ShowWebView is called from another thread.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // This is an exact code match with getRequestedOrientation. A different
                        // code, such as a sensor-landscape value, still causes an explicit switch.
                        if (mNewOrientation==mOldOrientation) {
                            CCEmWebViewDialogFragment viewDialogFragment = new CCEmWebViewDialogFragment();
                            viewDialogFragment.initWithUrl(lTitle, lUrl);
                            viewDialogFragment.show(mActivity.getFragmentManager(), "" + mNewOrientation);
                        }else{
                            mActivity.setRequestedOrientation(mNewOrientation);
                            CCEmWebViewDialogFragment viewDialogFragment = new CCEmWebViewDialogFragment();
                            viewDialogFragment.initWithUrl(lTitle, lUrl);
                            viewDialogFragment.show(mActivity.getFragmentManager(), "" + mNewOrientation);
                        }
                    } catch (Exception e) {
                        // Nothing is shown, so the view counts as closed and the orientation is
                        // put back.
                        e.printStackTrace();
                        OnWebViewClosed();
                    }
                }
            };
            handler.sendEmptyMessage(0);
        }
    }


    static public void OnWebViewClosed(){
        if (mWebViewShown>0){
            mWebViewShown--;
            // When the orientation never changed, closing only clears the counter and sends no
            // message.
            if (mNewOrientation!=mOldOrientation){
                mActivity.setRequestedOrientation(mOldOrientation);
                Message message = new Message();
                message.what = CCAndroidApi.WEB_DIALOG_QUIT_MSG;
                CCAndroidApi.handlerMsg.sendMessage(message);
            }
        }
    }
}
