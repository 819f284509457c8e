/*
 * logD writes any object's text to the Android log at info level.
 */
package com.lorretec.bkbyprivacy;

import android.util.Log;

public class PrivacyLogUtil {

    public static void logD(Object o){
        Log.i("@log", o.toString());
    }
    public  static void logE(Object o){
    }
}
