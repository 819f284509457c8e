/*
 * Receives the outcome of a payment as an integer result code and a message.
 */
package com.pelranor.sdkpay;

public interface SdkPayCallback
{
	void CallBackSdkPayReuslt(int iResult,String strMsg);
}
