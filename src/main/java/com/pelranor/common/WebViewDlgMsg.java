/*
 * Records a web view dialog request in public static fields and posts SHOW_WEB_VIEW_MSG to
 * AndroidApi.handlerMsg. Orientation strings are compared as "1" and "0"; when locking, "1" maps
 * to landscape and anything else to portrait. When the current and needed orientations already
 * match, the current one is locked and a one-shot thread decides whether to post. Otherwise the
 * message is posted at once.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Message;

class WebViewDlgMsg 
{
	private static Activity mainActivity;
	public static String m_strTitle;
	public static String m_strUrl;
	public static String m_strNeedLandscape;
	public static String m_strWidth;
	public static String m_strHeight;
	public static String m_strOldScreen;
	static void ShowWebViewDlg(Activity act,String strTitle,String strUrl,String strNeedLandscape,String strWidth,String strHeight)
	{
		mainActivity = act;
		m_strTitle = strTitle;
		m_strUrl = strUrl;
		m_strNeedLandscape = strNeedLandscape;
		m_strWidth = strWidth;
		m_strHeight = strHeight;
		m_strOldScreen = AndroidApi.GetScreenOrientation();
		if(	(m_strOldScreen.equalsIgnoreCase("1")&&m_strNeedLandscape.equalsIgnoreCase("1"))||
				(m_strOldScreen.equalsIgnoreCase("0")&&m_strNeedLandscape.equalsIgnoreCase("0")))
		{
			if(m_strOldScreen.equalsIgnoreCase("1"))
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					
		
			new Thread(){
				public void run(){
					// Checked once: the message is posted only if the reported orientation now
					// differs from the needed one; otherwise the thread sleeps 500 ms and ends
					// without posting.
					if((m_strNeedLandscape.equalsIgnoreCase("1")&&AndroidApi.GetScreenOrientation().equalsIgnoreCase("0"))
							||((m_strNeedLandscape.equalsIgnoreCase("0")&&AndroidApi.GetScreenOrientation().equalsIgnoreCase("1"))))
					{
						Message msg = new Message();
						msg.what = AndroidApi.SHOW_WEB_VIEW_MSG;
						AndroidApi.handlerMsg.sendMessage(msg);
						return;
					}
					try{
						Thread.sleep(500);
					}
		             catch(InterruptedException excp){
		                 excp.printStackTrace();
		             }
				}
			}.start();
		}
		else
		{
			// Reached when the orientations differ, or when either string is neither "0" nor "1".
			Message msg = new Message();
			msg.what = AndroidApi.SHOW_WEB_VIEW_MSG;
			AndroidApi.handlerMsg.sendMessage(msg);
		}
		
	}
	
	
}
