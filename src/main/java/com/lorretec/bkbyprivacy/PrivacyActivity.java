/*
 * Shows a full-screen landscape privacy consent screen and reports the user's choice back to the
 * activity that launched it; agreement can also be stored per product in shared preferences.
 * StartUserCheckPrivacy puts the caller, callback and delay in static fields and starts the
 * screen; those statics are shared by every instance and cleared after each report. Button taps
 * from the surface view are throttled, then sent to agree, to reject with a confirmation dialog,
 * or to a web page for the policy or terms. finish is blocked until a decision is recorded, and
 * onDestroy delivers the callback.
 */
package com.lorretec.bkbyprivacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

public class PrivacyActivity extends Activity{
    /**
     * Receives the decision; dealEnd clears it after calling it once.
     */
    private static IPrivacyCallbak mCallbak = null;
    //1:agree, 0:undecided, -1:exit
    private static int mUserAgreed = 0;
    /**
     * Delay passed to the surface view; zero also selects the half-transparent backdrop and the
     * in-app wording of the reject button.
     */
    private static int mDelayMS = 0;
    /**
     * Wall-clock time of the last accepted tap, shared by all instances and read by Checkclick.
     */
    private static double DOUBLE_CLICK_TIME = 0;
    /**
     * Activity that started the check; it launches this screen and its UI thread receives the
     * result.
     */
    private static Activity fromActivity = null;

    public interface IPrivacyCallbak
    {
        /**
         * Called once per check: true after agree, false after a confirmed reject.
         */
        void CallbackUserAgree(boolean wasAgreed);
    }

    private static final String share_key_bkby_Privacy = "bkby_privacy_agree:";
    /**
     * One preferences file holds every product; each key is the prefix plus the product name, e.g.
     * product "game" uses key "bkby_privacy_agree:game". Returns false if nothing was stored.
     */
    public  static boolean IfPrivacyAgreed(Context con, String productName){
        String key = share_key_bkby_Privacy + productName;
        SharedPreferences setting = con.getApplicationContext().getSharedPreferences(share_key_bkby_Privacy, Context.MODE_PRIVATE);
        if (setting != null) {
            return setting.getBoolean(key,false);
        }
        return false;
    }
    /**
     * Only ever stores true; commit writes synchronously, so a following IfPrivacyAgreed sees it.
     */
    public static void SetPrivacyAgreed(Context con, String productName){
        String key = share_key_bkby_Privacy + productName;
        SharedPreferences setting = con.getApplicationContext().getSharedPreferences(share_key_bkby_Privacy, Context.MODE_PRIVATE);
        if (setting != null) {
            SharedPreferences.Editor edit = setting.edit();
            edit.putBoolean(key, true);
            edit.commit();
        }
    }

