/*
 * Starts a watchdog created with the value 5000 and gives it a listener that prints the reported
 * error's stack trace, logs two lines and throws that same error again. It then sets up the crash
 * handler singleton with the given context.
 */
package com.dallatro.adserving.report.thirdparty.anr;

import android.content.Context;

import com.dallatro.adserving.report.core.crash.CrashHandler;
import com.dallatro.adserving.report.thirdparty.anr.watchdog.AnrError;
import com.dallatro.adserving.report.thirdparty.anr.watchdog.AnrWatchdog;
import com.dallatro.adserving.report.util.Logger;

public class AnrWatchdogStarter {
    public static void startAnrWatchdog(Context context) {
        new AnrWatchdog(5000)
                .setAnrListener(new AnrWatchdog.AnrListener() {
                    @Override
                    public void onAnr(AnrError error) {
                        error.printStackTrace();
                        Logger.log("ANR-Watchdog. Detected Application Not Responding!");
                        Logger.log("ANR-Watchdog. Error was successfully serialized");
                        // Throwing the error again means the listener does not handle it, so it
                        // goes on to whatever uncaught-exception handling applies on the calling
                        // thread.
                        throw error;
                    }
                })
                .start();
        CrashHandler.getInstance().init(context);
    }
}
