/*
 * Receives the outcome of a charge-order request for a pay code and a target channel.
 */
package com.pelranor.sdkpay;

public interface SdkPayOrderRequestDelegate
{
	void CallbackReqGetSdkChargetOrder(int iPayCode,int iTargetChannelId, int iResult, String strOrderInfo, String strExMsg);
}
