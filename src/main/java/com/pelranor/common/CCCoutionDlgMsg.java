/*
 * Holds a dialog's title, message and confirm-button text; ShowCoutionDlg posts one to
 * CCAndroidApi's handler.
 */
package com.pelranor.common;

import android.os.Message;

public class CCCoutionDlgMsg {
	public String strTitle;
	public String strMsg;
	public String strBtnConfirm;
	public CCCoutionDlgMsg(String title,String msg,String btnConfirm)
	{
		strTitle = title;
		strMsg = msg;
		strBtnConfirm = btnConfirm;
	}
	
	
	static void ShowCoutionDlg(String title,String msg,String btnConfirm)
	{
		Message msgHandler = new Message();
		msgHandler.what = CCAndroidApi.SHOW_COUTION_DLG_MSG;
		msgHandler.obj = new CCCoutionDlgMsg(title,msg,btnConfirm);
		// Going through the Handler lets callers on any thread request the dialog; the message is
		// handled on that handler's thread.
		CCAndroidApi.handlerMsg.sendMessage(msgHandler);
	}
}
