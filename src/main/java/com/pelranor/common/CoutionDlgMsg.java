package com.pelranor.common;

import android.os.Message;

public class CoutionDlgMsg extends CCCoutionDlgMsg {
	public CoutionDlgMsg(String title,String msg,String btnConfirm)
	{
		super(title, msg, btnConfirm);
	}
	
	
	/**
	 * Handler.sendMessage can be called from any thread. AndroidApi's handler shows the dialog
	 * for what 161 and reads this object from msg.obj.
	 */
	static void ShowCoutionDlg(String title,String msg,String btnConfirm)
	{
		Message msgHandler = new Message();
		msgHandler.what = AndroidApi.SHOW_COUTION_DLG_MSG;
		msgHandler.obj = new CoutionDlgMsg(title,msg,btnConfirm);
		AndroidApi.handlerMsg.sendMessage(msgHandler);
	}
}
