/*
 * Asks the MDID SDK for device identifiers and forwards them to an AppIdsUpdater as JSON text.
 * getDeviceIds starts the SDK with this object as its listener. The SDK later calls OnSupport,
 * which builds {"support": bool, "OAID": string} and hands the text on.
 */
package com.dallatro.adserving.report.thirdparty.msa;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.dallatro.adserving.report.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动安全联盟SDK：获取设备ID，以JSON（support、OAID）回调
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        // The result code is only logged, so a failed start shows up only as a debug line.
        int result = MdidSdkHelper.InitSdk(context, true, this);
        Logger.debug("MiitHelper InitSdk result: " + result);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        JSONObject ids = new JSONObject();
        try {
            ids.put("support", isSupport);
            // When the device is unsupported, OAID is put as "" and supplier is not touched.
            ids.put("OAID", isSupport ? supplier.getOAID() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.OnIdsAvalid(ids.toString());
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
