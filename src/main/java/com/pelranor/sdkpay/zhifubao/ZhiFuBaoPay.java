/*
 * Runs an Alipay payment on a background thread because PayTask.pay blocks until it finishes.
 * Control then returns to the main thread to report the outcome. StartPay takes the pay parameters
 * from the part of strOrderId after "&&" and calls pay on a new thread. It then posts the raw
 * result to the main looper, where ZFBPayResult parses it. The parsed resultStatus selects the
 * code passed to the callback.
 */
package com.pelranor.sdkpay.zhifubao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelranor.byol.PokerConf;
import com.pelranor.sdkpay.SdkPayCallback;
import com.pelranor.sdkpay.log.MyLog;

public class ZhiFuBaoPay {
	
	/**
	 * StartPay writes this instance field and the worker thread reads it. If strOrderId has no
	 * "&&", the value from an earlier call on the same object, or "", is kept.
	 */
	String payInfo = "";
	
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak") 
	public void StartPay(int gameType, final String strOrderId, String strUserName, float  amount, final Activity activity, final SdkPayCallback callback)
	{
		String strUseSection = PokerConf.AssetsGetValueStr(activity,"use_section","agent.txt","agent_info","release");
		
		MyLog.LogE("@zfb begin:"+strOrderId);
		strUseSection.equalsIgnoreCase("test");
		
		// 订单串中 "&&" 之后的部分为支付参数
		int index=strOrderId.indexOf("&&");
		if(index!=-1)
		{
			// For example, "A1&&k=v" gives index 2, so payInfo becomes "k=v".
			payInfo = strOrderId.substring(index+2);		
		}
	
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(payInfo, true);
				MyLog.LogE("@zfbthreadsub strResult:"+result);
				// Posting through a Handler on the main looper runs the callback on the main
				// thread, not on the pay thread.
				final Handler handler = new Handler(Looper.getMainLooper()); 
				final String strResult = result;
				handler.post(new Runnable() {  
		            @Override  
		            public void run() {  
		    		
		    		MyLog.LogE("@zfb end:"+strOrderId);
		    		MyLog.LogE("@zfbthreadmain strResult:"+strResult);
		    		ZFBPayResult payResult = new ZFBPayResult(strResult);
		            payResult.getResult();
					
		            String resultStatus = payResult.getResultStatus();

		            // 判断resultStatus 为9000则代表支付成功
		            if (TextUtils.equals(resultStatus, "9000")) {
		            	callback.CallBackSdkPayReuslt(1, "支付成功:"+resultStatus);
		            } else {
		                // Status 8000 reports code 1 and 5000 reports code 10. Any other status,
		                // including a missing one, reports -1.
		                if (TextUtils.equals(resultStatus, "8000")) {
		                	callback.CallBackSdkPayReuslt(1, "支付失败:"+resultStatus);
		                	
		                } else if (TextUtils.equals(resultStatus, "5000")) { 
		                	callback.CallBackSdkPayReuslt(10, "重复请求，代码bug:"+resultStatus);
		         
		                } else {
		                    // 其他值视为支付失败
		                	callback.CallBackSdkPayReuslt(-1, "支付失败:"+resultStatus);
		                	
		                }
		            }
		            
		            }});

				
			}
				
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		// StartPay returns as soon as the thread starts, and the callback arrives later.
		payThread.start();
	}
}
