// Stand-in for the Alipay SDK's pay task. The real one talks to Alipay's servers, which no run here
// reaches; this one answers as Alipay does when the user cancels: nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        System.out.println("PayTask.pay:" + orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
