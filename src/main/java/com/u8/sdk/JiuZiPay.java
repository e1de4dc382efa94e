/*
 * Passes each pay request from U8 to JiuZiSDK with the activity given at construction, and reports
 * every method as supported.
 */
package com.u8.sdk;

import android.app.Activity;

public class JiuZiPay implements IPay {
    private Activity context;

    public JiuZiPay(Activity context) {
        this.context = context;
    }

    @Override
    public void pay(PayParams data) {
        JiuZiSDK.getInstance().pay(context, data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
