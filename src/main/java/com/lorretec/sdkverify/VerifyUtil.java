/*
 * Holds shared settings for the verify flow (log switch, page address, exchange address) and turns
 * a page ticket into a result.
 */
package com.lorretec.sdkverify;

public class VerifyUtil {
	public static boolean logEnabled;
	public static String remoteExchangeInterface = null;
	public static String remotePageUrl = null;

	public static void log(Object content) { // 打印到控制台
		if (logEnabled)
			System.out.println(content);
	}

	
	public static class ServerTickt {
		public int errorCode = 100;
		public String msg = null;
		public ServerTickt() {
		}
	}

	public static ServerTickt ExchangeTicktFromServer(String requestTag, String ticket) {
		ServerTickt pServerTickt = new ServerTickt();
		// With remoteExchangeInterface null the ticket comes back unchanged as msg with code 0,
		// which VerifyActivity then reports; otherwise the same values are returned.
		pServerTickt.errorCode = 0;
		pServerTickt.msg = ticket;
		try {
			if (VerifyUtil.remoteExchangeInterface==null) {
				pServerTickt.errorCode = 0;
				pServerTickt.msg = ticket;
				return pServerTickt;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pServerTickt;
	}
	

}
