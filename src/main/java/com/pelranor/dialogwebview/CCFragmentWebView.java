/*
 * Builds and drives the web view shown inside a DialogFragment. InitFragmentWebView stores the
 * dialog, title, URL and close callback. onCreateView must then run to inflate the layout, size
 * the top bar, configure the WebView and load the URL; only after that can goBack, Destroy and
 * onActivityResult be used. Page loads toggle the progress bar and downloads go to an external
 * viewer. File uploads open an image chooser whose answer comes back through onActivityResult, and
 * page script can close the dialog through the jscalljava object.
 */
package com.pelranor.dialogwebview;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Picture;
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
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.common.CCRTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Web view content and behaviour for a dialog fragment.
 */
public class CCFragmentWebView {

    /**
     * Request code for the image chooser. The owning fragment forwards every result, so
     * onActivityResult relies on mFilePathCallback rather than on this code.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final String TAG = CCFragmentWebView.class.getSimpleName();
    private WebView mWebView;
    private RelativeLayout mRelativeLayout;
    private TextView mTextView;
    private DialogFragment mDialogFragment;
    private ProgressBar mProgressBar;
    private Button mButton;
    private String mTitle;
    private String mUrl;
    private View.OnClickListener mQuitCallback;
    /**
     * Upload callback from the page's file input, waiting for an answer. At most one is pending,
     * and it is cleared once answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * "file:" URI string of the latest camera photo file, used when the camera returns without
     * data.
     */
    private String mCameraPhotoPath;

    public void InitFragmentWebView(DialogFragment dialogFragment, String title, String url, View.OnClickListener quitCallback){

        // A title given as the literal text "null", in any letter case, is shown as an empty
        // title.
        if(title != null && title.equalsIgnoreCase("null"))
            title = "";

        mDialogFragment = dialogFragment;
        mTitle=title;
        mUrl=url;
        mQuitCallback=quitCallback;

    }

    /**
     * Needs mWebView from onCreateView, as Destroy does too.
     */
    public boolean goBack() {
        if(mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        else
            return false;
    }

    public void Destroy()
    {
        mWebView.destroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Layout and view IDs are looked up by name through CCRTools.
        View view = inflater.inflate(CCRTools.getLayout(inflater.getContext(), "fragment_webview"), container, false);

        mRelativeLayout = (RelativeLayout) view.findViewById(CCRTools.getID(inflater.getContext(), "fragment_main_relativelayout"));
        mTextView = (TextView) view.findViewById(CCRTools.getID(inflater.getContext(), "fragment_main_title"));
        mButton = (Button) view.findViewById(CCRTools.getID(inflater.getContext(), "fragment_main_button"));
        mWebView = (WebView) view.findViewById(CCRTools.getID(inflater.getContext(), "fragment_main_webview"));
        mProgressBar = (ProgressBar) view.findViewById(CCRTools.getID(inflater.getContext(), "fragment_main_progressbar"));

        setUpDefaultTopbar();
        setUpWebViewDefaults(mWebView);

        // Loads mUrl only while the WebView has no page yet.
        if (mWebView.getUrl() == null)
            mWebView.loadUrl(mUrl);

        return view;
    }

    /**
     * Returns false when no chooser is pending. Otherwise the callback gets exactly one value and
     * is cleared. A cancel gives null, which WebView treats as no file chosen; an answer without
     * data gives the camera photo prepared in onShowFileChooser, if any.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(mFilePathCallback == null)
            return false;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // A result that carries data wins; the camera photo path is used only when data is
            // missing.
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
        mFilePathCallback = null;

        return true;
    }

    private void setUpDefaultTopbar() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mDialogFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // top bar height is a tenth of the shorter screen side, at most 160
        int topbarHeight = (displaymetrics.widthPixels>displaymetrics.heightPixels?displaymetrics.heightPixels:displaymetrics.widthPixels)/10;
        if (topbarHeight>160)
            topbarHeight = 160;

        // The button is 80% of the bar's height, and its width is that height times a fixed ratio.
        // A 1080x1920 screen gives a 108 px bar and an 86 px high button that is 86*1.6557378 =
        // 142 px wide. A 2160 px short side caps the bar at 160, giving 128 and 211.
        int buttonHeight = (int) (topbarHeight*0.8F);
        int buttonWidth = (int) (buttonHeight*1.6557378F);

        mRelativeLayout.getLayoutParams().height = topbarHeight;

        mTextView.setText(mTitle);

        mButton.getLayoutParams().height = buttonHeight;
        mButton.getLayoutParams().width = buttonWidth;
        mButton.setOnClickListener(mQuitCallback);
    }

    private void setUpWebViewDefaults(WebView webView) {

        WebSettings settings = webView.getSettings();

        // A fixed 100% text zoom keeps page text independent of the system font size setting.
        settings.setTextZoom(100);

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // Pages are laid out at their viewport width and zoomed out to fit the screen on first
        // load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Pinch zoom stays on, while the on-screen zoom buttons are hidden on API levels above
        // Honeycomb.
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is switched on only in debuggable builds, from
            // KitKat on.
            if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }
        // Each new picture of the page hides the progress bar, so the bar can disappear once
        // content first draws, before onPageFinished.
        mWebView.setPictureListener(new WebView.PictureListener(){

            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                try{
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

        mWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every link loads in this same WebView; returning true stops the default
                        // handling.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        // Logs the view and URL, then shows the progress bar while the page loads.
                        System.out.println("WebView="+view);
                        System.out.println("url="+url);
                        System.out.println(view);
                        try{
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                        super.onPageStarted(view, url, favicon);
                    }


                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        try{
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        try{

                            // The WebView is made visible after any finished page except
                            // about:blank.
                            if(!url.equalsIgnoreCase("about:blank"))
                                mWebView.setVisibility(View.VISIBLE);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                        super.onPageFinished(view, url);
                    }

                }
        );


        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download is passed to whatever app views the URL. If no app can, the
                // download is dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mDialogFragment.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                System.out.println("uri="+uri);
                System.out.println("url="+url);
                try{
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null)
                    mFilePathCallback.onReceiveValue(null);

                // Kept until onActivityResult hands it the chosen URI or null.
                mFilePathCallback = filePath;

                // When an app handles image capture, a photo file is created first; if that fails,
                // the camera intent is dropped.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(mDialogFragment.getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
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
                        // The "file:" prefix makes Uri.parse in onActivityResult yield a file URI
                        // for this photo.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // The chooser lists apps that return an openable image, plus the camera intent,
                // when kept, as an extra entry.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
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

                // Started through the fragment so the result arrives in the fragment's
                // onActivityResult, which forwards it here. Returning true tells WebView that the
                // callback will be answered.
                mDialogFragment.startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                return true;
            }
        });

        LocalSetJSEnabled();

    }

    private void LocalSetJSEnabled()
    {
        try {
            // Pages reach this object as "jscalljava". It is added only from API 17 on, where
            // only methods marked @JavascriptInterface can be called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                mWebView.addJavascriptInterface(this, "jscalljava");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is JPEG_, the yyyyMMdd_HHmmss time, an underscore, a random suffix from
        // createTempFile and .jpg, placed in the shared public Pictures directory.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Called from page script as jscalljava.webview_close(...). It dismisses the dialog, which
     * runs the owning fragment's onDismiss, and prints any exception rather than throwing it to
     * the page.
     */
    @JavascriptInterface
    public void webview_close(String retValue)
    {
        try{
            mDialogFragment.dismiss();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