    /**
     * Overwrites any pending caller and callback, so a second call before the first ends replaces
     * the first callback.
     */
    static public void StartUserCheckPrivacy(final Activity activity, final int delayMS, final IPrivacyCallbak callbak){
        fromActivity = activity;
        mCallbak = callbak;
        mUserAgreed = 0;
        mDelayMS = delayMS;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Exactly API 26 (O) starts the subclass; every other level starts this class.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                    intent.setClass(fromActivity, PrivacyActivityLowSystem.class);
                else
                    intent.setClass(fromActivity, PrivacyActivity.class);
                fromActivity.startActivity(intent);
            }
        });
    }

    PrivacySurfaceView mSurfaceView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            ActivityHelper.hideSystemUI(this);
            ActivityHelper.setUseNotch(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            ShowMainPage();
        } catch (Exception e) {
            // If the page cannot be built, the user counts as having agreed and the screen closes
            // at once, which fires the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserAgreed = 1;
                    finish();
                }
            });
        }
        // Zero animation ids make the screen appear without a transition.
        overridePendingTransition(0,0);
    }


    private void ShowMainPage()
    {
        ShowSurfaceView();
    }

    private void ShowSurfaceView(){
        setContentView(R.layout.bkby_privacy_surfaceview);
        // With no delay, the bp1_llb container gets the half-transparent color as its background.
        if(mDelayMS == 0){
            LinearLayout llb = findViewById(R.id.bp1_llb);
            llb.setBackgroundColor(getResources().getColor(R.color.bp1_transparent_half));
        }
        mSurfaceView = findViewById(R.id.PrivacySurfaceView01);
        mSurfaceView.SafeInitView();
        mSurfaceView.setDelayMS(mDelayMS);
        mSurfaceView.setPrivacyUserClickCallback(new PrivacySurfaceView.PrivacyUserClickCallback() {
            @Override
            public void ButtonClicked(final int index) {
                // Drops taps that come within 1.5 s of the last accepted one, on any button.
                if(!Checkclick())
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Index 2 does not reject at once; it only opens the confirmation dialog.
                        switch (index){
                            case 1://agree
                                UserAgree();
                                break;
                            case 2://no
                                UserReject();
                                break;
                            case 3://user
                                ShowPrivacy(1);
                                break;
                            case 4://service
                                ShowPrivacy(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }


    /**
     * Accepts a tap only when more than 1500 ms have passed since the last accepted one; e.g. taps
     * at 0, 1000 and 1600 ms: 1000 is dropped and leaves the stamp at 0, so 1600 passes because
     * 1600 - 0 > 1500.
     */
    private boolean Checkclick(){
        double timeCur = System.currentTimeMillis();
        if(timeCur - DOUBLE_CLICK_TIME > 1500) {
            DOUBLE_CLICK_TIME = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Dialog cannot be cancelled, so the user must pick: back only closes the dialog and leaves
     * the screen open, while reject records -1 and finishes, which later yields a false callback.
     */
    private void ShowAlert(){
        int rejectText = R.string.bkby_user_agree_btntext_reject;
        if(mDelayMS == 0)
            rejectText = R.string.bkby_user_agree_btntext_reject_inapp;
        AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setMessage(R.string.bkby_warn_privacy)
        .setPositiveButton(R.string.bkby_user_agree_btntext_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })
        .setNegativeButton(rejectText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //out
                dialog.dismiss();
                mUserAgreed = -1;
                finish();
            }
        })
        .setCancelable(false)
        .create();
        alertDialog.show();
    }




    public void UserReject()
    {
        ShowAlert();
    }

    public void UserAgree()
    {
        mUserAgreed = 1;
        finish();
    }

    /**
     * Index 0 opens the service terms, any other value the user policy; both pass the page address
     * and title from string resources as extras.
     */
    public void ShowPrivacy(int index)
    {
        if(index == 0)
        {//service
            Intent intent = new Intent();
            intent.setClass(this, PrivacyWebviewActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("webpage", getResources().getString(R.string.service_bkby));
            intent.putExtra("title", getResources().getString(R.string.service_bkby_title));
            startActivity(intent);
        }
        else
        {//user
            Intent intent = new Intent();
            intent.setClass(this, PrivacyWebviewActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("webpage", getResources().getString(R.string.policy_bkby));
            intent.putExtra("title", getResources().getString(R.string.policy_bkby_title));
            startActivity(intent);
        }
    }

    /**
     * Does nothing until a decision exists; the callback runs on the launcher's UI thread, after
     * which all shared state is cleared so the next check starts fresh.
     */
    private void dealEnd()
    {
        if(mCallbak == null || mUserAgreed == 0)
            return;
        fromActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallbak.CallbackUserAgree(mUserAgreed == 1);
                mCallbak = null;
                mUserAgreed = 0;
                fromActivity = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Result is reported on destroy, not at the moment the button is tapped.
        dealEnd();
    }

    @Override
    public void finish(){
        // Calls to finish before the user decides leave the screen open.
        if(mUserAgreed == 0)
            return;
        super.finish();
        overridePendingTransition(0, 0);
    }

    // Back key is ignored until the user decides
    @Override
    public void onBackPressed() {
    }
}
