/*
 * Pairs an order id with the callback that receives its pay result.
 */
package com.pelranor.sdkpay.weixin;

import com.pelranor.sdkpay.SdkPayCallback;

public class WXPayInfo {

	public String orderId = "";
	public SdkPayCallback callback = null;
}
