/*
 * Adapts the ANR-WatchDog library to a listener of the SDK's own. setAnrListener wraps the library
 * callback so that each detected block arrives as an AnrError whose cause is the library's
 * ANRError. timeoutInterval is passed to the library unchanged.
 */
package com.dallatro.adserving.report.thirdparty.anr.watchdog;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

/**
 * ANR-WatchDog: reports when the main thread stays blocked longer than the timeout.
 */
public class AnrWatchdog extends ANRWatchDog {

    public interface AnrListener {
        void onAnr(AnrError error);
    }

    public AnrWatchdog(int timeoutInterval) {
        super(timeoutInterval);
    }

    public AnrWatchdog setAnrListener(final AnrListener listener) {
        setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                listener.onAnr(new AnrError(error));
            }
        });
        return this;
    }
}
