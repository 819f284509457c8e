// Stands in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 layout), which is not served here:
// it answers at once that this device does not support the ids.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /**
     * The MSA SDK's ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT.
     */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
