/*
 * Stand-in for the U8 SDK framework's U8Platform: the game's entry point; init creates the
 * plugins through U8SDK, and login, logout, switching account, pay, role data and exit go to them.
 */
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

public class U8Platform {

    private static U8Platform instance;

    private U8Platform() {
    }

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        U8SDK.getInstance().init(activity, listener);
    }

    public void login(Activity activity) {
        U8SDK.getInstance().getUser().login();
    }

    public void logout() {
        U8SDK.getInstance().getUser().logout();
    }

    public void switchLogin() {
        U8SDK.getInstance().getUser().switchLogin();
    }

    public void pay(Activity activity, PayParams params) {
        U8SDK.getInstance().setPayParams(params);
        U8SDK.getInstance().getPay().pay(params);
    }

    public void submitExtraData(UserExtraData data) {
        U8SDK.getInstance().getUser().submitExtraData(data);
    }

    public void exitSDK() {
        U8SDK.getInstance().getUser().exit();
    }
}
