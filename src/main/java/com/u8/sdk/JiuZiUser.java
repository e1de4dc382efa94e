/*
 * Exposes JiuZiSDK as U8's user plugin: the constructor starts initSDK with U8's SDKParams, each
 * user call delegates to the JiuZiSDK singleton, and isSupportMethod checks the name against the
 * four entries of supportedMethods.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class JiuZiUser extends U8UserAdapter {
    private String[] supportedMethods = new String[] {
            "login",
            "switchLogin",
            "logout",
            "exit"
    };
   
    Activity activity;

    public JiuZiUser(Activity context){
        activity=context;
        // Initialization happens here, so it runs before any login call made through this object.
        JiuZiSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        JiuZiSDK.getInstance().login(activity);
    }

    @Override
    public void switchLogin() {
        JiuZiSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        JiuZiSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        JiuZiSDK.getInstance().exitSDK();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        JiuZiSDK.getInstance().submitExtraData(extraData);
    }
}
