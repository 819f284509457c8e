/*
 * Carries a payment result to SdkPayCallbackDispatcher from the activity that produced it.
 * AddPayResult packs the order id, result code and message into an intent that starts this
 * activity. onCreate reads them back and calls NoticePayResult, then finishes at once whether or
 * not that succeeded.
 */
package com.pelranor.sdkpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.sdkpay.log.MyLog;

//用于跨进程的中转类
public class SdkPayXXMJJProcessActivity extends Activity
{	
	//{@用于跨进程间通信
	private static final String SDKPAY_ACTION_KEY		= "action";
	/**
	 * The action value tells onCreate that the intent carries a payment result; any other value is
	 * ignored.
	 */
	private static final String SDKPAY_ACTION_VALUE		= "paycallback";//用于回调
	private static final String SDKPAY_KEY_REQ_ORDERID			= "pay_orderId_str";
	private static final String SDKPAY_KEY_REQ_RESULT			= "pay_result_int";
	private static final String SDKPAY_KEY_REQ_MSG				= "pay_msg_str";
	//@}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			String strAction = getIntent().getStringExtra(SDKPAY_ACTION_KEY);
			MyLog.LogE(strAction);
			// A missing action extra throws here, and the catch only logs it, so the activity
			// still finishes.
			if (strAction.equalsIgnoreCase(SDKPAY_ACTION_VALUE))
			{
				String strOrderId = getIntent().getStringExtra(SDKPAY_KEY_REQ_ORDERID);
				// -1 is used when the result extra is absent, the same code the other failure
				// paths report.
				int iResult = getIntent().getIntExtra(SDKPAY_KEY_REQ_RESULT, -1);
				String strMsg = getIntent().getStringExtra(SDKPAY_KEY_REQ_MSG);
				MyLog.LogE(strOrderId);
				MyLog.LogE(iResult);
				MyLog.LogE(strMsg);
				SdkPayCallbackDispatcher.NoticePayResult(strOrderId, iResult, strMsg);
			}
		}
		catch (Exception e)
		{
			String strErrorException=e.toString();
			MyLog.LogE(strErrorException);
		}
		
		finish();
	}
	
	//{@#prifix 跨进程通信
	//添加订单处理结果
	public static synchronized void AddPayResult(Activity activity,String strOrderId,int iResult,String strMsg)
	{
		// The caller's activity is the launch context, and the four extras use the key constants
		// that onCreate reads back.
		Intent intent=new Intent(activity, SdkPayXXMJJProcessActivity.class);
		intent.putExtra(SDKPAY_ACTION_KEY, SDKPAY_ACTION_VALUE);//回调
		intent.putExtra(SDKPAY_KEY_REQ_ORDERID, strOrderId);
		intent.putExtra(SDKPAY_KEY_REQ_RESULT, iResult);
		intent.putExtra(SDKPAY_KEY_REQ_MSG, strMsg);
	
		activity.startActivity(intent);
		
		int iProcessId=android.os.Process.myPid();
		MyLog.LogE("@log SdkPayXXMJJProcessActivity AddPayResult, pid="+iProcessId);
	}
	//@}
}
