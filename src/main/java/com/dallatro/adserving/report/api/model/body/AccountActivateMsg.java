/*
 * Stores accountId and activateType as JSON keys in the constructor, and the getters read them
 * back, with optInt giving 0 for a missing key.
 */
package com.dallatro.adserving.report.api.model.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号激活消息体，activateType 1注册 2登录
 */
public class AccountActivateMsg extends JSONObject {

    public AccountActivateMsg(int accountId, int activateType) throws JSONException {
        put("accountId", accountId);
        put("activateType", activateType);
    }

    public int getAccountId() {
        return optInt("accountId");
    }

    public int getActivateType() {
        return optInt("activateType");
    }
}
