/*
 * Stand-in for the IPayNow plugin's ReceivePayResult.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams responseParams);

    void onPluginError(Throwable throwable);
}
