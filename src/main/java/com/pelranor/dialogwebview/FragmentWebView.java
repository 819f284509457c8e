/*
 * Hosts a WebView page with a title bar and a quit button inside a DialogFragment, which drives
 * it. The fragment calls InitFragmentWebView, then onCreateView to inflate the layout, size the
 * top bar and load the URL. Later it forwards back presses, destruction and activity results here.
 * Link clicks stay in the same WebView, downloads go to other apps, and a page's file input opens
 * a chooser offering images and, when possible, the camera. The chrome client's chooser set-up and
 * onActivityResult share the pending file callback and camera photo path, and goBack and Destroy
 * need the WebView that onCreateView creates.
 */
package com.pelranor.dialogwebview;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.common.RTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentWebView {

    /**
     * Tag for the error logged when the camera image file cannot be created.
     */
    private final static String TAG = FragmentWebView.class.getSimpleName();

    private String mUrl;
    private String mTitle;

    private View.OnClickListener mQuitCallback;

    private WebView mWebView;
    private RelativeLayout mRelativeLayout;
    private TextView mTextView;
    private Button mButton;
    private ProgressBar mProgressBar;

    private DialogFragment mDialogFragment;

    /**
     * Pending answer for the page's file input: set when a chooser opens and cleared once
     * onActivityResult delivers a result, so one request is open at a time.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * file: URI of the photo file prepared for the camera; onActivityResult falls back to it when
     * the returned Intent carries no data.
     */
    private String mCameraPhotoPath;
    /**
     * Request code the chooser is started with through the DialogFragment.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Stores what onCreateView needs, so it must be called first: the title and quit listener for
     * the top bar and the URL to load.
     */
    public void InitFragmentWebView(DialogFragment dialogFragment, String title, String url, View.OnClickListener clickListener) {
        mDialogFragment = dialogFragment;
        mTitle = title;
        mUrl = url;
        mQuitCallback = clickListener;
    }

    /**
     * Returns true when the WebView had history and stepped back, false when the caller must
     * handle the back press itself.
     */
    public boolean goBack()
    {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return  false;

    }

    public void  Destroy()
    {
        // mWebView is null until onCreateView has run, so this and goBack need the view to exist.
        mWebView.destroy();

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name through RTools rather than through generated R
        // constants.
        View v = inflater.inflate(RTools.getLayout("fragment_webview"), container, false);

        mRelativeLayout = (RelativeLayout) v.findViewById(RTools.getID("fragment_main_relativelayout"));
        mTextView = (TextView) v.findViewById(RTools.getID("fragment_main_title"));
        mButton = (Button) v.findViewById(RTools.getID("fragment_main_button"));
        mWebView = (WebView) v.findViewById(RTools.getID("fragment_main_webview"));
        mProgressBar = (ProgressBar)v.findViewById(RTools.getID("fragment_main_progressbar"));
        // The top bar is sized and the settings and clients are installed before the first load,
        // so the progress and navigation handlers see it.
        setUpDefaultTopbar();
        setUpWebViewDefaults(mWebView);

        // Loads only when the WebView has no URL yet, so a page it already shows is not reloaded.
        if (mWebView.getUrl() == null) {
            mWebView.loadUrl(mUrl);
        }

        return v;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        // False tells the caller no file request was pending; requestCode is not checked, so any
        // result arriving while a chooser is open answers it.
        if (mFilePathCallback == null) {
            return false;
        }

        // Stays null on cancel or failure, and the callback still receives it so the page's file
        // input is released.
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // The camera app writes to EXTRA_OUTPUT and may return no Intent, or one without data,
            // so the prepared photo path stands in for the result.
            if (intent == null || intent.getDataString() == null) {
                // If there is not data, then we may have taken a photo
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        mFilePathCallback.onReceiveValue(results);
        // Cleared so the next onShowFileChooser does not answer a callback that has already been
        // answered.
        mFilePathCallback = null;
        return true;
    }

    private void setUpDefaultTopbar() {

        // The bar height is a tenth of the shorter screen side, capped at 160 px, and the button
        // is 80% of that and 1.6557378 times as wide as tall. For 1080x1920 the bar is 108 and the
        // button 86 by 142; a shorter side of 1800 gives 180, capped to 160, with a 128 by 211
        // button.
        DisplayMetrics dm = new DisplayMetrics();
        // Needs the DialogFragment to be attached to an activity when onCreateView runs.
        this.mDialogFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int topbarHeight;
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width > height){
            topbarHeight = (height/10);
        }else{
            topbarHeight = (width/10);
        }

        if (topbarHeight > 160){
            topbarHeight = 160;
        }
        // Both int casts truncate, e.g. 86.4 becomes 86.
        int buttonHeight = (int)(topbarHeight * 0.8f);
        int buttonWidth = (int)(buttonHeight * 1.6557378f);
        mRelativeLayout.getLayoutParams().height = topbarHeight;
        mTextView.setText(mTitle);
        mButton.getLayoutParams().height = buttonHeight;
        mButton.getLayoutParams().width = buttonWidth;
        mButton.setOnClickListener(mQuitCallback);
    }

    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // 缺省为100，修改成具体数
        settings.setTextZoom(100);
        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Enable pinch to zoom without the zoom buttons
        settings.setBuiltInZoomControls(true);

        // The test is strictly greater than HONEYCOMB, so Honeycomb itself keeps the zoom controls
        // shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            // Hide the zoom controls for HONEYCOMB+
            settings.setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging of page contents is turned on only for builds flagged debuggable.
            boolean debuggable = (mDialogFragment.getActivity().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }

        // Installed on mWebView, which is the same view as the webView argument when called from
        // onCreateView.
        mWebView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open the requested url inside this WebView
                view.loadUrl(url);
                // Returning true after loading tells the WebView the app handled the navigation,
                // so every link opens inside this dialog.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, final String url, Bitmap bitmap) {

                System.out.println("WebView=" + webView);
                System.out.println("url=" + url);
                System.out.println(webView);
                try{
                    // The spinner is shown at each page start and hidden again when the page
                    // finishes or a download begins.
                    mProgressBar.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onPageStarted(webView, url, bitmap);


            }

            public void onPageFinished(WebView view, String url)
            {
                try{
                    mProgressBar.setVisibility(View.INVISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    // The WebView is made visible once a real page finishes; about:blank leaves
                    // its visibility unchanged.
                    if ( !url.equalsIgnoreCase("about:blank") ){
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }
        });

        // 增加Download Listener:
        mWebView.setDownloadListener(new DownloadListener() {

            // Downloads are handed to whatever app handles ACTION_VIEW for the URL, and dropped if
            // none does. The page is not loaded, so the spinner is hidden here.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        mDialogFragment.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    System.out.println("uri=" + uri);
                    System.out.println("url=" + url);
                    try{
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // For 5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Ensure that the file path callback has not yet come back. This is needed because in some
                // Android versions, onActivityResult is not called before a new file chooser is requested.
                if (mFilePathCallback != null) {
                    // Answering the earlier callback with null closes that request before the new
                    // one replaces it.
                    mFilePathCallback.onReceiveValue(null);
                }

                mFilePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is offered only when some app can handle image capture.
                if (takePictureIntent.resolveActivity(mDialogFragment.getActivity().getPackageManager()) != null) {

                    // Create the file where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e(TAG, "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Stored with a file: prefix so onActivityResult can parse it straight
                        // into a Uri.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        // Without an output file the camera option is dropped, and only content
                        // selection remains.
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Openable images from ACTION_GET_CONTENT are the chooser's main option; the
                // camera intent, if any, is added as an extra initial choice.
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Started through the DialogFragment, so the result returns to it, and it has to
                // pass that result to onActivityResult here for the callback to be answered.
                mDialogFragment.startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                // True tells the WebView a chooser is being shown and the callback will be
                // answered later.
                return true;
            }
        });
    }

    // Create an image file
    private File createImageFile() throws IOException{
        // Names are JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore, with createTempFile
        // adding a unique part and .jpg. Two calls in the same second therefore still get
        // different files in the public Pictures directory. An IOException is thrown if the file
        // cannot be created there.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
}
