/*
 * Each of the six setters writes one string key into the object itself. A setter that is never
 * called leaves its key out of the JSON, so the server sees only the fields that were set.
 */
package com.dallatro.adserving.report.api.model.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备激活消息体
 */
public class DeviceActivateMsg extends JSONObject {

    public void setBrand(String brand) {
        set("brand", brand);
    }

    public void setModel(String model) {
        set("model", model);
    }

    public void setOsVersion(String osVersion) {
        set("osVersion", osVersion);
    }

    public void setScreenSize(String screenSize) {
        set("screenSize", screenSize);
    }

    public void setCarrier(String carrier) {
        set("carrier", carrier);
    }

    public void setCpuAbi(String cpuAbi) {
        set("cpuAbi", cpuAbi);
    }

    /**
     * A null value removes the key. JSONException from put is printed and swallowed.
     */
    private void set(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
