/*
 * Requests runtime permissions through a PermissionActivity and matches each answer to its request
 * by a numeric tag. init stores the activity and registers the one shared instance as its result
 * callback; it must run before checkPermission on Android M or later. The result handler finds
 * each recorded request by its tag and clears its wait flag.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import org.cocos2dx.lib.PermissionActivity;
import org.cocos2dx.lib.PermissionResultCallback;

public class CCPermissionApi implements PermissionResultCallback {


	/**
	 * Recorded requests, searched by resultTag when a result arrives.
	 */
	ArrayList<PermissionResult> _list = new ArrayList<>();
	/**
	 * Every permission name ever passed to checkPermission; a name already listed is not requested
	 * again.
	 */
	ArrayList<String> _permissions = new ArrayList<>();

	static CCPermissionApi _instance = new CCPermissionApi();

	public static CCPermissionApi getInstance() {
		return _instance;

	}

	public static class PermissionResult {

		public boolean		wait = false;
		public String		permission = null;
		public int			resultTag = 0;
		private boolean		needRestart = false;

		/**
		 * Below M no request is made and both flags stay false; reqResult 1 marks the request as
		 * waiting, 2 keeps the restart wish, and any other value leaves both false.
		 */
		public PermissionResult(String p, boolean restart) {
			permission = p;

			resultTag = getPermissReqCount();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int reqResult = _activity.reqPermission(p, this.resultTag);
				
				if (reqResult == 1) {
					//有线程  通过handler同步等待
					this.wait = true;
					System.out.println("Req permission by thread");
					

				} else if (reqResult == 2) {

					this.needRestart = restart;
					System.out.println("Req permission by uithread");
				}

			}
		}

		
	}

	static int _reqCount = 0;

	/**
	 * Pre-increment, so tags start at 1 and each call gets a new one.
	 */
	static public int getPermissReqCount() {
		return ++_reqCount;

	}

	private synchronized void add(PermissionResult result) {
		_list.add(result);
	}

	private synchronized void remove(PermissionResult result) {
		if (_list.contains(result)) {
			_list.remove(result);
		}
	}

	public void checkPermission(String p, boolean restart) {
		if (_permissions.contains(p) == false) {
			_permissions.add(p);

			add(new PermissionResult(p, restart));
		}
	}

	public static boolean IfPermissionGranted(Context context,String permission)
	{
		return PermissionActivity.IfPermissionGranted(context, permission);

	}

	static PermissionActivity _activity = null;

	public static void init(PermissionActivity activity) {
		_activity = activity;
		activity.AddCallbackOfPermissionsResult(_instance);
	}

	/**
	 * Returns true whether or not a request with this tag was found.
	 */
	@Override
	public boolean handleRequestPermissionsResult(Activity context,
			int requestCode, String[] permissions, int[] grantResults) {

		PermissionResult result = null;
		for (int i = 0; i < _list.size(); i++) {

			if (_list.get(i).resultTag == requestCode) {

				result = _list.get(i);
				result.wait = false;
				break;

			}

		}

		System.out.println("handleRequestPermissionsResult in requestCode="
				+ requestCode);

		if (result != null) {

			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					if (result.needRestart == true) {

					}
					break;
				}
			}
			System.out.println("handleRequestPermissionsResult out requestCode="
					+ requestCode);
			result.wait = false;
			return true;
		}

		return true;
	}

}
