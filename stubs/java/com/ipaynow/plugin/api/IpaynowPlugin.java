/*
 * Stand-in for the IPayNow payment plugin's IpaynowPlugin. No billing happens here, so a pay
 * reports respCode "02" (cancelled by the user) to the receiver; only a test may set another code.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static final String UNPAID = "02";
    private static String sTestRespCode = UNPAID;

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** For tests only: the respCode the next pay reports (then it is back to unpaid). */
    public static void setTestRespCode(String respCode) {
        sTestRespCode = respCode;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String signal) {
        Log.d("IpaynowPlugin", "pay " + signal);
        ResponseParams params = new ResponseParams();
        params.respCode = sTestRespCode;
        params.errorCode = "";
        params.respMsg = UNPAID.equals(sTestRespCode) ? "cancelled" : "";
        sTestRespCode = UNPAID;
        receiver.onIpaynowTransResult(params);
    }
}
