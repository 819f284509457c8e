/*
 * Keyed by accountId and eventName. A null eventName leaves the key out, and getEventName then
 * returns "".
 */
package com.dallatro.adserving.report.api.model.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件消息体
 */
public class CustomEventMsg extends JSONObject {

    public CustomEventMsg(int accountId, String eventName) throws JSONException {
        put("accountId", accountId);
        put("eventName", eventName);
    }

    public int getAccountId() {
        return optInt("accountId");
    }

    public String getEventName() {
        return optString("eventName");
    }
}
