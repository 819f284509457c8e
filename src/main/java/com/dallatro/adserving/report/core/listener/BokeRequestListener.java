package com.dallatro.adserving.report.core.listener;

/**
 * Receives the answer of an asynchronous request, such as the ad APK URL, on the main thread.
 */
public interface BokeRequestListener {

    void onSuccess(String url);

    void onFail(int errorCode, String errorMsg);
}
