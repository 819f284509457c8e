package com.pelranor.bydrqp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * The app's Application. Runs in every process of the app; the set-up that needs the user's
 * privacy consent waits for DelayApplicationInit, which BkbyLauncherActivity calls once it is given.
 */
public class MultiProcessApplication extends Application {

    private boolean bDelayInitDone = false;

    /**
     * Starts the device-id service (MSA OAID SDK), once, in the main process only.
     */
    public void DelayApplicationInit() {
        if (bDelayInitDone || !isMainProcess()) {
            return;
        }
        bDelayInitDone = true;
        System.out.println("MultiProcessApplication DelayApplicationInit");
        JLibrary.InitEntry(this);
    }

    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
