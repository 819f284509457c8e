package com.dallatro.adserving.report.core.listener;

/**
 * Receives the result of one report or SDK log request on the main thread.
 */
public interface ReportCallback {

    void onSuccess();

    void onFail(int ret, String msg);
}
