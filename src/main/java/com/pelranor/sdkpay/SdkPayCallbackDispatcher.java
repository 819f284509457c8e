/*
 * Keeps one pending payment callback per order id in a static map. It passes each result to the
 * matching callback once and then drops that entry. It also holds a global purchase-enabled flag.
 * All methods synchronize on the class, so adds, lookups and removals never interleave.
 */
package com.pelranor.sdkpay;

import com.pelranor.sdkpay.log.MyLog;

import java.util.HashMap;

//很重要的类，负责存储从sdkpay或者进程间传递过来的SdkCallback,并回调
public class SdkPayCallbackDispatcher
{	
	private static HashMap<String, SdkPayCallback> mapCallbacks=new HashMap<String, SdkPayCallback>();
	
	public static synchronized void AddSdkCallbackForOrderId(String strOrderId,SdkPayCallback callback)
	{
		int iProcessId=android.os.Process.myPid();
		MyLog.LogE("@log AddSdkCallbackForOrderId orderId="+strOrderId+", iProcessId="+iProcessId);
		// A second registration for the same order id replaces the earlier callback, which then
		// never fires.
		mapCallbacks.put(strOrderId, callback);
	}
	
	public static synchronized void NoticePayResult(String strOrderId,int iResult,String strMsg)
	{
		int iProcessId=android.os.Process.myPid();
		SdkPayCallback callback = mapCallbacks.get(strOrderId);
		if (callback!=null)
		{
			MyLog.LogE("@log NoticePayResult ok orderId="+strOrderId+", iProcessId="+iProcessId);
			MyLog.LogE("@log NoticePayResult ext iResult="+iResult+", strMsg="+strMsg);
			callback.CallBackSdkPayReuslt(iResult, strMsg);
			// Removed only after the call returns, so a later result for the same order id is just
			// logged as a miss.
			mapCallbacks.remove(strOrderId);
		}
		else 
		{	
			MyLog.LogE("@log NoticePayResult miss orderId="+strOrderId+", iProcessId="+iProcessId);
			MyLog.LogE("@log NoticePayResult ext iResult="+iResult+", strMsg="+strMsg);
		}	
	}
	
	/**
	 * Starts false and is only read back by IfSDKPurchaseValidNow.
	 */
	static private boolean mSdkPurchaseEnabled=false;
	public static synchronized void  SetSDKPurchaseEnabled(boolean bEnabled)
	{
		mSdkPurchaseEnabled=bEnabled;
	}
	
	public static synchronized boolean IfSDKPurchaseValidNow()
	{
		return mSdkPurchaseEnabled;
	}
}
