/*
 * Describes a plugin failure with a numeric code, a description, an optional reason and recovery
 * hint, and a context object naming what failed. The factory methods each build an error with one
 * fixed code and description, filling the context from the caller. PluginExecutor and Plugin hand
 * these errors to executeCallback.onExecutionFailure.
 */
package com.zensatra.sdk.plugin;

import android.text.TextUtils;

/**
 * 错误行为封装
 */
public class PluginError {

    /*
    * 错误码
    */
    public static final int CODE_REQUIRED_PARAMS_MISSED = 10001;
    public static final int CODE_PLUGIN_NOT_FOUND       = 10002;
    public static final int CODE_ACTION_NOT_FOUND       = 10003;
    /**
     * Used only by the shared PLUGINCENTER_NOT_READY instance below, whose context is null.
     */
    public static final int CODE_PLUGINCENTER_NOT_READY = 10004;

    /**错误码*/
    public int code;
    /**错误描述*/
    public String description;
    /**失败原因*/
    public String failureReason;
    /**恢复方案*/
    public String recoverySuggestion;
    /**上下文*/
    public Object context;

    /**
     * 系统默认错误: PluginCenter未就绪
     */
    public static final PluginError PLUGINCENTER_NOT_READY = new PluginError(CODE_PLUGINCENTER_NOT_READY,
                                                                             "Plugin center not ready",
                                                                             "",
                                                                             "",
                                                                             null); 

    /**
     * PluginExecutor passes the requested plugin name as context.
     */
    public static final PluginError pluginNotFoundError(Object context) {
        return new PluginError(CODE_PLUGIN_NOT_FOUND,
                               "Plugin not found",
                               "",
                               "",
                               context);
    }

    /**
     * Plugin.execute passes the action name as context.
     */
    public static final PluginError actionNotFoundError(Object context) {
        return new PluginError(CODE_ACTION_NOT_FOUND,
                               "Action not found",
                               "",
                               "",
                               context);
    }
    
    /**
     * The context is the name of the missing parameter, for example "pluginName" or "action".
     */
    public static final PluginError requiredParamsMissedError(Object context) {
        return new PluginError(CODE_REQUIRED_PARAMS_MISSED,
                               "Required parameters missed",
                               "",
                               "",
                               context);

    }

    /**
     * Leaves out code and context and joins the non-empty text fields, each after the first
     * prefixed with "|". For actionNotFoundError("x") this gives "description:Action not found",
     * since both reason fields are empty. If description is empty but failureReason is set, the
     * result begins with "|".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(1024);
        
        if (!TextUtils.isEmpty(description)) {
            stringBuilder.append("description:"+description);
        }
        
        if (!TextUtils.isEmpty(failureReason)) {
            stringBuilder.append("|failureReason:"+failureReason);
        }
        
        if (!TextUtils.isEmpty(recoverySuggestion)) {
            stringBuilder.append("|recoverySuggestion:"+recoverySuggestion);
        }

        return stringBuilder.toString();
    }

    public PluginError(int code,
                       String description,
                       String failureReason,
                       String recoverySuggestion,
                       Object context) {
        this.code               = code;
        this.description        = description;
        this.failureReason      = failureReason;
        this.recoverySuggestion = recoverySuggestion;
        this.context            = context;
    }
}
