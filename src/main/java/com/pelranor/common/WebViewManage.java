/*
 * Shows one EmWebViewDialogFragment at a time and tracks the orientation change it may need.
 * ShowWebView saves the Activity's requested orientation and picks landscape or portrait. It then
 * posts to a main-looper Handler, which applies the new orientation if it differs and shows the
 * dialog. OnWebViewClosed lowers the shown count and, when the orientation was changed, posts
 * WEB_DIALOG_QUIT_MSG to AndroidApi.handlerMsg. Both calls share the static fields.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelranor.dialogwebview.EmWebViewDialogFragment;

public class WebViewManage {
    private static Activity mActivity;
    /**
     * Count of open dialogs. ShowWebView acts only at 0 and OnWebViewClosed only above 0, so
     * repeated calls on either side are ignored.
     */
    private static  int mWebViewShown=0;
    private static  int mOldOrientation=-99;
    private static  int mNewOrientation=-99;

    public static void ShowWebView(Activity act, final String lTitle, final String lUrl, String orientation)
    {
        if(mWebViewShown==0)
        {
          mWebViewShown++;
          mActivity = act;
          mOldOrientation = act.getRequestedOrientation();
          // A string containing "land" gives SCREEN_ORIENTATION_LANDSCAPE (0) and anything else
          // gives PORTRAIT (1). A saved UNSPECIFIED (-1) therefore never matches, and the
          // orientation gets set.
          if(orientation.contains("land"))
              mNewOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          else
              mNewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


          // Posting through a Handler on the main looper runs the fragment transaction on the UI
          // thread. The fragment tag is the new orientation's number as text.
          Handler mHandler=new Handler(Looper.getMainLooper()){
              @Override
              public void handleMessage(Message msg) {
                  super.handleMessage(msg);

                  if(mNewOrientation==mOldOrientation)
                  {
                      EmWebViewDialogFragment mDialogFragment = new EmWebViewDialogFragment();
                      mDialogFragment.initWithUrl(lTitle, lUrl);
                      mDialogFragment.show(mActivity.getFragmentManager(), mNewOrientation+"");
                  }
                  else
                  {
                      mActivity.setRequestedOrientation(mNewOrientation);
                      EmWebViewDialogFragment mDialogFragment = new EmWebViewDialogFragment();
                      mDialogFragment.initWithUrl(lTitle, lUrl);
                      mDialogFragment.show(mActivity.getFragmentManager(), mNewOrientation+"");
                  }
              }
          };

          mHandler.sendEmptyMessage(0);




        }

    }


    public static void OnWebViewClosed()
    {
        if(mWebViewShown>0)
        {
            mWebViewShown--;
            if(mNewOrientation!=mOldOrientation)
            {
                Message msg=new Message();
                msg.what=AndroidApi.WEB_DIALOG_QUIT_MSG;
                AndroidApi.handlerMsg.sendMessage(msg);
            }
        }
    }
}
