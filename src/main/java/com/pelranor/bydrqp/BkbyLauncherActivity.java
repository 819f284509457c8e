/*
 * Entry activity that shows a blank launcher screen, closes duplicate or restored launches and
 * checks privacy consent. It then starts the lobby in a new task and finishes itself. If consent
 * is still needed, the privacy flow decides whether the lobby opens; otherwise the lobby starts
 * after a short background delay. Both paths end in entercocos.
 */
package com.pelranor.bydrqp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.common.ActivityHelper;

public class BkbyLauncherActivity extends Activity {

    final String launchKey = "launch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ActivityHelper.hideSystemUI(this);
            ActivityHelper.setUseNotch(this,null);
            // The layout is looked up by name at runtime. If it can't be resolved, the exception
            // is caught together with any from the UI helpers, and the activity goes on without
            // content.
            setContentView(getResources().getIdentifier("launcher_bkby_blank", "layout", getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("@log LauncherActivity : "+savedInstanceState);
        // A launch that is not the task root, or any recreation with saved state, is closed here.
        // A recreated launch also finishes its whole affinity.
        if (!isTaskRoot() || savedInstanceState != null) {
            finish();//finish the task
            if (savedInstanceState != null) {
                try {
                    finishAffinity();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }

        if ( !PrivacyLogic.IfPrivacyAgreed(getApplicationContext(),launchKey))
        {
            PrivacyLogic.StartUserCheckPrivacy(this, 1500, new PrivacyLogic.IPrivacyCallbak() {
                @Override
                public void CallbackUserAgree(boolean bConfirm) {
                    // Only a confirmed choice is saved. On a refusal, entercocos(false) just
                    // finishes without starting the lobby.
                    if ( bConfirm )
                        PrivacyLogic.SetPrivacyAgreed(getApplicationContext(),launchKey);
                    entercocos(bConfirm);
                }
            });
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run()
            {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        entercocos(true);
                    }
                });
            }
        };
        thread.start();
    }

    void entercocos(boolean bEnter)
    {
        if ( bEnter) {
            // A ClassCastException from an application of another type is caught below, and the
            // lobby still starts.
            try {
                ((MultiProcessApplication) (getApplication())).DelayApplicationInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClass(getApplicationContext(), lobby.class);
            startActivity(intent);
        }
        finish();
    }
}
