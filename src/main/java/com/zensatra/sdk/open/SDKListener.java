/*
 * Result callbacks the SDK reports through for init, login, account switch, exit, logout and
 * payment.
 */
package com.zensatra.sdk.open;

public interface SDKListener {

    void onInitSuccess(String msg);

    void onInitFail(String msg);

    /**
     * Only login success carries a user object.
     */
    void onLoginSuccess(SDKUser user);

    void onLoginCancel();

    void onLoginFail(String msg);

    void onSwitchSuccess();

    void onSwitchFail(String msg);

    void onExitSuccess();

    void onExitCancel();

    void onExitFail();

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onPaySuccess();

    void onPayCancel();

    void onPayFail(String msg);
}
