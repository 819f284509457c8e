/*
 * Holds the device and app fields as keys of the JSONObject itself, so an instance nests directly
 * as baseMsg in ReportMessage. Each setter writes one key through set, and calling it again
 * overwrites that key.
 */
package com.dallatro.adserving.report.api.model.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本消息：设备和应用信息，每条报送消息都带上
 */
public class BaseMsg extends JSONObject {

    public void setDeviceId(String deviceId) {
        set("deviceId", deviceId);
    }

    public void setMac(String mac) {
        set("mac", mac);
    }

    public void setMacWithColons(String macWithColons) {
        set("macWithColons", macWithColons);
    }

    public void setOaid(String oaid) {
        set("oaid", oaid);
    }

    public void setAndroidId(String androidId) {
        set("androidId", androidId);
    }

    public void setNetworkName(String networkName) {
        set("networkName", networkName);
    }

    public void setNetworkType(int networkType) {
        set("networkType", networkType);
    }

    public void setPlatform(int platform) {
        set("platform", platform);
    }

    public void setSdkVersion(String sdkVersion) {
        set("sdkVersion", sdkVersion);
    }

    public void setAppVersion(String appVersion) {
        set("appVersion", appVersion);
    }

    public void setProjectId(int projectId) {
        set("projectId", projectId);
    }

    /**
     * Returns the same object, not a copy, so later setter calls change what was returned.
     */
    public JSONObject toJson() {
        return this;
    }

    /**
     * Swallows JSONException so the setters need no throws clause. A null string value removes the
     * key instead of storing null.
     */
    private void set(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
