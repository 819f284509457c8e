package com.pelranor.app;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * Host fix: under Robolectric the test holds the main looper, as a debugger would, so the ad SDK's
 * ANR watchdog is told a debugger is attached and, as it does then, reports no hang.
 */
@Implements(Debug.class)
public class ShadowDebugHeld extends ShadowDebug {
    @Implementation
    protected static boolean isDebuggerConnected() {
        return true;
    }
}
