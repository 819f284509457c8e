/*
 * Posts signed JSON to report endpoints taken from SdkSettings, on a new thread per request, and
 * delivers one result on the main thread. The three public requests each build a body, wrap it
 * with sign and hand it to post. ReportCallback users get an adapter from toListener. The worker
 * thread in post keeps a ResultCode that advances as the request gets further, so a failure
 * reports the stage it reached. answer then moves to the main looper to call onSuccess or onFail.
 */
package com.dallatro.adserving.report.api;

import android.os.Handler;
import android.os.Looper;

import com.dallatro.adserving.report.api.model.ReportMessage;
import com.dallatro.adserving.report.core.config.SdkSettings;
import com.dallatro.adserving.report.core.listener.BokeRequestListener;
import com.dallatro.adserving.report.core.listener.ReportCallback;
import com.dallatro.adserving.report.core.type.ReportType;
import com.dallatro.adserving.report.core.type.ResultCode;
import com.dallatro.adserving.report.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报接口：以JSON POST到上报服务，在子线程请求，在主线程回调一次结果
 */
public class ReportApi {

    /**
     * Used for both the connect and the read timeout, in milliseconds (10 s each).
     */
    private static final int TIMEOUT = 10000;

    /**
     * 上报消息
     */
    public static void report(ReportMessage message, ReportCallback callback) {
        // Returns at once, because the thread handle from post is dropped here, so the caller
        // learns the outcome only through the callback.
        post(SdkSettings.getReportUrl(), message.getSignedMsg(), toListener(callback));
    }

    /**
     * 上报SDK日志
     */
    public static void reportSdkLog(int projectId, JSONObject log, ReportCallback callback) throws InterruptedException {
        // The signature covers the log exactly as log.toString() serialises it here.
        Thread thread = post(SdkSettings.getLogRecordUrl(projectId), sign(log.toString()), toListener(callback));
        // CrashHandler ends the process right after an error log, so that log is sent before returning.
        if (log.optInt("level") == ReportType.ERROR.ordinal()) {
            // If this runs on the main thread, the callback cannot have run yet when join returns,
            // because answer queues it on the main looper.
            thread.join();
        }
    }

    /**
     * 获取广告apk下载地址
     */
    public static void getAdsenseApkUrl(int projectId, int adsenseId, BokeRequestListener listener) throws JSONException {
        // The body is {"adsenseId": n}, signed. On success the listener receives the server's data
        // field.
        post(SdkSettings.getApkUrl(projectId), sign(new JSONObject().put("adsenseId", adsenseId).toString()), listener);
    }

    /**
     * Wraps data with its signature, the MD5 hex of the data's UTF-8 bytes.
     */
    public static String sign(String data) {
        // The %032x format left-pads with zeros because BigInteger drops leading zero bytes, so
        // the sign is always 32 hex characters.
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            json.put("sign", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8")))));
        } catch (Exception e) {
            // On failure the text is still returned, holding only what was put before the
            // exception, with no sign field.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Drops the data string that onSuccess receives, since ReportCallback takes none.
     */
    private static BokeRequestListener toListener(final ReportCallback callback) {
        return new BokeRequestListener() {
            @Override
            public void onSuccess(String url) {
                callback.onSuccess();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        };
    }

    /**
     * Each call starts a new thread and returns it so that a caller can join it.
     */
    private static Thread post(final String url, final String body, final BokeRequestListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays NET_ERROR for any exception before a response code is read or while the
                // 200 body is read.
                ResultCode error = ResultCode.NET_ERROR;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();

                    // Any status other than 200, including other 2xx codes, is a request error,
                    // and the body is not read.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = ResultCode.REQUEST_ERROR;
                    } else {
                        // readLine drops line breaks, which does not change the meaning of the
                        // JSON.
                        StringBuilder text = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            text.append(line);
                        }
                        reader.close();

                        // Set after the body is read, so only a parse failure or a missing "code"
                        // reports this error.
                        error = ResultCode.SERVER_RESULT_ERROR;
                        JSONObject result = new JSONObject(text.toString());
                        // The server's own code decides success. optString gives "" for an absent
                        // msg or data. The return skips the fallback answer, so the worker calls
                        // answer once.
                        answer(listener, result.getInt("code"), result.optString("msg"), result.optString("data"));
                        return;
                    }
                } catch (Exception e) {
                    Logger.error("request error. url: " + url + " msg: " + e.getLocalizedMessage());
                }
                // Reached on a non-200 status or an exception, with null data.
                answer(listener, error.getCode(), error.getMessage(), null);
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Code 0 goes to onSuccess, any other code to onFail, on the main thread.
     */
    private static void answer(final BokeRequestListener listener, final int code, final String msg, final String data) {
        // A new Handler on the main looper for each answer hands the call from the worker thread
        // to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == ResultCode.SUCCESS.getCode()) {
                    listener.onSuccess(data);
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
    }
}
