// Stand-in for the Alipay SDK's auth task. The real one talks to Alipay's servers, which no run here
// reaches; this one answers as Alipay does when the user cancels: nothing is ever authorised.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        System.out.println("AuthTask.authV2:" + authInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
