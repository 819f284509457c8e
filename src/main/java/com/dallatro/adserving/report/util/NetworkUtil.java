/*
 * Looks up the active network through ConnectivityManager on every call. The name is the network's
 * type name, and the type is the ConnectivityManager type constant.
 */
package com.dallatro.adserving.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的名称和类型；无网络时为空名称和-1
 */
public class NetworkUtil {

    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, and both getters turn that into their fallback
        // values.
        return manager.getActiveNetworkInfo();
    }
}
