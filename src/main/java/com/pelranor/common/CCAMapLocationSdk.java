/*
 * Process-wide location holder reached through GetInstance. onStart and onStop forward to start
 * and stop steps, and the getters expose a location string and an info string gated by locationOk.
 */
package com.pelranor.common;

import android.app.Activity;

public class CCAMapLocationSdk {

	private boolean locationOk = false;

	private String location = "";

	private String posInfo = "";

	private static CCAMapLocationSdk instance=new CCAMapLocationSdk(); 


	public static CCAMapLocationSdk GetInstance()
	{
		return instance;
	}

	public CCAMapLocationSdk()
	{

	}

	public boolean GetPosLocationEnabled()
	{
		return locationOk;
	}

	public String GetPosLocation() {
		// When locationOk is false, the stored value is overwritten with an empty string, not just
		// hidden.
		if(location==null || !locationOk )
		{
			location = "";
		}

		return location;
	}

	public String GetPosInfo() {
		if(posInfo==null || !locationOk ) {
			posInfo = "";
		}
		return posInfo;
	}


	private String GetLastKnownLocation()
	{
		return "";
	}

	private void startLocation() {

	}
	private void stopLocation() {

	}

	public void Init(Activity mainActivity) {

	}

	public void onStop() {
		stopLocation();
	}

	public void onStart() {
		startLocation();
	}


	public void onDestroy() {

	}

}
