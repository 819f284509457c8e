/*
 * Built once from the raw map. The getters then expose what the constructor parsed, with null for
 * anything missing.
 */
package com.lorretec.zfbutil;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's auth answer: resultStatus, memo and result, whose "&"-separated fields carry
 * result_code and auth_code.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // An empty or missing result leaves both codes null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Example: the result success=true&result_code=200&auth_code="xy" with removeBrackets
        // gives resultCode 200 and authCode xy. Other fields are ignored, and a repeated key keeps
        // its last value.
        for (String field : result.split("&")) {
            if (field.startsWith("result_code=")) {
                resultCode = getValue(field.substring("result_code=".length()), removeBrackets);
            } else if (field.startsWith("auth_code=")) {
                authCode = getValue(field.substring("auth_code=".length()), removeBrackets);
            }
        }
    }

    private String getValue(String value, boolean removeBrackets) {
        // Quotes are stripped only when they are at both ends. length > 1 keeps a lone quote from
        // counting as both ends, so a value that is just a quote is returned as is.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
