/*
 * Singleton that sets up Bugly crash reporting. Init stores the Activity. OnCreate then reads the
 * section and channel id from an asset config through PokerConf, only once per Init, and starts
 * CrashReport with that channel and a 20000 ms report delay.
 */
package com.pelranor.common;

import android.app.Activity;

import com.pelranor.byol.PokerConf;
import com.tencent.bugly.crashreport.CrashReport;

public class CCCrashLogApi  {

	Activity m_mainActivity=null;
	private static CCCrashLogApi m_CC_crashLogApi = new CCCrashLogApi();
	
	private static int m_iTestMode=-1;
	private static String m_strChannelId="unknown";

	public static CCCrashLogApi GetInstance()
	{
		return m_CC_crashLogApi;
	}
	
	public void Init(Activity activity) {
		m_mainActivity = activity;
		// Resetting to -1 makes the next OnCreate read the config again.
		m_iTestMode = -1;
	}
	
	private void checkTestMode()
	{
		if( m_iTestMode == -1 ) {
			String section = PokerConf.AssetsGetValueStr(m_mainActivity, "use_section", "agent.txt", "agent_info", "release");
			m_strChannelId = PokerConf.AssetsGetValueStr(m_mainActivity,"agent_id", "agent.txt", "agent_info", "0");
			
			// Any section other than "test", compared ignoring case, selects release mode (0).
			if( section.equalsIgnoreCase("test") ) {
				m_iTestMode = 1;
			}else {
				m_iTestMode = 0;
			}
		}
	}
	
	public void OnCreate()
	{
		// Without a prior Init the Activity is null. The resulting exception is caught and
		// printed, and crash reporting does not start.
		try {
			checkTestMode();

			boolean bUseTestMode =false ;
			if( m_iTestMode==1 ){
				bUseTestMode = true;
			}
			
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(m_mainActivity.getApplicationContext());
			strategy.setAppChannel(m_strChannelId);
			strategy.setAppReportDelay(20000);
			
			
			CrashReport.initCrashReport(m_mainActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", bUseTestMode, strategy);
			log("OnCreate:"+m_iTestMode+"|"+m_strChannelId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void log(String msg) {
		System.out.println("CCCrashLogApi:" + msg);
	}
}
