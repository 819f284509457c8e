/*
 * Abstract hooks for a subclass: setup with an Activity, register and activate events, payment
 * begin and end with amount and result code, and resume and pause.
 */
package com.pelranor.common;

import android.app.Activity;

public abstract class CCAdLogicBase {
	abstract public void adInit(Activity mainActivity);
	abstract public void adOnRegister();
	abstract public void adOnActive();
	abstract public void adOnPayBegin(double PayMoney);
	abstract public void adOnPayEnd(double PayMoney,int nPayCode);
	abstract public void adOnActivityResume();
	abstract public void adOnActivityPause();
}
