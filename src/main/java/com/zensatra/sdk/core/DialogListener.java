/*
 * Callback for SDK dialog outcomes: success, failure or cancel, each passing a string.
 */
package com.zensatra.sdk.core;

/**
 * Sdk对话框回调
 */
public interface DialogListener {
    void onSuccess(String result);
    void onFail(String error);
    void onCancel(String result);
}
