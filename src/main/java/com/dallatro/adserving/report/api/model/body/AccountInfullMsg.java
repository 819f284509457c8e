/*
 * Keeps accountId, amount and transactionId as JSON keys. Only accountId has a getter, which
 * returns 0 if the key is absent.
 */
package com.dallatro.adserving.report.api.model.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号充值消息体
 */
public class AccountInfullMsg extends JSONObject {

    public AccountInfullMsg(int accountId, int amount, int transactionId) throws JSONException {
        put("accountId", accountId);
        put("amount", amount);
        put("transactionId", transactionId);
    }

    public int getAccountId() {
        return optInt("accountId");
    }
}
