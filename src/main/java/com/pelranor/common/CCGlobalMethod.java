/*
 * Static Android helpers, each called on its own with a Context or plain values. They cover
 * choosing a storage directory, one shared progress dialog, manifest meta-data, network and SIM
 * carrier checks, app versions, default SharedPreferences, running a child process, an HTTP POST,
 * and MD5 hex and random strings. Several results are cached in static fields for the life of the
 * process: the launcher activity name, the SD path together with the first storage-permission
 * state seen, the carrier id, the preferences object and the dialog. GetSDResPath works with
 * CCPermissionApi: it asks for storage write access once, and asks the app to quit when that
 * access later changes.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

import com.pelranor.byol.PokerConf;

public class CCGlobalMethod {

	/**
	 * Carrier id cached by GetNetWorkOperator; -1 before the first call, and only values above 0
	 * are reused, so a 0 result is worked out again on each call.
	 */
	static public int g_iNetWorkOperator=-1;//当前手机网络在哪家大的网络运营商的id。 

	/**
	 * Chosen storage directory, ending in '/'; while it is empty, GetSDResPath searches again on
	 * every call.
	 */
	static public String m_strSdPath="";
	/**
	 * Shared by showProgressDialog and dismissProgressDialog; only one dialog is tracked at a
	 * time.
	 */
	private static ProgressDialog mProgressDialog;
	
	/**
	 * Set on the first successful lookup and returned as is after that.
	 */
	static public String m_strLaunchActivityName=null;

	//手机SdCard当前权限;
	static public int m_iSdCardPermissionStatus =-1;

	/**
	 * Resolves the activity that handles MAIN/LAUNCHER in this package, taking the first match;
	 * null when there is none, and a null result is not cached, so the query repeats on the next
	 * call.
	 */
	public static String GetLaunchActivityName(Context context) {

		if (m_strLaunchActivityName != null)
			return m_strLaunchActivityName;

		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setPackage(context.getPackageName());
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> rlist = context.getPackageManager()
				.queryIntentActivities(launchIntent, 0);
		if (rlist.size() > 0) {
			m_strLaunchActivityName = rlist.get(0).activityInfo.name;
			System.out.println("add short cut  class name "
					+ m_strLaunchActivityName);
			return m_strLaunchActivityName;

		}

		return null;

	}
	
	
	/**
	 * Accepts 2 to 10 characters: the first two must be ideographs in U+4E00–U+9FA5, then up to 8
	 * more ideographs, ASCII letters, digits or underscores; two ideographs followed by "ab_1"
	 * pass, while "ab" fails on its first character.
	 */
	public static boolean CheckNickNameCorrect(String name)
	{
		String pattern = "^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$";
		   Pattern p = Pattern.compile(pattern);           
		   Matcher m = p.matcher(name);
		   
		   return m.matches();

	}
	
/**
 * Reads and sets the mobile data switch through ConnectivityManager methods looked up by
 * reflection; true only when data was off and the setter returned without throwing, false when
 * data was already on or any reflective step throws.
 */
