/*
 * Handles app-launch requests: CanOpenAppV2 and OpenAppV2 compare strDMX with one fixed marker
 * value and, on a match, answer or launch locally; otherwise they pass the request to
 * CCAndroidApi. The local launch builds a VIEW intent for UnityPlayerActivity that carries the
 * JSON parameters with a byscheme field added. It starts the intent only if the package manager
 * resolves it. Results return as the strings "1" and "0", or as whatever CCAndroidApi returns.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pelranor.gamebase.UnityPlayerActivity;

import org.json.JSONObject;

import java.util.List;

public class V2CocosAPI {
	
	public  static boolean OpenAppByPackageNameAndActivity(Activity act,String strPackageName,String strActivityName,String strParams)
	{
		Intent intent = new Intent(act ,UnityPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);  
		// Empty params add no extra and no type. Non-empty params are parsed as a JSON object so
		// byscheme can be added. If parsing fails, the trace is printed and the raw string is sent
		// unchanged.
		if(strParams.length()>0)
		{
			try {
				JSONObject jObjectSend = new JSONObject(strParams);
				jObjectSend.put("byscheme", CCAndroidApiSdk.getBkbySchemeForRrturn());
				strParams = jObjectSend.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			intent.putExtra("data", strParams);
		    intent.setType("text/plain");
		}	
	    final PackageManager packageManager = act.getPackageManager(); 
		// Starting only when at least one activity resolves avoids ActivityNotFoundException, and
		// the returned flag tells the caller which path was taken.
		List<ResolveInfo> list  = packageManager.queryIntentActivities(intent, 0);		    
		boolean bValid = false;
		if(list.size()>0)
			bValid = true;
		
		if(bValid)
		{
			act.startActivity(intent);
			System.out.println("@log OpenDMX startactivity ok");
		}
		else
		{
			System.out.println("@log OpenDMX startactivity fail");
		}
		return bValid;
	}
	
	public static String CanOpenAppV2(String strPackageName,String strActivityName,String strDMX,String strConfigV2,String strServerSvrID)
	{
		System.out.println("@log CanOpenAppV2 req:"+strPackageName+","+strActivityName+","+strDMX);
		if(strDMX!=null&&strDMX.equals("xxmjj"))
		{
			return "1";
		}
		else
		{
			return CCAndroidApi.CanOpenApp(strPackageName);
		}
	}
	
	public static String OpenAppV2(String strPackageName,String strActivityName,String strParams,String strDMX,String strServerSvrID)
	{
		System.out.println("@log OpenAppV2 req:"+strPackageName+","+strActivityName+","+strParams+","+strDMX);
		if(strDMX!=null&&strDMX.equals("xxmjj"))
		{
			return OpenAppByPackageNameAndActivity(CCAndroidApi.mainActivity,strPackageName, strActivityName, strParams)?"1":"0";
		}
		else
		{
			return CCAndroidApi.OpenApp(strPackageName,strActivityName,"","", strParams);
		}
	}
}
