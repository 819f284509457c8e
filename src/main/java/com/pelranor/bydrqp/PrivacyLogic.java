/*
 * Decides whether a privacy consent step applies and, if it does, hands consent storage and the
 * consent screen to PrivacyActivity. A setting read from assets turns the step on. While it is
 * off, every query reports agreement and the start call answers yes at once. A separate in-memory
 * map records agreement per key for the process.
 */
package com.pelranor.bydrqp;

import android.app.Activity;
import android.content.Context;

import com.pelranor.byol.PokerConf;
import com.lorretec.bkbyprivacy.PrivacyActivity;

import java.util.HashMap;
import java.util.Map;

public class PrivacyLogic {

    static boolean mCheckedConf = false;
    static boolean mPrivacyEnabled = false;
    public static void CheckConfig( Context context ) {
        // The flag is set before the read, so the asset value is read at most once per process. A
        // positive number turns the step on.
        if( !mCheckedConf ) {
            mCheckedConf = true;
            int privacyEnable = PokerConf.AssetsGetValueInt(context.getApplicationContext(),"boke_privacy","agent.txt","agent_info","1");
            if(privacyEnable > 0)
                mPrivacyEnabled = true;
        }
    }

    public static boolean IfPrivacyAgreed(Context context,String key) {
        CheckConfig(context);
        if(mPrivacyEnabled)
            return PrivacyActivity.IfPrivacyAgreed(context,key);
        return true;
    }

    public static void SetPrivacyAgreed(Context context,String key) {
        CheckConfig(context);
        if(mPrivacyEnabled) {
            PrivacyActivity.SetPrivacyAgreed(context, key);
            // Saving consent also marks the cache key "0" as agreed in memory.
            SetCacheAgreed("0");
        }
    }

    public interface IPrivacyCallbak
    {
        public void CallbackUserAgree(boolean bAgree);
    }

    public static void StartUserCheckPrivacy(Activity starter,int delay,IPrivacyCallbak callback)
    {
        PrivacyActivity.IPrivacyCallbak callbackHandler = new PrivacyActivity.IPrivacyCallbak() {
            @Override
            public void CallbackUserAgree(boolean bAgree) {
                callback.CallbackUserAgree(bAgree);
            }
        };

        CheckConfig(starter);
        // When the step is off, the callback runs synchronously on the caller's thread with true.
        if(mPrivacyEnabled)
            PrivacyActivity.StartUserCheckPrivacy(starter, delay, callbackHandler);
        else
            callback.CallbackUserAgree(true);
    }

    static Map<String,Boolean> mapCache = new HashMap<String,Boolean>();
    public static boolean IfCacheAgreed(String key)
    {
        // mPrivacyEnabled is not refreshed here, so this returns true before any CheckConfig call.
        // After that, an unknown key returns false, because the map only ever stores true.
        if(mPrivacyEnabled) {
            if (mapCache.containsKey(key))
                return mapCache.get(key).booleanValue();
            else
                return false;
        }
        else
            return true;
    }

    public static void SetCacheAgreed(String key)
    {
        if(mPrivacyEnabled)
            mapCache.put(key,true);
    }
}
