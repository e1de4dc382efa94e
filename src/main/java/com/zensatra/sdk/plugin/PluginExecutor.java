/*
 * Runs a named action on a named plugin. execute loads plugins on demand, validates the arguments,
 * finds the plugin through PluginCenter and calls Plugin.execute, which invokes the action by
 * reflection. Failures found here go straight to the callback on the caller's thread. The public
 * dispatch methods let an action report its result: on the main thread they call the callback
 * directly, and from any other thread they post a message to a main-looper Handler. The message
 * carries the callback and result in a Hashtable.
 */
package com.zensatra.sdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 插件执行框架
 * 按插件名找到插件, 再通过反射执行插件中的动作
 */
public class PluginExecutor {
    private static final String KEY_CALLBACK  = "callback";
    private static final String KEY_OBJ       = "obj";

    private static final int MESSAGE_EXECUTION_SUCCESS = 0;
    private static final int MESSAGE_EXECUTION_FAILED  = 1;

    /**
     * Implemented by callers of execute. Actions receive it as their third parameter and report
     * through it, either directly or through the dispatch methods below.
     */
    public interface executeCallback {
        public void onExecutionSuccess(Object result);
        public void onExecutionFailure(PluginError error);
    }

    /**
     * Bound to the main looper, so callbacks posted from worker threads run on the UI thread.
     */
    @SuppressWarnings(value = "unchecked")
    private final static Handler sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MESSAGE_EXECUTION_SUCCESS:
                    {
                        executeCallback callback = (executeCallback)((Hashtable<String, Object>)msg.obj).get(KEY_CALLBACK);
                        // When the result was null it was never stored, so get returns null and
                        // the callback receives null.
                        Object obj = ((Hashtable<String, Object>)msg.obj).get(KEY_OBJ);
                        callback.onExecutionSuccess(obj);
                        break;
                    }
                case MESSAGE_EXECUTION_FAILED:
                    {
                        executeCallback callback = (executeCallback)((Hashtable<String, Object>)msg.obj).get(KEY_CALLBACK);
                        PluginError error = (PluginError)((Hashtable<String, Object>)msg.obj).get(KEY_OBJ);
                        callback.onExecutionFailure(error);
                        break;
                    }
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing here.
                return false;
            }
        });

    /**
     * 执行动作, 插件中心未就绪时先装载插件
     *
     * @param  context    上下文
     * @param  pluginName 插件名字.
     * @param  action     动作名字
     * @param  params     动作参数
     * @param  callback   回调
     * @return            动作的返回值, 失败时为null
     */
    public static final Object execute(Context context, String pluginName, String action, HashMap params, executeCallback callback) {
    	Object result = null;

        // With a context available, this runs the full-scan load overload. An earlier load with a
        // chosen plugin list keeps isReady true, so this branch is then skipped.
        if (!PluginCenter.isReady()) {
        	// 如果场景需要, 可以加载plugin
        	if (context == null) {
        		// This reports synchronously on the caller's thread, unlike
        		// dispatchExecutionFailure.
        		dispatchFailure(callback, PluginError.PLUGINCENTER_NOT_READY);
                return result;
        	} else {
        		PluginCenter.load(context);
        	}
        }

        // The plugin name is checked first, so a call with both arguments empty reports only
        // "pluginName".
        if (TextUtils.isEmpty(pluginName)) {
            dispatchFailure(callback, PluginError.requiredParamsMissedError("pluginName"));
        } else if (TextUtils.isEmpty(action)) {
            dispatchFailure(callback, PluginError.requiredParamsMissedError("action"));
        } else {
            Plugin plugin = PluginCenter.pluginWithName(pluginName);

            if (plugin != null || (plugin = PluginCenter.pluginWithName(pluginName)) != null) {
                // The action's direct return value comes back to the caller. Lookup or invocation
                // failures go to the callback instead and leave result null.
                result = plugin.execute(context, action, params, callback);
            } else {
                dispatchFailure(callback, PluginError.pluginNotFoundError(pluginName));
            }
        }

        return result;
    }

    /**
     * Calls the callback on the current thread with no thread switch. It is used only for errors
     * found before the action runs.
     */
    private static final void dispatchFailure(executeCallback callback, PluginError error) {
        if (callback != null) {
            callback.onExecutionFailure(error);
        }
    }

    public static final void dispatchExecutionFailure(executeCallback callback, PluginError error) {
        if (callback != null) {
            //主线程直接回调
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onExecutionFailure(error);
            } else {
                //非主线程，需要将消息传递给主线程处理
                Hashtable<String, Object> arg = new Hashtable<String, Object>();
                arg.put(KEY_CALLBACK, callback);
                // Hashtable rejects null values, so a null error is left out and the handler then
                // reads null.
                if (error != null) {
                    arg.put(KEY_OBJ, error);
                }
                // obtainMessage takes the message from Handler's pool. sendMessage queues it to
                // run on the main looper.
                Message message = sHandler.obtainMessage(MESSAGE_EXECUTION_FAILED, arg);
                sHandler.sendMessage(message);
            }
        }
    }

     public static final void dispatchExecutionSuccess(executeCallback callback, Object result) {
        if (callback != null) {
            //主线程直接回调
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onExecutionSuccess(result);
            } else {
                //非主线程，需要将消息传递给主线程处理
                Hashtable<String, Object> arg = new Hashtable<String, Object>();
                arg.put(KEY_CALLBACK, callback);
                // The null result is left out for the same reason, because Hashtable cannot hold a
                // null value.
                if (result != null) {
                    arg.put(KEY_OBJ, result);
                }
                Message message = sHandler.obtainMessage(MESSAGE_EXECUTION_SUCCESS, arg);
                sHandler.sendMessage(message);
            }
        }
    }   
}