public static final boolean setMobileNetEnable(Context context) {
		
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		Class connc = null;
		try {
			connc = conn.getClass();
			Method me = connc.getMethod("getMobileDataEnabled");
			boolean ret = (Boolean) me.invoke(conn);

			if (ret) {
				return false;
			} else {

				Method mem = connc.getMethod("setMobileDataEnabled",
						Boolean.TYPE);
				mem.invoke(conn, true);

				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}


	/**
	 * 取得可用的SD卡目录，返回'/'结尾的目录字符串
	 *
	 * @param context
	 * @return SD卡路径，没有可用SD卡时返回应用可写目录
	 */

	public static String GetSDResPath(Context context) {

		// First call only: the storage write permission as it stands now is recorded (1 granted, 0
		// not) and never updated, so later calls compare against this first state.
		if(m_iSdCardPermissionStatus==-1)
		{
			m_strSdPath="";
			if(CCPermissionApi.IfPermissionGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				m_iSdCardPermissionStatus =1;

			}
			else
			{
				m_iSdCardPermissionStatus =0;
			}

		}

		// A cached path is returned at once, but if the permission state now differs from the one
		// recorded on the first call, the app is asked to quit.
		if (m_strSdPath.length() > 0) {
			int iSdCardCurPermissionStatus=0;
			if(CCPermissionApi.IfPermissionGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				iSdCardCurPermissionStatus =1;

			}

			//检测到手机SD卡权限时候改变。
			if(iSdCardCurPermissionStatus!=m_iSdCardPermissionStatus)
			{
				CCAndroidApi.AskQuitGameWhenStorePermissionChanged();
			}

			return m_strSdPath;
		}


		try {


			// CCPermissionApi keeps each permission name once, so this request goes out only on
			// the first pass; the path is then resolved straight away and this method does not
			// wait for the user's answer.
			CCPermissionApi.getInstance().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);


			// The engine's writable directory is the fallback result; it stays in place unless the
			// external directory below passes the write test.
			m_strSdPath=Cocos2dxHelper.getCocos2dxWritablePath()+"/";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {




				String strPathPrefix="/pelranor_bydrqp/";
				String strPath ;
				strPath =Environment.getExternalStorageDirectory().getAbsolutePath() + strPathPrefix;


				File file = new File(strPath);
			// A failed mkdirs is only logged; the write test below decides whether the path is
			// used.
			if (!file.exists()) {

				if(!file.mkdirs())
				{
					System.out.println("GetSDResPath:strPath="+strPath+"  mkdirs---- error");
				}

			}


				System.out.println("GetSDResPath:strPath="+strPath+","+context.getPackageName());


				{
					// 通过删除或创建测试目录来验证SD卡是否可写
					String strValidFile=strPath+"/validwr/";
						File fValid=new File(strValidFile);
					// The test flips whether validwr exists, deleting it if present and creating
					// it if absent; strPath is accepted only if a fresh File sees the change,
					// otherwise the writable-path fallback stays.
					if(fValid.exists())
					{
						fValid.delete();
						fValid=new File(strValidFile);
						if(!fValid.exists()) {
							m_strSdPath = strPath;
						}
					}
					else
					{
						fValid.mkdir();
						fValid=new File(strValidFile);
						if(fValid.exists()) {
							m_strSdPath = strPath;
						}
					}


				}

			}
			else {
					System.out.println("GetSDResPath:not find sd card resPath,strPath="+m_strSdPath);
			    
			    
			    }

		} catch (Exception e) {

			// An exception keeps whatever path was set so far; if it comes before the fallback is
			// assigned, the result is "" and the next call searches again.
			System.out.println("GetSDResPath:Exception="+e.getMessage());
		}

		return m_strSdPath;

	}

	/**
	 * Same result as GetSDResPath; nothing here depends on the package id.
	 */
	public static String GetSDResPathByPackageId(Context context) {

		return GetSDResPath(context);

	}


	/**
	 * One static dialog, built with the activity passed; later calls from that activity only
	 * change its message, and another context gets a new dialog.
	 */
	static public void showProgressDialog(Context context, String text) {
		// A Context that is not an Activity never becomes the owner, so this check fails on every
		// call from it and a new dialog is built each time.
		if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != context) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			if (context instanceof Activity) {
				mProgressDialog.setOwnerActivity((Activity) context);
			}
		}
		// The message is updated even while the dialog is showing; show is skipped when it is
		// already visible.
		mProgressDialog.setMessage(text);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog has been created or the dialog is hidden.
	 */
	static public void dismissProgressDialog() {

		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	/**
	 * Reads a string from this app's manifest meta-data; a null argument, no meta-data bundle, an
	 * absent key or a failed package lookup all give "" rather than null.
	 */
	public static String getMetaStringValue(Context context,String strName) {

		String re="";

		if (context==null || strName ==null )
			return re;



		try {

			ApplicationInfo info;
			info = context.getPackageManager().getApplicationInfo(

					context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle metaData = info !=null? info.metaData:null;
			if(metaData== null)
				return re;

			 re = metaData.getString(strName);
			if(re== null)
				return "";
			
			System.out.println("getMetaStringValue  re  "+re);

		} catch (PackageManager.NameNotFoundException e) {

			return re;

		}

		return re;
	}
	
	
	/**
	 * Integer form of the lookup above: every failure gives 0, and Bundle.getInt also gives 0 for
	 * an absent key, so a missing entry and a real zero look the same.
	 */
	public static int getMetaIntValue(Context context,String strName) {

		int re=0;

		if (context==null || strName ==null )
			return re;


		try {

			ApplicationInfo info;
			info = context.getPackageManager().getApplicationInfo(

					context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle metaData = info !=null? info.metaData:null;
			if(metaData== null)
				return re;

			 re = metaData.getInt(strName);
			 System.out.println("getMetaIntValue  re  "+re);
		} catch (PackageManager.NameNotFoundException e) {

			return 0;

		}

		return re;
	} 
	


	/**
	 * True only when the top activity of the most recent task belongs to this package, compared
	 * ignoring case; getRunningTasks(1) asks for just that one task.
	 */
	public static boolean CheckIfAppRun(Context context) {

		ActivityManager activityManager = (ActivityManager) context

		.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
				.getRunningTasks(1);

		if (appProcesses.size() > 0) {
			if (appProcesses.get(0).topActivity.getPackageName()
					.equalsIgnoreCase(context.getPackageName())) {

				System.out.println("CheckIfAppRun run IMPORTANCE_FOREGROUND");
				return true;
			}

			System.out.println("CheckIfAppRun run IMPORTANCE_BACKGROUND "
					+ appProcesses.get(0).topActivity.getPackageName());
		}

		System.out.println("CheckIfAppRun run IMPORTANCE_BACKGROUND");

		return false;
	}

	/**
	 * @param bit 原图
	 * @return 缩略图
	 */
	static public Bitmap createBitmapThumbnail(Bitmap bit) {
		int ICON_MAX_WIDTH = 96;
		int ICON_MAX_HEIGHT = 96;
		int width = bit.getWidth();
		int height = bit.getHeight();
		if (ICON_MAX_WIDTH >= width && ICON_MAX_HEIGHT >= height) {// 图片大小小于最大范围直接返回
			return bit;
		}
		// Each axis is scaled to 96 on its own, so any bitmap wider or taller than 96 comes out as
		// 96x96: 192x96 gives scales 0.5 and 1.0, and 200x50 gives 0.48 and 1.92, so the aspect
		// ratio is not kept.
		float scaleX = (float) ICON_MAX_WIDTH / width;
		float scaleY = (float) ICON_MAX_HEIGHT / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleX, scaleY);

		return Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);
	}

	/**
	 * Maps the SIM's IMSI prefix to carrier id 1, 2 or 3, otherwise 0; returns 0 without caching
	 * when there is no telephony service, READ_PHONE_STATE is not granted, or the IMSI cannot be
	 * read.
	 */
	public static int GetNetWorkOperator(Context context)
	{
		
		if(g_iNetWorkOperator>0)
			return g_iNetWorkOperator;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			 System.out.println("读取SIM卡信息异常: telephonyManager=null");
		
			return 0;
		}

		int iNetType = 0;
		String IMSI = null;
		try 
		{
			// getSubscriberId is called only when the permission is granted; otherwise IMSI stays
			// null and the method returns 0 below.
			if(CCPermissionApi.IfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE))
				IMSI = telephonyManager.getSubscriberId();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		if (IMSI == null) {
			 System.out.println("读取SIM卡信息异常: IMSI=null");
		
			return 0;
		}

		String strNetName;
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
				|| IMSI.startsWith("46007")) {
			iNetType = 1;// "中国移动";
			strNetName = "中国移动";
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
			iNetType = 2;// "中国联通";
			strNetName = "中国联通";
		} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
				|| IMSI.startsWith("20404")) {
			iNetType = 3;// "中国电信";
			strNetName = "中国电信";
		} else {
			iNetType = 0;
			strNetName = "未知移动运营商";
		}

		System.out.println("当前手机卡网络运营商为: " + strNetName + ",iNetType="
				+ iNetType + " imsi:" + IMSI);
		
		// An unknown carrier becomes 1 unless recharge_limit in agent.txt is 1, 2 or 3; with
		// recharge_limit 2, for example, the id stays 0 and, being 0, is not reused by later
		// calls.
		if (iNetType == 0) {

            int iRechargeLimit = PokerConf.AssetsGetValueInt(context,
                    "recharge_limit", "agent.txt");
            if (iRechargeLimit != 1 && iRechargeLimit != 2 && iRechargeLimit != 3) {

                System.out.println("找不到运营商类型: iRechargeLimit"+iRechargeLimit+",强制设置为移动卡");

                iNetType=1;
            }
            
        }
		
		g_iNetWorkOperator=iNetType;
		
		return iNetType;
	}
	
	/**
	 * Gives one of three fixed labels: "WIFI" for a connected Wi-Fi network, "3G/GPRS" for any
	 * other connected type, and "NO NETWORK" when there is no active network or it is unavailable
	 * or not connected.
	 */
	public static String GetNetStatusName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context

		.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isAvailable()
				&& activeNetInfo.isConnected()) {

			int type = activeNetInfo.getType();

			if (type == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";

			}
			else {
				return "3G/GPRS";
			}

		} else {
			return "NO NETWORK";
		}
	}

	public static boolean CheckNetStatus(Context context) {
		// Depends on the exact "NO NETWORK" label above; changing that string changes this result.
		return !GetNetStatusName(context).equalsIgnoreCase("NO NETWORK");
	}

	public static String GetSelfAppVersion(Context context) {
		return GetAppVersion(context, context.getPackageName());

	}

	public static int GetSelfAppVersionInt(Context context) {
		return GetAppVersionInt(context, context.getPackageName());

	}

	public static String GetSelfAppVesionCode(Context context) {
		return GetAppVesionCode(context, context.getPackageName());

	}

	/**
	 * versionName from the package manager; "1" when the lookup throws, and null is passed through
	 * when the package has no versionName.
	 */
	public static String GetAppVersion(Context context, String strPackageName) {

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(strPackageName, 0);
			if (pi != null) {

				System.out.println("pi.versionName=" + pi.versionName);
				return pi.versionName;

			}
		} catch (Exception e) {

		}

		return "1";
	}

	/**
	 * versionCode as a decimal string, with the same "1" fallback when the lookup throws.
	 */
	public static String GetAppVesionCode(Context context, String strPackageName) {

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(strPackageName, 0);
			if (pi != null) {

				return "" + pi.versionCode;

			}
		} catch (Exception e) {

		}

		return "1";
	}

	public static int GetAppVersionInt(Context context, String strPackageName) {

		String strVer = GetAppVersion(context, strPackageName);

		if (strVer == null || strVer.length() == 0)
			return 0;

		// Turns the version name into hundredths, and the 0.001 offset keeps float error from
		// losing a unit: "1.1" parses to about 1.0999999, so without the offset 109.99999 would
		// truncate to 109; with it, 110.1 truncates to 110, and "1.25" gives 125.
		return ((int) ((Float.valueOf(strVer) + 0.001f) * 100));

	}

	/**
	 * Default preferences taken from the first Context passed to any of the four accessors below
	 * and reused after that.
	 */
	static SharedPreferences spPush;

	public static int GetSharedPreferencesInt(Context context,
			String keyString) {
		try {

			if (spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(context);

			// A missing key gives 0; an exception, such as a value of another type stored under
			// the key, is logged and also gives 0.
			return spPush.getInt(keyString, 0);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return 0;

	}

	public static void SetSharedPreferencesInt(Context context,
			String keyString, int value) {
		try {
			if (spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = spPush.edit();
			editor.putInt(keyString, value);
			// commit writes synchronously on the calling thread, and its boolean result is
			// ignored.
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String GetSharedPreferencesStr(Context context,

	String keyString) {
		try {

			if (spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(context);

			return spPush.getString(keyString, "");

		} catch (Exception e) {
			e.printStackTrace();

		}

		return "";

	}

	public static void SetSharedPreferencesStr(Context context,

	String keyString, String value) {
		try {
			if (spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = spPush.edit();
			editor.putString(keyString, value);
			// Same synchronous commit as the int setter, with the result ignored.
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the command and returns its stderr, a newline, then its stdout as one string in the
	 * platform charset; on any exception it logs and returns "". Both streams are closed and the
	 * process destroyed in finally.
	 */
	public static String exec(String[] cmdAndArgs) {

		String result = "";

		InputStream errorIs = null, inputIs = null;

		Process process = null;

		try {

			ProcessBuilder builder = new ProcessBuilder(cmdAndArgs);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int read = -1;

			process = builder.start();

			errorIs = process.getErrorStream();

			// stdout is read beside stderr, so a child that fills its stdout pipe before it
			// closes stderr does not wait for this method forever.
			final InputStream outIs = inputIs = process.getInputStream();

			final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();

			Thread outReader = new Thread() {
				public void run() {
					try {
						int outRead;
						while ((outRead = outIs.read()) != -1) {
							outBaos.write(outRead);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};

			outReader.start();

			// stderr is drained on this thread until end of stream; join then waits for the stdout
			// reader, so its bytes are complete before they are appended.
			while ((read = errorIs.read()) != -1) {

				baos.write(read);

			}

			baos.write('\n');

			outReader.join();

			baos.write(outBaos.toByteArray());

			byte[] data = baos.toByteArray();

			result = new String(data);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			try {

				if (errorIs != null) {

					errorIs.close();

				}

				if (inputIs != null) {

					inputIs.close();

				}

			} catch (IOException e) {

				e.printStackTrace();

			}

			if (process != null) {

				process.destroy();

			}

		}

		return result;

	}
	
	/**
	 * POSTs to strUrl, with params as a UTF-8 form body when they are not null, and returns the
	 * body decoded as UTF-8 only for status 200; any other status or exception gives null. A new
	 * client is created on each call.
	 */
	static public String GetHttpInfo(String strUrl,LinkedList <BasicNameValuePair>params)
	 {
         HttpClient client = new DefaultHttpClient();
 		HttpPost httpPost = new HttpPost(strUrl); 
	           String strResult=null;
	           try { 
	        	   
	        	   if(params!=null)
	        	   {
	        	   UrlEncodedFormEntity entity= new UrlEncodedFormEntity(params,"utf-8");
	               
	        	   httpPost.setEntity(entity);
	        	   }
	     
                    HttpResponse response = client.execute(httpPost);
                    int responseCode = response.getStatusLine().getStatusCode();  

                     
                    	 if(responseCode == HttpStatus.SC_OK){  
                               //成功
                               strResult=  EntityUtils.toString(response.getEntity(),"utf-8");
                             
                           }
	                     else
	                    	   return null;
                    	 
                } catch (Exception e) {
                    e.printStackTrace();
                	 return null;
                } 
                
	           return strResult;

	 }
	
	/**
	 * Lowercase hex digits, indexed by nibble value for encodeHex.
	 */
	static private final  char[] DIGITS =
	        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b','c', 'd', 'e', 'f' };
	
	/**
	 * Hex MD5 of the UTF-8 bytes, so the 16-byte digest becomes a 32-character lowercase string;
	 * missing MD5 or UTF-8 support is raised as IllegalStateException.
	 */
	public static String md5(String data)
	{
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
			throw new IllegalStateException("System doesn't support MD5 algorithm.");
		}
		try {
			messageDigest.update(data.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("System doesn't support your  EncodingException.");
		}
		byte[] resultByte = messageDigest.digest();
		return new String(encodeHex(resultByte));
	}
	
	//将byte 转化成 字符
	public static char[] encodeHex(byte[] bytes)
	{
		// Two chars per byte. b >>> 4 works on the sign-extended int, so the & 0xf mask is what
		// isolates the high nibble: (byte)0xA7 is -89, shifts to 0x0FFFFFFA and masks to 0xA,
		// giving "a7".
		char chars[] = new char[bytes.length << 1];
		for (int i = 0; i < chars.length; i = i + 2)
		{
			byte b = bytes[i / 2];
			chars[i] = DIGITS[(b >>> 0x4) & 0xf];
			chars[i + 1] = DIGITS[b & 0xf];
		}
		return chars;
	}
	
	/**
	 * Builds Size characters drawn uniformly from 0-9 and A-Z with java.util.Random; a Size of 0
	 * or less gives "".
	 */
	static public String CreateRandString(int Size)
	{
		String Value="";
		final String[] dataSet = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};		
		 Random random = new Random();
		 for (int i = 0; i < Size; i++) {
			 Value+= dataSet[random.nextInt(dataSet.length)];
		 }

		return Value;
	}
	

}
