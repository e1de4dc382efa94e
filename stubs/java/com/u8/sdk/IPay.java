/*
 * Stand-in for the U8 SDK framework's IPay: the pay plugin that U8 creates by name.
 */
package com.u8.sdk;

public interface IPay {

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
