/*
 * Runs one payment as a short-lived activity. The static wx and zfb starters register the caller's
 * callback with the dispatcher, then launch this activity with the order data and the caller's
 * pid. onCreate rejects an order id already seen in this process, then starts the chosen payment.
 * Each outcome ends in CallbackSdkPayResult, which delivers the result directly when the caller
 * shares this process and through SdkPayXXMJJProcessActivity otherwise. It then cancels any
 * pending timeout and finishes.
 */
package com.pelranor.sdkpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelranor.sdkpay.log.MyLog;
import com.pelranor.sdkpay.weixin.WXPayEntryActivity;
import com.pelranor.sdkpay.zhifubao.ZhiFuBaoPay;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class SdkPayEntranceActivity extends Activity{
	/**
	 * Records order ids already started in this process; only the presence of a key matters, not
	 * the value. Nothing here removes entries, so a given order id starts a payment at most once
	 * per process lifetime.
	 */
	static HashMap<String,Integer> sCacheUsedOrderIds=new HashMap<String, Integer>();
	int m_iFromProcessPid=0;//来自哪个进程的被动式调用
	String mStrOrderID="";
	Handler delayHandler=null;
	Runnable delayRunnable=null;
	/**
	 * Counts onResume calls; the first one comes with the launch, and later ones follow a return
	 * to this activity.
	 */
	int      mResumeTimes=0;
	/**
	 * The pid extra lets the started activity compare it with its own pid and choose the direct or
	 * the cross-process result path.
	 */
	private static Intent createIntent(int iPayCode,String strOrderId,String strUserName,float fPayPrice,Activity activity)
	{
		Intent i= new Intent(activity, SdkPayEntranceActivity.class);
		i.putExtra("iPayCode",iPayCode);
		i.putExtra("strOrderId",strOrderId);
		i.putExtra("strUserName",strUserName);
		i.putExtra("fPayPrice",fPayPrice);
		
		int iProcessId=android.os.Process.myPid();
		i.putExtra("pid", iProcessId);//当前进程通信的
		
		return i;
	}
	
	/**
	 * The callback is registered before launch, keyed by order id, so it is already in the
	 * dispatcher map when any result arrives.
	 */
	public static void WXStartPay(int iPayCode,String strOrderId,String strUserName,float fPayPrice,Activity activity,SdkPayCallback callback)
	{
		SdkPayCallbackDispatcher.AddSdkCallbackForOrderId(strOrderId, callback);
		Intent i= createIntent(iPayCode, strOrderId, strUserName, fPayPrice, activity);
		i.putExtra("type", "wx");
		activity.startActivity(i);
	}

	public static void ZFBStartPay(int iPayCode,String strOrderId,String strUserName,float fPayPrice,Activity activity,SdkPayCallback callback)
	{
		SdkPayCallbackDispatcher.AddSdkCallbackForOrderId(strOrderId, callback);
		Intent i= createIntent(iPayCode, strOrderId, strUserName, fPayPrice, activity);
		i.putExtra("type", "zfb");
		activity.startActivity(i);
	}

	/**
	 * Reports failure at once with result -1; every other parameter is ignored and no channel is
	 * handled.
	 */
	public static void SdkPay(int iPayCode,int iChannelId,
			String strOrderId,String strUserName,float fPurchaseReferPrice,Activity activity,String strExtData,
			SdkPayCallback callback,
			SdkPayOrderRequestDelegate requestorderDelegate)
	{
		String strPayExMsg="未定义的支付类型";
		callback.CallBackSdkPayReuslt(-1, strPayExMsg);
		return ;
	}

	public static  String getOrderReqChargeSource(Activity activity, int iPayCode, float fPayPrice) {
		return "null";
	}

	public static String getOrderReqThirdId(Activity activity) {
		return "null";
	}

	public static void CheckBindService(Activity activity, String strThirdId){

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int iPayCode=getIntent().getIntExtra("iPayCode",0);
		mStrOrderID=getIntent().getStringExtra("strOrderId");
		String strUserName = getIntent().getStringExtra("strUserName");
		float fPayPrice = getIntent().getFloatExtra("fPayPrice",0);
		String strType = getIntent().getStringExtra("type");//wx,zfb
		m_iFromProcessPid = getIntent().getIntExtra("pid", 0);
		
		//同一订单已经发起过支付，则直接结束
		if (sCacheUsedOrderIds.get(mStrOrderID)!=null)
		{
			// A repeated launch for the same order is only logged and finished; the earlier launch
			// is left to report the result.
			String strRepeatMsg="@SdkPayEntranceActivity oncreaterepeat + mStrOrderID="+mStrOrderID;
			MyLog.LogE(strRepeatMsg);

			finish();
			return;
		}
		
		sCacheUsedOrderIds.put(mStrOrderID, 1);
		
		// Only "wx" and "zfb" start anything; any other type leaves the activity open and reports
		// nothing.
		if (strType.equalsIgnoreCase("wx"))
		{
			WXPayStart(iPayCode,mStrOrderID,strUserName,fPayPrice);
		}
		else if (strType.equalsIgnoreCase("zfb"))
		{
			ZFBPayStart(iPayCode, mStrOrderID, strUserName, fPayPrice);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		int iProcessId=android.os.Process.myPid();
		String strMsg="@SdkPayEntranceActivity onNewIntent + pid="+iProcessId;
		MyLog.LogE(strMsg);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mResumeTimes++;
		// The first resume follows onCreate directly, so it must not arm the timeout.
		if (mResumeTimes==1) return;

		if (delayHandler==null || delayRunnable==null) return;
		
		delayHandler.removeCallbacks(delayRunnable);
		// Each later resume restarts a window of 1000*10 = 10000 ms; if no result clears the
		// runnable first, it reports a timeout.
		delayHandler.postDelayed(delayRunnable, 1000*10);//10秒钟未能返回则视为超时
	}

	//微信支付
	void WXPayStart(int iPayCode,String strOrderId,String strUserName,float fPayPrice)
	{
		// The order id carries the WeChat request fields joined by "&&". For example,
		// "x&&app&&nonce&&pkg&&partner&&prepay&&sign&&ts" gives appId "app" and timeStamp "ts".
		// Index 0 is never read, and fewer than eight parts throws ArrayIndexOutOfBoundsException.
		String[] strDataList = strOrderId.split("&&");
		String strAppId 	= strDataList[1];
		String strNrand		= strDataList[2];
		String strPackage	= strDataList[3];
		String strPartnerid	= strDataList[4];
		String strPrepayid	= strDataList[5];
		String strSign		= strDataList[6];
		String strTs		= strDataList[7];
		
		// Each check below reports -1 with a message and finishes, so the caller's callback still
		// fires on these failures.
		IWXAPI api = WXPayEntryActivity.getApi(getApplicationContext(),strAppId);
		if (api==null)
		{
			String strMsg="初始化错误";
			CallbackSdkPayResult(strOrderId, -1, strMsg);
			this.finish();
			return ;
		}
		
		if (!(api.isWXAppInstalled()))
		{
			String strMsg="未安装微信";
			CallbackSdkPayResult(strOrderId, -1, strMsg);
			this.finish();
			return ;
		}
		
		//此处特殊  可比较微信的低版本  防止未支付时的错误提醒
		if (api.getWXAppSupportAPI()< Build.PAY_SUPPORTED_SDK_INT)
		{
			String strMsg="微信版本过低,不支持未支付";
			CallbackSdkPayResult(strOrderId, -1, strMsg);
			this.finish();
			return ;
		}

		PayReq req = new PayReq();
		req.appId			= strAppId;
		req.partnerId		= strPartnerid;
		req.prepayId		= strPrepayid;
		req.nonceStr		= strNrand;
		req.timeStamp		= strTs;
		req.packageValue	= strPackage;
		req.sign			= strSign;
		
		// 生成回调代理以接收微信返回的支付结果
		SdkPayCallback wxCallback=new SdkPayCallback() {
			
			@Override
			public void CallBackSdkPayReuslt(int iResult, String strMsg) {
				CallbackSdkPayResult(strOrderId, iResult, strMsg);
			}
		};
		
		// Handed to WXPayEntryActivity before sendReq, so the proxy is in place before the request
		// goes out.
		WXPayEntryActivity.SetLastestCallback(wxCallback);
		
		api.sendReq(req);
		
		// The timeout is only created here, not armed; onResume arms it. The zfb path never sets
		// these fields, so it has no timeout.
		delayHandler=new Handler();
		delayRunnable=new Runnable() {
			
			@Override
			public void run() {
				// Reports result 0 with a timeout message, using the field mStrOrderID, which
				// holds the same id as strOrderId.
				CallbackSdkPayResult(mStrOrderID,0,"超时");
			}
		};
	}

	//支付宝支付
	void ZFBPayStart(int iPayCode,String strOrderId,String strUserName,float fPayPrice)
	{
		
		ZhiFuBaoPay pay=new ZhiFuBaoPay();
		pay.StartPay(iPayCode, strOrderId, strUserName, fPayPrice, SdkPayEntranceActivity.this,new SdkPayCallback() {
			
			@Override
			public void CallBackSdkPayReuslt(int iResult, String strMsg) {
				CallbackSdkPayResult(strOrderId, iResult, strMsg);
			}
		});
	}
	
	
	/**
	 * m_iFromProcessPid is 0 when the pid extra was missing. That never equals an app's own pid,
	 * so such results take the cross-process path.
	 */
	void CallbackSdkPayResult(String strOrderId,int iResult,String strMsg)
	{
		//如果同一进程，则直接回调；跨进程回调
		if (m_iFromProcessPid==android.os.Process.myPid())
		{
			SdkPayCallbackDispatcher.NoticePayResult(strOrderId, iResult, strMsg);
		}
		else
		{
			SdkPayXXMJJProcessActivity.AddPayResult(SdkPayEntranceActivity.this, strOrderId, iResult, strMsg);
		}
		
		// Clearing both fields makes later resumes return early, so a timeout cannot fire after a
		// real result.
		if (delayHandler!=null && delayRunnable!=null)
		{
			delayHandler.removeCallbacks(delayRunnable);
			delayHandler=null;
			delayRunnable=null;
		}
		
		this.finish();
	}
}
