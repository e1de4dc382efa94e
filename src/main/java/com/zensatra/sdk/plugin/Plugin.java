/*
 * Defines the base type every loadable plugin extends: it describes itself through name, category,
 * version and data, receives the Activity lifecycle events that PluginCenter forwards, and exposes
 * actions found by reflection. An action is any method declared on the concrete subclass with the
 * parameters (Context, HashMap, PluginExecutor.executeCallback). isActionSupported only checks
 * that such a method exists, while execute looks it up again and invokes it. Any lookup or
 * invocation failure is reported to the callback as an action-not-found error.
 */
package com.zensatra.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件: 描述插件信息, 提供Activity的全生命周期方法, 还可以执行特定的动作
 * 由{@link PluginCenter#load(Context)}自动创建Plugin Object
 * 1. 实现Plugin的子类，必须有公共无参构造函数，否则无法被装载
 * 2. 动作是子类中声明的同名方法, 参数为(Context, HashMap, {@link PluginExecutor.executeCallback})
 * 例如：public void action(Context context, HashMap params, PluginExecutor.executeCallback callback) {}
 */
public abstract class Plugin extends PluginContent {
    public abstract String getName(Context context);
    public abstract String getCategory(Context context);
    public abstract int getVersion(Context context);
    public abstract HashMap<String, String> getData(Context context);

    public abstract void onCreate(Context context);
    public abstract void onResume(Context context);
    public abstract void onPause(Context context);
    public abstract void onDestroy(Context context);

    public abstract void onStop(Context context);
    public abstract void onRestart(Context context);
    public abstract void onStart(Context context);
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onConfigurationChanged(Configuration newConfig);
    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
    public abstract void onSaveInstanceState(Bundle outState);



    /**
     * Walks every element of data, skipping elements that are not JSON objects, and returns the
     * last object whose "name" value equals name, or null if none match. For example, with
     * [{name:"a"}, {name:"b"}, {name:"a", x:1}] and name "a", the result is the third object. Both
     * name and data are dereferenced, so neither may be null.
     */
    public JSONObject getPluginParams(String name, JSONArray data) {
    	JSONObject jsn = null;
    	for (int i = 0; i < data.length(); i++) {
    		JSONObject temp = data.optJSONObject(i);
    		if (temp != null && name.equals(temp.optString(DATA_KEY_PLUGIN_NAME))) { 
    			jsn = temp;
    		}
    	}
    	return jsn;
    }
    
    /**
     * 判断一个动作是否在此插件内定义
     *
     * @param  action 动作名字
     * @return        动作存在返回true, 否则返回false
     */
    public boolean isActionSupported(String action) {
        boolean result = false;
        if (!TextUtils.isEmpty(action)) {
            Method method = null;

            try {
                // getDeclaredMethod only sees methods declared on the concrete class itself, not
                // inherited ones, and the parameter types must match exactly. A missing method
                // throws, the exception is swallowed, and result stays false.
                method = this.getClass().getDeclaredMethod(action, Context.class, HashMap.class, PluginExecutor.executeCallback.class);
                result = method != null;
            } catch (Exception e) {}
        }

        return result;
    }

    // 通过反射调用动作方法, 由PluginExecutor.execute调用
    final Object execute(Context context, String action, HashMap params, PluginExecutor.executeCallback callback) {
        Object result = null;

        try {
            // This uses the same exact-signature lookup as isActionSupported. Any exception is
            // caught below and reported as action-not-found with the action name as context,
            // including one thrown inside the action, which reaches here wrapped in an
            // InvocationTargetException.
            Method method = this.getClass().getDeclaredMethod(action, Context.class, HashMap.class, PluginExecutor.executeCallback.class);

            if (method != null) {
                // The value is whatever the action returns, and null for a void action. Actions
                // that finish later report through the callback themselves.
                result = method.invoke(this, context, params, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onExecutionFailure(PluginError.actionNotFoundError(action));
            }
        }

        return result;
    }
}
