/*
 * Writes each message to the Android error log under a fixed tag, and concatenation turns null
 * into "null".
 */
package com.pelranor.sdkpay.log;

import android.util.Log;

public class MyLog
{
	public static void LogE(Object objMsg)
	{
		Log.e("@wxpay", ""+objMsg);
	}
}
