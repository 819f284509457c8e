package com.dallatro.adserving.report.thirdparty.anr.watchdog;

import com.github.anrwatchdog.ANRError;

/**
 * An ANR; its cause holds the blocked main thread's stack.
 */
public class AnrError extends Error {

    public AnrError(ANRError cause) {
        super(cause.getMessage(), cause);
    }
}
