/*
 * Stand-in for the U8 SDK framework's U8UserAdapter: the user plugin that U8 creates by name.
 */
package com.u8.sdk;

public abstract class U8UserAdapter {

    public abstract void login();

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);

    public abstract void submitExtraData(UserExtraData extraData);
}
