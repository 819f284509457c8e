/*
 * Static Android helpers: manifest meta-data and package version lookups, network and SIM carrier
 * checks, default shared preferences, an external storage folder, a blocking progress dialog, MD5
 * hex hashing, random strings and running a child process. Several results are computed on the
 * first call and kept in static fields that later calls return directly: the launch activity name,
 * the storage path and a positive carrier type. The progress dialog and the preferences instance
 * are also held statically and shared by every caller. Most failures are logged under the "Unity"
 * tag and turned into a default return value instead of an exception.
 */
package com.pelranor.common;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class GlobalMethod {
	/**
	 * Lowercase hex symbols indexed by a nibble value from 0 to 15; encodeHex reads them.
	 */
	private static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Cache for GetLaunchActivityName; it stays null until a launcher activity is found.
	 */
	public static String m_strLaunchActivityName=null;
	public static String GetLaunchActivityName(Context context)
	{

		// 启动Activity
		if(m_strLaunchActivityName!=null)
		{
			return m_strLaunchActivityName;
		}
		// Asks the package manager for this package's MAIN/LAUNCHER activities and keeps the first
		// match. A null result is not cached, so the query runs again on the next call.
		Intent launchIntent=new Intent(Intent.ACTION_MAIN);

		launchIntent.setPackage(context.getPackageName());
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pManager=context.getPackageManager();
		List<ResolveInfo> resolveInfo=pManager.queryIntentActivities(launchIntent,0);
		if(resolveInfo.size()>0)
		{
			m_strLaunchActivityName=resolveInfo.get(0).activityInfo.name;
			Log.i("Unity","add short cut  class name "+m_strLaunchActivityName);
			return m_strLaunchActivityName;
		}
		return null;
	}

	/**
	 * Accepts a total length of 2 to 10 characters, where the first two must fall in the CJK
	 * range. For example, two CJK characters followed by "ab_1" pass, while a leading Latin letter
	 * fails.
	 */
	public static boolean CheckNickNameCorrect(String strName) {
		if (Pattern
				.compile(
						"^[\u4e00-\u9FA5][\u4e00-\u9FA5][\u4e00-\u9FA5A-Za-z0-9\\_]{0,8}$") // 两个中文开头，后接最多8个中英文、数字或下划线
				.matcher(strName).matches()) {
			return true;
		} else {
			return false;
		}
	}
	//switch mobile network
	public static final boolean setMobileNetEnable(Context context){
		// Goes through the hidden get/setMobileDataEnabled methods by reflection. It returns true
		// only when data was off and the setter ran without throwing, and false when data was
		// already on or any reflective step failed.
		ConnectivityManager cm = (ConnectivityManager)context.
		getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class cmClass = cm.getClass();
			Method getMobileDataEnabledMethod = cmClass.getMethod("getMobileDataEnabled");
			boolean isEnabled = (Boolean)getMobileDataEnabledMethod.invoke(cm);
			if(!isEnabled){
				Method setMobileDataEnabledMethod = cmClass.getMethod("setMobileDataEnabled",boolean.class);
				setMobileDataEnabledMethod.invoke(cm, true);
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	/**
	 * The dialog belongs to the activity passed when it was built. Later calls from that activity
	 * reuse it and only change its message; another context gets a new dialog.
	 */
	private static ProgressDialog mProgressDialog;
	public static void showProgressDialog(Context mContext,String message){
		// A non-Activity context never gets an owner, so getOwnerActivity() is null and every call
		// with such a context builds a new dialog. The dialog cannot be cancelled by the user, so
		// dismissProgressDialog is the only way to close it.
		if(mProgressDialog==null||mProgressDialog.getOwnerActivity()!=mContext){
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			if(mContext instanceof Activity){
				mProgressDialog.setOwnerActivity((Activity)mContext);
			}
		}
	    mProgressDialog.setMessage(message);
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}
	public static void dismissProgressDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Returns "" when an argument is null, the package has no meta-data bundle, the key is missing
	 * or the package lookup fails. Bundle.getString also yields null for a key stored as a
	 * non-string value, which likewise becomes "".
	 */
	public static String getMetaStringValue(Context context,String keyName){
		String resultString = "";
		if(context==null||keyName==null){
			return resultString;
		}
		 ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager()
			         .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			 Bundle bundle = null;
			 if(appInfo!=null){
				 bundle = appInfo.metaData;
			 }
			 if(bundle==null){
				 return  resultString;
			 }
			 resultString = bundle.getString(keyName);
			 if(resultString==null){
				 return "";
			 }
				Log.i("Unity","getMetaStringValue  re  "+resultString);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return resultString;
	}
	/**
	 * Same lookup as getMetaStringValue, but every miss gives 0, since Bundle.getInt defaults to 0
	 * for an absent key.
	 */
	public static int getMetaIntValue(Context context,String keyName){
		int resultValue = 0;
		if(context==null||keyName==null){
			return resultValue;
		}
		 ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager()
			         .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			 Bundle bundle = null;
			 if(appInfo!=null){
				 bundle = appInfo.metaData;
			 }
			 if(bundle==null){
				 return  resultValue;
			 }
			 resultValue = bundle.getInt(keyName);
				Log.i("Unity","getMetaIntValue  re  "+resultValue);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return resultValue;
	}
	public static boolean CheckIfAppRun(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is fetched, and its top activity's package is compared
		// case-insensitively with this app's package.
		List<ActivityManager.RunningTaskInfo> lt = am.getRunningTasks(1);
		if(lt.size()>0){
			if(lt.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())){
				Log.i("Unity","CheckIfAppRun run IMPORTANCE_FOREGROUND");
				return true;
			}
			Log.i("Unity","CheckIfAppRun run IMPORTANCE_BACKGROUND "+lt.get(0).topActivity.getPackageName());
		}

		Log.i("Unity","CheckIfAppRun run IMPORTANCE_BACKGROUND");
		return false;
	}
	public static String m_strSdPath = "";
	public static boolean m_bHasGetSdPath = false;
/**
 * Synchronized, and the result is cached after the first call whatever the outcome. An empty path
 * caused by a missing permission or unmounted storage is therefore returned on every later call as
 * well.
 */
public static synchronized String GetSDResPath(Context context,boolean isTest) {
	if( m_bHasGetSdPath ) {
		return m_strSdPath;
	}
	m_strSdPath = "";
	if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				m_strSdPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				if (!isTest) {
					// The isTest flag picks between two sibling folder names, so test data is kept
					// apart from normal data.
					m_strSdPath = m_strSdPath + "/pelranor_bydrqp/";
				} else {
					m_strSdPath = m_strSdPath + "/pelranor_bydrqp_test/";
				}
				File f = new File(m_strSdPath);
				if (f.exists() == false) {
					boolean mkdirs = f.mkdirs();
					// A failed mkdirs is only logged, and the path is still cached and returned.
					if (mkdirs == false) {
						Log.i("Unity", "GetSDResPath:strPath=" + m_strSdPath + "  mkdirs---- error");
					}
				}

				Log.i("Unity", "GetSDResPath:strPath=" + m_strSdPath + "," + context.getPackageName());
			}

		} catch (Exception e) {
			Log.i("Unity", "GetSDResPath:Exception=" + e.getMessage());
		}
	}
	m_bHasGetSdPath = true;
	return m_strSdPath;
}

	public static Bitmap createBitmapThumbnail(Bitmap  bitMap){
		int WIDTH =96;
		int HEIGHT =96;
	    int width = bitMap.getWidth();
	    int height = bitMap.getHeight();
	    // 计算缩放比例
	    if( WIDTH>=width&& HEIGHT>=height )
	    {
	    	return bitMap;
	    }
	    // The axes are scaled independently, so the result is always 96x96 and the aspect ratio is
	    // not kept. For example, 192x96 gives scales 0.5 and 1.0, and 50x200 gives 1.92 and 0.48,
	    // so a narrow side is stretched.
	    float scaleWidth = ((float) WIDTH)/ width;
	    float scaleHeight = ((float)HEIGHT)/ height;
	    // 取得想要缩放的matrix参数
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    // 得到新的图片
	    return Bitmap.createBitmap(bitMap, 0, 0, width, height,
	    matrix, true);
	}
	/**
	 * Cache for GetNetWorkOperator. Only values above 0 are reused, so a 0 result is recomputed on
	 * each call.
	 */
	public static int g_iNetWorkOperator =-1;
	/**
	 * Maps the subscriber ID prefix to a type of 1, 2 or 3, and to 0 when it is unknown. It
	 * returns 0 early when the telephony service or the subscriber ID is unavailable.
	 */
	public static int GetNetWorkOperator(Context context)
{

	if( g_iNetWorkOperator>0 )
	{
		return g_iNetWorkOperator;
	}

	String IMSI = null;
	int iRechargeLimit=0;
	TelephonyManager telephonyManager = null;
	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	if( telephonyManager==null )
	{
		Log.i("Unity","读取SIM卡信息异常: telephonyManager=null");
		return 0;
	}
	try
	{
		IMSI = telephonyManager.getSubscriberId();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	int iNetType = 0;
	if (IMSI==null) {
		Log.i("Unity","读取SIM卡信息异常: IMSI=null");
		return 0;
	}

	String strNetName="";
	if (IMSI.startsWith("46000") || IMSI.startsWith("46002")|| IMSI.startsWith("46007")) {
	//运营商代码 GSM移动和中国联通GSM(2G网络)	 TD-SCDMA(3G)
	//中国移动  China Mobile
		iNetType = 1;
		strNetName = "中国移动";

	} else if (IMSI.startsWith("46001")|| IMSI.startsWith("46006")) {
	//中国联通  China Unicom
		iNetType = 2;
		strNetName = "中国联通";

	} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("20404")) {
	//中国电信  China Telecom
		iNetType = 3;
		strNetName = "中国电信";

	} else {
		iNetType = 0;
	    strNetName = "未知移动运营商";
	}
	Log.i("Unity","当前手机卡网络运营商为: "+strNetName+",iNetType="+iNetType+" imsi:"+IMSI);
	if (iNetType==0)
	{
		// For an unknown prefix, the "recharge_limit" value from "agent.txt" decides the result.
		// If it is 1, 2 or 3, the type stays 0; otherwise the type is forced to 1.
		iRechargeLimit  =PokerConf.AssetsGetValueInt(context, "recharge_limit", "agent.txt");
		if(iRechargeLimit!=1&&iRechargeLimit!=2&&iRechargeLimit!=3)
		{
			iNetType = 1;
			Log.i("Unity","找不到运营商类型: iRechargeLimit"+iRechargeLimit+",强制设置为移动卡");
		}
	}
	g_iNetWorkOperator = iNetType ;
	return iNetType;
}
	public static  String GetNetStatusName(Context context)
	{
		ConnectivityManager conn = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();

		// Any connected network that is not Wi-Fi, such as Ethernet, is also reported as
		// "3G/GPRS".
		if (networkInfo != null && networkInfo.isAvailable()
		&& networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return "WIFI";
		else {
			return "3G/GPRS";
		}
		}
		return "NO NETWORK";

	}
	public static  boolean CheckNetStatus(Context context)
	{
		String strTemp = GetNetStatusName(context);
		// Depends on the exact "NO NETWORK" string returned by GetNetStatusName.
		if (strTemp.equalsIgnoreCase("NO NETWORK"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	public static String GetSelfAppVersion(Context context)
	{
		return GetAppVersion(context,context.getPackageName());
	}
	public static int GetSelfAppVersionInt(Context context)
	{
		return GetAppVersionInt(context,context.getPackageName());
	}
	public static String GetSelfAppVesionCode(Context context)
	{
		return GetAppVesionCode(context,context.getPackageName());
	}
	public static String GetAppVersion(Context context,String packageName)
{
	// "1" is returned when the package is not installed or the lookup throws.
	String v = "1";
	try
	{
		PackageInfo pi=context.getPackageManager().getPackageInfo(packageName, 0);
		if (pi!=null)
		{
			Log.i("Unity","pi.versionName="+pi.versionName);
			return pi.versionName;
		}
		return v;
	}
	catch(Exception e)
	{
		return v;
	}
}
/**
 * Expects versionName to parse as a float. The 0.001 offset absorbs float error before truncation:
 * "1.1" gives (1.1 + 0.001) * 100 = 110.1, which truncates to 110 rather than 109.
 */
public static int  GetAppVersionInt(Context context,String packageName)
{
	String strVer = "";
	strVer = GetAppVersion(context,packageName);
	if (strVer == null || strVer.length()==0)
	{
		return 0;
	}
	Float fVer = Float.valueOf( strVer );
	return (int)((fVer+0.001f)*100.0f);
}
/**
 * Returns the integer versionCode as text, or "1" when the lookup fails.
 */
public static String GetAppVesionCode(Context context,String packageName)
{
	String v = "1";
	try
	{
		PackageInfo pi=context.getPackageManager().getPackageInfo(packageName, 0);
		if (pi!=null)
		{
			return ""+pi.versionCode;
		}
		return v;
	}
	catch(Exception e)
	{
		return v;
	}
}
/**
 * Default preferences are created from the first context passed in and shared by all four
 * accessors below.
 */
static SharedPreferences spPush = null;
/**
 * A missing key yields 0.
 */
public static int GetSharedPreferencesInt(Context context, String name) {
	try {

		if (spPush == null)  spPush = PreferenceManager.getDefaultSharedPreferences(context);

		return spPush.getInt(name, 0);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return 0;
}
public static void SetSharedPreferencesInt(Context context, String name,int value)
{
	try
	{
		if (spPush == null)
		{
			spPush=PreferenceManager.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor Ed=spPush.edit();
		Ed.putInt(name, value);
		// commit writes synchronously, so the value is on disk when the method returns.
		Ed.commit();
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
}
/**
 * A missing key yields "".
 */
public static String GetSharedPreferencesStr(Context context,String name) {
	try {

		if (spPush == null)  spPush = PreferenceManager.getDefaultSharedPreferences(context);

		return spPush.getString(name, "");
	} catch (Exception e) {
		e.printStackTrace();
	}
	return "";
}
public static void SetSharedPreferencesStr(Context context, String name,String value)
{
	try
	{
		if (spPush == null)
		{
			spPush=PreferenceManager.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor Ed=spPush.edit();
		Ed.putString(name, value);
		Ed.commit();
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
}
/**
 * Returns "" if starting or reading the process throws, discarding any partial output. The process
 * is always destroyed in the finally block, and the bytes are decoded with the platform default
 * charset.
 */
public static String exec(String[] cmdAndArgs) {
	InputStream is = null, es = null;
	Process proc = null;
	final ProcessBuilder pb = new ProcessBuilder(cmdAndArgs);
	try {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		proc = pb.start();
		// Stderr comes first, then a newline, then stdout, all in one string. Stdout is read
		// beside stderr, so a child that fills its stdout pipe before it closes stderr does not
		// wait for this method forever.
		es = proc.getErrorStream();
		final InputStream out = is = proc.getInputStream();
		final ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		final Thread outReader = new Thread() {
			public void run() {
				try {
					int read;
					while ((read = out.read()) != -1)
						outBytes.write(read);
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		};
		outReader.start();
		{
			int read;
			while ((read = es.read()) != -1)
				baos.write(read);
		}
		baos.write('\n');

		// Waits for the stdout reader so that outBytes is complete before it is appended.
		outReader.join();
		baos.write(outBytes.toByteArray());

		final byte[] bytes = baos.toByteArray();
		return new String(bytes);

	} catch (final IOException e) {
		e.printStackTrace();
	} catch (final Exception e) {
		e.printStackTrace();
	} finally {
		try {
			if (es != null)
				es.close();

			if (is != null)
				is.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		if (proc != null)
			proc.destroy();
	}

	return "";
}
/**
 * Hashes the UTF-8 bytes of str and returns 32 lowercase hex characters.
 */
public static String md5(String str) {
	MessageDigest messageDigest = null;

	try {
		messageDigest = MessageDigest.getInstance("MD5");
	} catch (NoSuchAlgorithmException e) {
		throw new IllegalStateException("System doesn't support MD5 algorithm.");
	}

	try {
		messageDigest.update(str.getBytes("utf-8"));
	} catch (UnsupportedEncodingException e) {
		throw new IllegalStateException(
				"System doesn't support your  EncodingException.");

	}

	byte[] bytes = messageDigest.digest();

	return new String(encodeHex(bytes));
}
/**
 * Each byte becomes two characters, high nibble first. Masking before the shift avoids sign
 * extension: the byte 0xA7 (-89) gives (0xF0 & -89) >>> 4 = 10, which maps to 'a', then 7, which
 * maps to '7'.
 */
public static char[] encodeHex(byte[] data) {

	int l = data.length;

	char[] out = new char[l << 1];

	// two characters form the hex value.
	for (int i = 0, j = 0; i < l; i++) {
		out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
		out[j++] = DIGITS[0x0F & data[i]];
	}

	return out;
}
/**
 * Each character is drawn uniformly from 36 symbols (digits and uppercase letters); iLen of 0 or
 * less returns "".
 */
public static String CreateRandString(int iLen)
{
   String strRet = "";
	String[] chars = new String[]{ "0" , "1" , "2" , "3" , "4" , "5" ,
    "6" , "7" , "8" , "9" , "A" , "B" , "C" , "D" , "E" , "F" ,
    "G" , "H" , "I" , "J" , "K" , "L" , "M" , "N" , "O" , "P" ,
    "Q" , "R" , "S" , "T" , "U" , "V" , "W" , "X" , "Y" , "Z"
    };
   Random random = new Random();
   for (int i=0;i<iLen ;i++)
   {
	   strRet+=chars[random.nextInt( chars.length)];
   }
   return strRet;
}
}
