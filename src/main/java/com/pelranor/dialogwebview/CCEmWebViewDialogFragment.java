/*
 * Wraps CCFragmentWebView in a full-screen DialogFragment. Callers must set the title and URL with
 * initWithUrl before the fragment is created, because onCreate passes them on. The view, activity
 * results and the Back key go to the web view helper; dismissal destroys the web view and notifies
 * CCWebViewManage.
 */
package com.pelranor.dialogwebview;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.common.CCWebViewManage;

/**
 * A fragment containing a Webview.
 */
public class CCEmWebViewDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener
{
    private String title;
    private String url;

    /**
     * Created with the fragment, so onCreate, onCreateView, onActivityResult and onDismiss all
     * work on the same helper.
     */
    CCFragmentWebView fragmentWebView = new CCFragmentWebView();

    public void initWithUrl(String title, String url)
    {
        this.title=title;
        this.url=url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // The helper's close button dismisses this dialog, which leads to onDismiss.
        fragmentWebView.InitFragmentWebView(this, title, url, new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                   CCEmWebViewDialogFragment.this.dismiss();
           }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hooks onKey on the dialog so Back reaches the web view history first.
        getDialog().setOnKeyListener(this);
        return fragmentWebView.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that a file chooser, which the helper starts through this fragment's
        // startActivityForResult, gets its answer.
        fragmentWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        fragmentWebView.Destroy();
        CCWebViewManage.OnWebViewClosed();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Back, once a press, moves through page history. Returning false when there is no history
        // leaves the key to default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            return fragmentWebView.goBack();
        else
            return false;
    }


}
