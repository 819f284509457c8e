/*
 * Holds only accountId, and the getter reads it back, or 0 if it is absent.
 */
package com.dallatro.adserving.report.api.model.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有效用户消息体
 */
public class EffectiveUserMsg extends JSONObject {

    public EffectiveUserMsg(int accountId) throws JSONException {
        put("accountId", accountId);
    }

    public int getAccountId() {
        return optInt("accountId");
    }
}
