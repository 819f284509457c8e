/*
 * Connects native game code to Android login and payment flows: the static sdk* entry points post
 * Messages to a Handler, which hands login and pay work to CCSdkLogic and reports results back
 * through native callbacks. A pay request caches its five parameters and picks an infull type from
 * asset config (third-party or sms). It may wait for a required login, then asks native code for
 * an order id on a background thread and routes the prefixed reply to webPay, yeePay or
 * CCSdkLogic. All state is static and shared, so Ini must run before any other call because it
 * creates the Handler and reads the config.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelranor.byol.PokerConf;
import com.pelranor.sdk.CCSdkLogic;
import com.pelranor.speak.CCAndroidApiSpeak;

import java.util.HashMap;

public class CCAndroidApiSdk {
/**
 * Read from agent.txt in Ini; its length gates WX: sdkPay needs more than five characters to force
 * the pay dialog, while handleInnerPayMsg and showThirdPayDialog treat five or more as WX being
 * available.
 */
public static String m_strWXAppId = "";
	public static CCSdkLogic m_pCCSdkLogic = new CCSdkLogic();
	/**
	 * Overwritten with the device SDK_INT in Ini; sdkCommand "get_android_head_version" returns it
	 * as text.
	 */
	public static int currentapiVersion = 24;
	
	/**
	 * Both are written only by SetNewSugInfullTypeConfig; a tag config of 1 or 2 makes
	 * showThirdPayDialog use CCThirdPaymentDlgV2.
	 */
	public static int m_iZFBActivityOpen = 0;
	public static int m_iPurchaseTagConfig = 0;
	
	public static Activity m_MainContext = null;
	/**
	 * Keys have the form "infullType:paycode:coinCount"; sdkCommand "sdk_infull_product_id" fills
	 * it and GetChargeProductId reads it.
	 */
	private static HashMap<String, String> m_mapInfullTypePaycodePriceProductId = new HashMap<String, String>();

	/**
	 * Built in Ini with the no-argument Handler constructor, so it binds to the Looper of the
	 * thread that calls Ini; every sdk* call before Ini fails on this null field.
	 */
	public static Handler handlerMsg = null;

	public static final int SDK_LOGIN_MSG = 1;
	public static final int SDK_PAY_MSG = 2;
	public static final int INNER_PAY_MSG = 160;
	public static final int OL_PAY_MSG = 161;
	public static final int USER_AGREEMENT = 162;
	
	/**
	 * Values of the payment in progress, set in handleSdkPayMsg and read later by the order-id
	 * thread and handleOLPayMsg.
	 */
	public static int m_iPayCode = 0;
	public static String m_strOrderId = null;
	public static String m_strUserName = null;
	public static String m_strExtra = null;
	public static float m_fPayPrice = 0;
	public static int m_iAgentID = 0;

	/**
	 * Raw sdkPay arguments kept so CallBackPayReuslt and the WX notice dialog can replay the same
	 * payment.
	 */
	public static String m_strPayCodeCache = null;
	public static String m_strUserNameCache = null;
	public static String m_strExtraCache = null;
	public static String m_strPayTypeCache = null;
	public static String m_strPayPriceCache = null;

	/**
	 * Current pay type; sdkPay resets it to 0 and later steps replace it with the sms type, a
	 * third-party type or a dialog choice.
	 */
	public static int m_iInFullType = 0;
	public static int m_iSugFirstInfullType = 0;
	public static int m_iThirdInfullType = 0;
	public static int m_iSmsInfullType = 0;
	public final static int INFULL_TYPE_LIST = 1; 

	public final static int INFULL_TYPE_ZFB = 53;
	
	public final static int INFULL_TYPE_WEB = 10000000;
	
	
	public final static int INFULL_TYPE_YEEPAY = 11054;
	public final static int INFULL_TYPE_WX = 39;
	public final static int THIRD_PAY_TYPE = 99999999;

	/**
	 * When true, handleInnerPayMsg shows the pay-type dialog instead of choosing automatically;
	 * CallBackPayReuslt sets it after a first failure so the retry asks the user.
	 */
	public static boolean m_bShowThirdDlg = false;
	/**
	 * Stores a one-shot preferred type that handleInnerPayMsg reads once and then clears; any
	 * value other than ZFB, WX or LIST is ignored and the stored value stays as it was.
	 */
	public static void SetTmpZFBFirstInfullType(int iFirst){
		if (INFULL_TYPE_ZFB == iFirst || INFULL_TYPE_WX == iFirst || INFULL_TYPE_LIST == iFirst) {
			CCGlobalMethod.SetSharedPreferencesInt(m_MainContext, "int_tmp_infull_type_first", iFirst);
		}	
	}
	/**
	 * Any other value becomes 0, which handleInnerPayMsg treats as no suggestion.
	 */
	public static void SetSugFirstInfullType(int iSugPayType){
		if (INFULL_TYPE_ZFB == iSugPayType || INFULL_TYPE_WX == iSugPayType || INFULL_TYPE_LIST == iSugPayType)
			m_iSugFirstInfullType = iSugPayType;
		else 
			m_iSugFirstInfullType = 0;
	}
	
	/**
	 * Only configs 1 and 2 are kept; for example (3, 1) stores 0 for both fields, so the activity
	 * flag is dropped as well.
	 */
	public static void SetNewSugInfullTypeConfig(int iConfig, int iZFBActOpen){
		if (1 == iConfig || 2 == iConfig) {
			m_iPurchaseTagConfig = iConfig;
			m_iZFBActivityOpen = iZFBActOpen;
		}else{
			m_iPurchaseTagConfig = 0;
			m_iZFBActivityOpen = 0;
		}
		System.out.println("@log SetNewSugInfullTypeConfig iConfig=" + iConfig + ",iZFBActOpen=" + iZFBActOpen);
	}
	public static boolean willHandReqPermission() {
		return m_pCCSdkLogic.willHandReqPermission();
	}
	public static void Ini(Activity mainContext) {
		m_MainContext = mainContext;
		currentapiVersion = android.os.Build.VERSION.SDK_INT; 
		System.out.println("currentapiVersion="+currentapiVersion+",23?24");
		handlerMsg = new SdkMsgHandler();

		// The sms key includes the network operator name, so each operator can have its own sms
		// pay type in agent.txt.
		m_iAgentID = PokerConf.AssetsGetValueInt(m_MainContext, "agent_id", "agent.txt", "agent_info");
		m_iThirdInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "charge_third_infull_type", "agent.txt");
		m_iSmsInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "sms_infull_type_" + CCGlobalMethod.GetNetWorkOperator(m_MainContext), "agent.txt");
		m_strWXAppId =PokerConf.AssetsGetValueStr(m_MainContext,"wx_appid","agent.txt","agent_info","wx");
		m_pCCSdkLogic.Ini(m_MainContext);

		CCAndroidApiSpeak.Init(mainContext);
		
		CCAMapLocationSdk.GetInstance().Init(mainContext);
	}
	public static void onNewIntent(Intent intent) {
		m_pCCSdkLogic.onNewIntent(intent);
	}
	public static void onRestart() {
		m_pCCSdkLogic.onRestart();
	}
	public static void onStart() {
		m_pCCSdkLogic.onStart();
		CCAMapLocationSdk.GetInstance().onStart();
	}
	public static void onStop() {
		m_pCCSdkLogic.onStop();
		CCAndroidApiSpeak.onStop();
		CCAMapLocationSdk.GetInstance().onStop();
	}

	public static void onResume() {
		m_pCCSdkLogic.onResume();
	}
	public static void onWindowFocusChanged(boolean hasFocus) {
		m_pCCSdkLogic.onWindowFocusChanged(hasFocus);
	}
	public static void onPause() {
		m_pCCSdkLogic.onPause();
		CCAndroidApiSpeak.onPause();
	}
	public static void onDestroyBeforeSuperDestroy() {
		m_pCCSdkLogic.onDestroyBeforeSuperDestroy();
	}
	public static void onDestroy() {
		m_pCCSdkLogic.onDestroy();
		CCAMapLocationSdk.GetInstance().onDestroy();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both handlers receive every result; CCSdkLogic does not filter it first.
		m_pCCSdkLogic.onActivityResult(requestCode, resultCode, data);
		CCAndroidApi.onActivityResult(requestCode, resultCode, data);
	}
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		m_pCCSdkLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	
	/**
	 * Returns "1" at once; the login itself runs later on the Handler's thread and its outcome
	 * arrives through the native login callbacks.
	 */
	public static String sdkLogin(String param1, String param2,	String param3, String param4, String param5) {
		System.out.println("sdkLogin in----- " + param1);
		Message msg = new Message();
		msg.what = SDK_LOGIN_MSG;
		msg.obj = new CCParamInfo(param1, param2, param3, param4, param5);
		handlerMsg.sendMessage(msg);
		return "1";
	}
	public static String sdkLoginGuest(String param1, String param2,String param3, String param4, String param5) 
	{
		System.out.println("sdkLogin in----- " + param1);
		// When no login is needed, the native login callback runs straight away on the caller's
		// thread, using the MAC address as the user name.
		if(m_pCCSdkLogic.IfGuestNeedLogin()){
			Message msg = new Message();
			msg.what = SDK_LOGIN_MSG;
			msg.obj = new CCParamInfo(param1, param2, param3, param4, param5);
			handlerMsg.sendMessage(msg);
		}
		else{
			CCAndroidApiSdk.nativeCallBackSdkLogin(1,CCAndroidApi.GetMacAddr(),"1111","1111", 0);
		}
		return "1";
	}
	/**
	 * Returns "1" at once; the cached fields let a failed payment be replayed with identical
	 * arguments.
	 */
	public static String sdkPay(String param1, String param2, String param3,String param4, String param5) {
		m_strPayCodeCache = param1;
		m_strUserNameCache = param2;
		m_strExtraCache = param3;
		m_strPayTypeCache = param4;
		m_strPayPriceCache = param5;
		m_iInFullType = 0;
		int uid = 0;
		
		if (THIRD_PAY_TYPE == m_iThirdInfullType)
		{
			try {
				System.out.println("@log uname=" + param2);
				// For a user name such as "u_1234" uid becomes 1234; a name with no underscore or
				// a non-numeric part throws, the exception is caught, and uid stays 0.
				uid = Integer.parseInt((param2.split("_"))[1]);
				System.out.println("@log uid=" + uid);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// With a usable WX id and a parsed uid, the pay-type dialog is forced for this payment.
		if ((m_strWXAppId.length() > 5) && uid > 0 )
		{
			m_bShowThirdDlg =true;
		}
		
		System.out.println("sdkPay in----- " + param1 + " " + param2 + " "	+ param3 + " " + param4 + " " + param5);
		Message msg = new Message();
		msg.what = SDK_PAY_MSG;
		msg.obj = new CCParamInfo(param1, param2, param3, param4, param5);
		handlerMsg.sendMessage(msg);
		return "1";
	}
	public static String sdkRealName(String param1, String param2,String param3, String param4, String param5) {
		m_pCCSdkLogic.sdkRealName(param1, param2, param3, param4, param5);
		return "1";
	}
	public static String sdkCommand(String param1, String param2, String param3, String param4, String param5) {
		// Only the commands handled here return early; every other command is passed to
		// CCSdkLogic.
		if (param1.equalsIgnoreCase("open_telephone")) 
		{
			System.out.println("sdkCommand open_telephone:" + param2);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param2));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_MainContext.startActivity(intent);
			return "1";
		}else if (param1.equalsIgnoreCase("glposinfo_enabled")) {
			boolean bEnabled = CCAMapLocationSdk.GetInstance().GetPosLocationEnabled();
			// "200" means location is enabled, "0" means it is not.
			return bEnabled ? "200" : "0";
		} else if (param1.equalsIgnoreCase("glposinfo_f")) {
			return CCAMapLocationSdk.GetInstance().GetPosInfo();
		} else if (param1.equalsIgnoreCase("glposlocate_s")) {
			return CCAMapLocationSdk.GetInstance().GetPosLocation();
		}else if (param1.equalsIgnoreCase("get_android_head_version")){
			return ""+currentapiVersion;
		}
		else if(param1.equalsIgnoreCase("x5browsercore"))
		{
			if(param2!=null)
			{	System.out.println("sdkCommand x5browsercore:" + param2);
				CCAndroidApi.SetUseX5Browser(param2.equalsIgnoreCase("1"));
			}
			return "1";
		}
		else if(param1.equalsIgnoreCase("server_adult"))
		{
			return "1";
		}
		else if(param1.equalsIgnoreCase("sdkPay_product_id")){
			
			return "1";
		}
		else if (param1.equalsIgnoreCase("sdk_infull_product_id"))
		{
			System.out.println("@log " + param1 + ", P2=" + param2 + ",P3=" + param3);
			
			// param2 should already use the "type:paycode:coins" key format, such as "39:3:600"; a
			// repeated key replaces the earlier product id.
			if (param2!=null && param3!=null)
			{
				m_mapInfullTypePaycodePriceProductId.put(param2, param3);
			}
			
			return "1";
		}
		
		return m_pCCSdkLogic.sdkCommand(param1, param2, param3, param4, param5);
	}	
	public static void sdkExtraCommond(String sdkName, Bundle bun){
		 m_pCCSdkLogic.sdkExtraCommond(sdkName, bun);
	}
	public static String closeGooglePay(String param1, String param2,String param3, String param4, String param5) {
		m_pCCSdkLogic.closeGooglePay(param1, param2, param3, param4, param5);
		return "1";
	}
	public static String getUnFinishedOrderStatus(String param1, String param2,String param3, String param4, String param5) {
		return m_pCCSdkLogic.getUnFinishedOrderStatus(param1, param2, param3, param4, param5);
	}
	/**
	 * Dispatches on msg.what; USER_AGREEMENT and unknown codes do nothing here.
	 */
	static class SdkMsgHandler extends Handler {
		public void handleMessage(Message msg) 	{
			if (msg.what == SDK_LOGIN_MSG) {
				handleLoginMsg(msg);
			} else if (msg.what == SDK_PAY_MSG) {
				handleSdkPayMsg(msg);
			} else if (msg.what == INNER_PAY_MSG) {
				handleInnerPayMsg(msg);
			} else if (msg.what == OL_PAY_MSG) {
				handleOLPayMsg((String)msg.obj);
			} else if (msg.what == USER_AGREEMENT) {
			}

			super.handleMessage(msg);
		}
	}
	/**
	 * With infull_type 0 the current type is used: if m_iInFullType is 53, paycode 3 and
	 * coin_count 600 give the key "53:3:600"; an unknown key returns null.
	 */
	public static String GetChargeProductId(int infull_type, int paycode, int coin_count) 
	{
		String key = "" + (infull_type == 0 ? m_iInFullType : infull_type) + ":" + paycode + ":" + coin_count;
		
		return m_mapInfullTypePaycodePriceProductId.get(key);
	}
	public static void handleLoginMsg(Message msg) {
		CCParamInfo param = (CCParamInfo) msg.obj;
		
		m_pCCSdkLogic.sdkLogin(param.P1, param.P2,
				param.P3, param.P4, param.P5);		
	}
	public static void handleSdkPayMsg(Message msg) {
		CCParamInfo param = (CCParamInfo) msg.obj;

		// "ios_check" sends fixed values to CCSdkLogic and skips all pay-type handling.
		if (param.P1.equals("ios_check")) {
			m_pCCSdkLogic.sdkPay(0, "1", "2", 1, 1);
			return;
		}

		// P1 must be an integer and P5 a float; a parse error is thrown on the Handler's thread.
		m_iPayCode = Integer.parseInt(param.P1);
		m_strUserName = param.P2;
		// Placeholder id; handleOLPayMsg replaces it with the id from an "ok_" reply.
		m_strOrderId = "WW" + m_iAgentID;
		m_strExtra = param.P3;
		m_fPayPrice = Float.parseFloat(param.P5);
		System.out.println("handleSdkPayMsg in --" + m_iPayCode + " " + m_strOrderId + " "+ m_fPayPrice + " m_strExtra:"+m_strExtra+" m_strUserName:"+m_strUserName);

		if (m_iThirdInfullType == 0 && m_iSmsInfullType == 0) {
			CallBackPayReuslt(-3, "没有配置计费模式");
			return;
		}
		
		// Paycodes 5, 6 and 9 always use the sms type; they never reach the third-party path or
		// the login wait.
		if (m_iPayCode == 5 || m_iPayCode == 6 || m_iPayCode == 9) {	
			if (m_iSmsInfullType == 0) {
				CallBackPayReuslt(-3, "没有配置短代计费模式");
				return;
			}
			else{
				m_iInFullType = m_iSmsInfullType;
				handleInnerPayMsg(null);	
				return;
			}
		}
		
		m_iInFullType = m_iThirdInfullType;

		// Wait for the required login to finish before starting the payment
		if(m_pCCSdkLogic.checkMustLoginStatus(false) == 1)
		{
			// Polls every 200 ms. Status 2 posts INNER_PAY_MSG, so the network check in
			// handleInnerPayMsg runs; status 3 stops without reporting; any other status keeps
			// looping. The status is read twice per pass.
			new Thread(new Runnable() {public void run() 
				{
					while(true)
					{
						try { Thread.sleep(200);} catch (InterruptedException e) { e.printStackTrace(); }
						
						if(m_pCCSdkLogic.checkMustLoginStatus(true) == 2)
						{
							System.out.println("checkMustLoginStatus thread to innerpay------------");
							Message msg = new Message();
							msg.what = INNER_PAY_MSG;
							handlerMsg.sendMessage(msg);
							break;
						}
						else if(m_pCCSdkLogic.checkMustLoginStatus(true) == 3)
						{	
							System.out.println("checkMustLoginStatus thread login error------------");
							break;
						}
					}
					
				}
			}).start();
			return ;
		}
		handleInnerPayMsg(null);	
	}
	/**
	 * Direct calls pass null and skip the network check; only INNER_PAY_MSG from the login poll or
	 * a dialog choice performs it.
	 */
	public static void handleInnerPayMsg(Message msg) 	{
		CCGlobalMethod.dismissProgressDialog();
		// set when the pay type was picked automatically, so the pay list is shown briefly first
		boolean bShowNetErr = false;
		if(msg != null && msg.what == INNER_PAY_MSG){
			if(CCAndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")){
				CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
				return;
			}
		}
		
		// The third-party type is resolved in this order: the one-shot preference, then the last
		// successful type, then the suggested type; the one-shot value is cleared so it applies to
		// a single payment.
		if (m_iInFullType == THIRD_PAY_TYPE)
		{
			bShowNetErr = true;
			int iTmpFirst = CCGlobalMethod.GetSharedPreferencesInt(m_MainContext, "int_tmp_infull_type_first");
			CCGlobalMethod.SetSharedPreferencesInt(m_MainContext, "int_tmp_infull_type_first", 0);
			if (0 == iTmpFirst) {
				iTmpFirst = CCGlobalMethod.GetSharedPreferencesInt(m_MainContext, "int_last_infull_type_suc");
			}
			if (0 == iTmpFirst) {
				iTmpFirst = m_iSugFirstInfullType;
			}
			
			// LIST or a forced dialog shows the chooser; for example, with nothing stored and an
			// 18-character WX id, the code falls through to WX.
			if (m_bShowThirdDlg || (INFULL_TYPE_LIST == iTmpFirst) )
			{
				m_bShowThirdDlg = true;
				showThirdPayDialog("请选择支付方式");
				return;
			}
			else if(iTmpFirst == INFULL_TYPE_WX || iTmpFirst == INFULL_TYPE_ZFB)
			{
				m_iInFullType = iTmpFirst;
			}
			else
			{
				if ((m_strWXAppId.length()) >= 5) {
					m_iInFullType = INFULL_TYPE_WX;
				} else {
					m_iInFullType = INFULL_TYPE_ZFB;
				}
			}
		}
		
		// WX without a usable app id shows a notice; its only button replays sdkPay with the
		// cached arguments, so the payment starts again from the beginning.
		if(m_iInFullType == INFULL_TYPE_WX && m_strWXAppId.length() < 5) {	
									new AlertDialog.Builder(m_MainContext)
											.setCancelable(false)
											.setTitle("提示")
											.setMessage("请添加微信公众号\"gamecenter\",通过公众号进行微信支付，还可领取免费兑换码哦")
											.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													
													sdkPay(m_strPayCodeCache, m_strUserNameCache,m_strExtraCache, m_strPayTypeCache, m_strPayPriceCache);
												}
											}).show();

			return;

		}
		
		// The native order-id call runs off the Handler's thread; its reply is posted back as
		// OL_PAY_MSG for handleOLPayMsg.
		Thread tr = new Thread(new Runnable() 	{
			public void run() {
				String strOrderId;
				if (m_iInFullType == INFULL_TYPE_WEB){
					// WEB needs no native order, so a reply with the "ok_" prefix is built
					// locally.
					strOrderId = "ok_WEBCHAREGEREQHAHAHA";
				}else if (m_iInFullType == INFULL_TYPE_WX)
				{
					strOrderId = nativeCallBackGetOrderId((int) m_fPayPrice,m_iInFullType, m_iPayCode, "null", m_strWXAppId);
				} else if (m_iInFullType == INFULL_TYPE_YEEPAY)
				{
					strOrderId = nativeCallBackGetOrderId((int) m_fPayPrice,m_iInFullType, m_iPayCode, "null", "not306");
				} else {
					
					String source = m_pCCSdkLogic.getOrderReqChargeSource(m_iPayCode,m_fPayPrice);
					System.out.println("Thread --  handleInnerPayMsg nativeCallBackGetOrderId   source:"+source+" thirdId:"+m_pCCSdkLogic.getOrderReqThirdId());

					
					strOrderId = nativeCallBackGetOrderId((int) m_fPayPrice,m_iInFullType, m_iPayCode, source,m_pCCSdkLogic.getOrderReqThirdId());
				}
				
				System.out.println("Thread --  handleInnerPayMsg nativeCallBackGetOrderId   rt:" + strOrderId);
				Message msg = new Message();
				msg.what = OL_PAY_MSG;
				msg.obj  = strOrderId;
				handlerMsg.sendMessage(msg);
			}
		});

		// Only automatic third-party picks set the flag; the thread then starts from the
		// auto-hiding pay list's listener rather than here.
		if(bShowNetErr){
			showAutoHidePayList(1000,tr,m_iInFullType);
		}else{
			tr.start();
		}
		
	}
	// The order id reply starts with a 3-character status prefix: er_, xe_, sm_ or ok_
	public static void handleOLPayMsg(String strOrderId)
	{	
		System.out.println("handleOLPayMsg  ---------m_iInFullType:" + m_iInFullType + "  PayPrice:" + m_fPayPrice + " strOrderId:" + strOrderId + "  ");
		// Replies of three characters or fewer are rejected first, so substring(0, 3) below cannot
		// throw.
		if (strOrderId.length() <= 3) {
			CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
			return;
		}
		// "er_" reports an error with the rest as its message, "xe_" reopens the pay-type dialog
		// with that text, "sm_" reports -1, and "ok_" carries the order id.
		if (strOrderId.substring(0, 3).equalsIgnoreCase("er_")) {
			CallBackPayReuslt(-3, strOrderId.substring(3));
		} else if (strOrderId.substring(0, 3).equalsIgnoreCase("xe_"))
		{
			showThirdPayDialog(strOrderId.substring(3));
		} else if (strOrderId.substring(0, 3).equalsIgnoreCase("sm_"))
		{
			CallBackPayReuslt(-1, strOrderId.substring(3));
		} else if (strOrderId.substring(0, 3).equalsIgnoreCase("ok_"))
		{
			m_strOrderId = strOrderId.substring(3);
		
			if (m_iInFullType == INFULL_TYPE_WEB) {
				// The price is cast to int, so for example 6.5 becomes 6 coins.
				webPay(m_iPayCode, m_strOrderId, m_strExtra, (int) m_fPayPrice,m_iInFullType);
			} else if (m_iInFullType == INFULL_TYPE_YEEPAY) {
				yeePay(m_iPayCode, m_strOrderId, m_strExtra,(int) m_fPayPrice,m_iInFullType);
			} else {
		
				
				m_pCCSdkLogic.sdkPay(m_iPayCode, m_strOrderId, m_strExtra,	m_fPayPrice, m_iInFullType);
			}
		} else {
			CallBackPayReuslt(-3, "获取订单号异常,请检查您的网络");
		}
	}
	

	/**
	 * Takes the URL after the first "&&" in the order id, so "A12&&u" gives "u"; without "&&" it
	 * reports -2. The outcome is whichever dialog button the user presses, not a server result.
	 */
	public static void yeePay(int iPayCode, String strOrderId,String strNickName, int iCoinCount,int iInfullType) 
	{		
		String url = null;
		int iLast = strOrderId.indexOf("&&");
		if(iLast != -1)
		{
			url = strOrderId.substring(iLast + 2);
		}
		
		if(url == null)
		{
			CallBackPayReuslt(-2,"支付订单信息异常，请重试或者选择其他支付方式");
			return;
		}
		
		new AlertDialog.Builder(m_MainContext)
				.setCancelable(false)
				.setTitle("提示")
				.setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
				.setPositiveButton("我已成功完成充值",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							
							CallBackPayReuslt(1,"充值成功");
								
								
						}
					})
		
				.setNegativeButton("我已取消充值",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								CallBackPayReuslt(-1, "取消充值");

							}
						}).show();
		
		
		
		CCAndroidApi.OpenWebView(url, "充值中心", "0");

	}
	
	/**
	 * Sends nickname, paycode, MAC address, IMSI and coin count as query parameters; as in yeePay,
	 * the result comes only from the user's button choice.
	 */
	public static void webPay(int iPayCode, String strOrderId,String strNickName, int iCoinCount,int iInfullType) 
	{
		String url = "http://opay.example/bydr/carrier_card.html?";
		
		url += "nickName=" + strNickName + "&";
		
		
		url += "propType=" + iPayCode + "&";
		url += "propId=" + 0 + "&";
		
		url += "mac=" + CCAndroidApi.GetMacAddr() + "&";
		url += "imsi=" + CCAndroidApi.GetIMSI() + "&";
		url += "infullAmount=" + iCoinCount + "&";
		 	
		new AlertDialog.Builder(m_MainContext)
		.setCancelable(false)
		.setTitle("提示")
		.setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
		.setPositiveButton("我已成功完成充值",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					CallBackPayReuslt(1,"充值成功");		
				}
			})

		.setNegativeButton("我已取消充值",new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						CallBackPayReuslt(-1, "取消充值");

					}
				}).show();
		
		CCAndroidApi.OpenWebView(url, "充值中心", "0");
		
		
	}
	
	
	public static void ThirdPaymentDlgOnBtnPay(int iPayType)
	{
		System.out.println("CCThirdPaymentDlg OnBtnPay iPayType = " + iPayType);

		// Buttons 1 to 4 map to ZFB, YEEPAY, WX and WEB; any other index throws
		// ArrayIndexOutOfBoundsException.
		int Type[] =
			{
				INFULL_TYPE_ZFB,
				INFULL_TYPE_YEEPAY,
				INFULL_TYPE_WX,	
				INFULL_TYPE_WEB
			};
		
		m_iInFullType = Type[iPayType - 1];
		
		// Because the chosen type is no longer THIRD_PAY_TYPE, handleInnerPayMsg runs the network
		// check and then starts the order thread directly.
		Message msg = new Message();
		msg.what = INNER_PAY_MSG;

		handlerMsg.sendMessage(msg);
	}
	
	public static void showAutoHidePayList(long ms,final Thread thread,int iInfullType){
		// Both buttons start the same thread, so the order request goes ahead whether the user
		// picks a type or cancels.
		CCThirdPaymentDlgV2 dlgNew = new CCThirdPaymentDlgV2(m_MainContext, new int[]{m_iSugFirstInfullType,m_iZFBActivityOpen,(int)m_fPayPrice}, new CCThirdPaymentDlg.PayDlgListener() {
			public void OnBtnCancle()
			{
				thread.start();


			}
			public void OnBtnPay(int iPayType)
			{
				thread.start();
			}
		});
		dlgNew.CancelClickAndAutoDismissBeforeShow(1000,iInfullType);
		dlgNew.show();
	}
	public static void showThirdPayDialog(String message)
	{		
		// The id string orders the pay buttons; when a WX id is set, "3124" puts index 3, WX,
		// first.
		String strIds = "1234" ;
		if(m_strWXAppId.length() >= 5)
		{
			strIds = "3124";
		}
		
		if(m_iPurchaseTagConfig == 1 || m_iPurchaseTagConfig == 2){		
			
			CCThirdPaymentDlgV2 dlgNew = new CCThirdPaymentDlgV2(m_MainContext, new int[]{m_iPurchaseTagConfig,m_iZFBActivityOpen,(int)m_fPayPrice}, new CCThirdPaymentDlg.PayDlgListener() {
				public void OnBtnCancle()
				{
					CallBackPayReuslt(-1, "1");

				}
				public void OnBtnPay(int iPayType)
				{
					// The V2 dialog returns a pay type that is used directly, while the older
					// dialog returns a button index mapped by ThirdPaymentDlgOnBtnPay.
					m_iInFullType = iPayType;
					Message msg = new Message();
					msg.what = INNER_PAY_MSG;

					handlerMsg.sendMessage(msg);
				}
			});
			dlgNew.show();
		}else{		
			CCThirdPaymentDlg dlgTmp = new CCThirdPaymentDlg(m_MainContext, strIds, message, new CCThirdPaymentDlg.PayDlgListener() {
				public void OnBtnCancle() {
					CallBackPayReuslt(-1, "1");

				}
				public void OnBtnPay(int iPayType) 	{
					ThirdPaymentDlgOnBtnPay(iPayType);
				}
			});
			dlgTmp.show();
		}
	
	}
	
	public static void CallBackPayReuslt(int iResult, String strExtra){
		System.out.println("CallBackPayReuslt " + iResult+" strExtra "+strExtra+" "+m_iInFullType);
		
		// If CCSdkLogic consumes the result, nothing below runs and no native callback is sent
		// from here.
		if (m_pCCSdkLogic.callbackSdkPayResult(iResult))
			return;
		
		// On success the type is remembered for the next automatic pick, with WX and ZFB stored
		// as-is and any other type stored as LIST. On the first failure the flag is set and sdkPay
		// is replayed, so the retry shows the chooser; a second failure clears the flag and is
		// reported.
		if (m_iThirdInfullType == THIRD_PAY_TYPE && m_iInFullType != m_iSmsInfullType)
		{
			if (iResult == 1) {
				m_bShowThirdDlg = false;
				if(m_iInFullType == INFULL_TYPE_WX || m_iInFullType == INFULL_TYPE_ZFB ){
					CCGlobalMethod.SetSharedPreferencesInt(m_MainContext,"int_last_infull_type_suc", m_iInFullType);
				}else{
					CCGlobalMethod.SetSharedPreferencesInt(m_MainContext,"int_last_infull_type_suc", INFULL_TYPE_LIST);
				}
			} else {
				if (!m_bShowThirdDlg) {
					m_bShowThirdDlg = true;
					sdkPay(m_strPayCodeCache, m_strUserNameCache,m_strExtraCache, m_strPayTypeCache, m_strPayPriceCache);
					return;
				}
				else{
					m_bShowThirdDlg = false;
				}
			}
		}
		// 1 and -1 go straight to native code; any other code first shows strExtra and then
		// reports -1 after the user confirms.
		if (iResult == -1 || iResult == 1) {
			nativeCallBackSdkPay(iResult, strExtra,m_iInFullType);
		} else {
			
			new AlertDialog.Builder(m_MainContext)
					.setCancelable(false)
					.setTitle("提示")
					.setMessage(strExtra)
					.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							nativeCallBackSdkPay(-1, "失败",m_iInFullType);
						}
					}).show();
		}
	}
	public static void CallBackGooglePayData(String data1, String data2, String data3){
		nativeCallBackGooglePayData(data1, data2, data3);
	}
	public static String getBkbySchemeForRrturn(){
		return m_pCCSdkLogic.getBkbySchemeForRrturn(m_MainContext);
	}
	public static native void nativeCallBackSdkLoginWithFullname(int iLoginType, String strUserName, String strSessionId,
			String strExtra, int iExtraValue, int iExtraValue2,	int iExtraValue3);
	public static native void nativeCallBackSdkLogin(int iLoginType, String strUserName,String strSessionId, String strExtra, int iExtraValue);
	public static native void nativeCallbackRealName(int nage1, int type,int nage2, int nage3);
	public static native void nativeCallBackShowYeePay();
	public static native void navtiveNotice(int type, String notice);
	public static native String nativeCallBackSendHWData(String url, String data, String extra);

	public static native String nativeCallBackScreenShot(String path);
	public static native void nativeCallBackActiveInfo(String data);
	public static native void nativeCallBackGooglePayData(String data1, String data2, String data3);
	
	/**
	 * Receives the final result, where 1 is success and -1 is failure or cancel, as used by
	 * CallBackPayReuslt.
	 */
	public static native void nativeCallBackSdkPay(int iPayResult, String param, int iInfullType);
	/**
	 * Returns the prefixed reply ("er_", "xe_", "sm_" or "ok_") that handleOLPayMsg parses.
	 */
	public static native String nativeCallBackGetOrderId(int paysum, int payType, int payCode, String chargeSource, String thirdId);

	
}
