/*
 * A chained builder for one report: each setter returns this. getUnsignedMsg serialises the four
 * fields into one JSON object, and getSignedMsg passes that text to ReportApi.sign.
 * ReportApi.report posts the result. baseMsg and body are JSONObjects, so they nest as objects,
 * not strings.
 */
package com.dallatro.adserving.report.api.model;

import com.dallatro.adserving.report.api.ReportApi;
import com.dallatro.adserving.report.api.model.base.BaseMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报送消息：消息类型、广告ID、基本消息和消息体
 */
public class ReportMessage {
    private int msgType;
    private int adsenseId;
    private BaseMsg baseMsg;
    private JSONObject body;

    public ReportMessage setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }

    public ReportMessage setAdsenseId(int adsenseId) {
        this.adsenseId = adsenseId;
        return this;
    }

    public ReportMessage setBaseMsg(BaseMsg baseMsg) {
        this.baseMsg = baseMsg;
        return this;
    }

    public ReportMessage setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public BaseMsg getBaseMsg() {
        return baseMsg;
    }

    public JSONObject getBody() {
        return body;
    }

    /**
     * The message as JSON text, the part that the signature covers.
     */
    public String getUnsignedMsg() {
        // Built fresh on each call, so setter calls made later show up in the next text.
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", msgType);
            json.put("adsenseId", adsenseId);
            // A null baseMsg or body makes put remove the key, so the field is left out instead of
            // being sent as null.
            json.put("baseMsg", baseMsg);
            json.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The message as it is posted: the unsigned text with its signature.
     */
    public String getSignedMsg() {
        // One serialised string is both hashed and embedded, so the data and the sign match.
        return ReportApi.sign(getUnsignedMsg());
    }
}
