package com.zensatra.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics基类: 定义统计插件处理的逻辑，方便维护
 *
 */
public abstract class PluginAnalytics extends Plugin {

    /**
     * Key names used when building report payloads; the values are the field names the receiving
     * server reads.
     */
    public static final  String REPORT_ACTION = "action";
    public static final  String REPORT_DATA_MONEY = "money";
    public static final  String REPORT_DATA_GID = "gid";
    public static final  String REPORT_DATA_UID = "uid";
    public static final  String REPORT_DATA_EVENTNAME = "event_name";
    public static final  String REPORT_DATA_TEMPLATE = "template_id";
    public static final  String REPORT_DATA_CTYPE = "ctype"; //CP渠道号
    public static final  String REPORT_DATA_DEVICENO = "deviceno";  //设备码
    public static final  String REPORT_DATA_IMEI = "imei";	//IMEI
    public static final  String REPORT_DATA_OAID = "oaid";   //oaid
    public static final  String REPORT_DATA_ANDROIDID = "androidid";    //androidid

    /**
     * Values for the REPORT_ACTION field.
     */
    public static final  String REPORT_ACTION_ACTIVATE = "act";
    public static final  String REPORT_ACTION_REG = "reg";
    public static final  String REPORT_ACTION_PAY = "pay";
    public static final  String REPORT_ACTION_PAY_REFUSE = "pay_refuse";
    public static final  String REPORT_ACTION_ABIEVENT = "abi_event";

    /**
     * Analytics plugins ignore these lifecycle events by default, so subclasses only implement the
     * remaining abstract ones.
     */
    @Override
    public void onStop(Context context) {}

    @Override
    public void onRestart(Context context) {}

    @Override
    public void onStart(Context context) {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    /**
     * The abstract methods below match the action signature in Plugin, so each can be called by
     * name through PluginExecutor.
     */
    public abstract void init(Context context,HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 惯例: Application的OnCreate()
     * @param context  应用程序的Context
     * @param callback 异步执行回调
     */
    public abstract void ApplicationOnCreate(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * SDK注册/登录成功后，提交玩家角色信息
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void submitGameInfo(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 注册成功  上报激活和注册信息
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void register(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 登录成功  预留
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void login(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 退出账号  预留
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void logout(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 游戏登出 预留, 默认不做处理
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public void gameExit(Context context, HashMap params, PluginExecutor.executeCallback callback) {}


    /**
     * 预下单-》订单提交到自己的服务器时调用
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void payRequest(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 充值成功
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void paySuccess(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 个性化数据采集接口
     * @param context  不是应用的Context，而是当前的activity
     * @param callback 异步执行回调
     */
    public abstract void KBIEvent(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 惯例: exitGame
     * @param context 当前的Activity的Context
     * @param callback 异步执行回调
     */
    public abstract void exitGame(Context context, HashMap params, PluginExecutor.executeCallback callback);

	/**
	 * 惯例: analytics
	 * @param context  当前的Activity的Context
	 * @param params   描述行为的参数
	 * @param callback 异步执行回调
	 */
    public abstract void analytics(Context context, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * 上报统计的公共接口, jsonStr为空时不上报
     * @param context
     * @param url        上报地址
     * @param event      上报事件
     * @param jsonStr    上报参数
     * @param listener   回调
     */
    public static void report(Context context, String url, String event, String jsonStr, HttpClient.HttpResponseListener listener) {
        // Nothing is sent for a null or empty jsonStr, and the listener is then never called.
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, Object> valuesMap = new HashMap<String, Object>();
            valuesMap.put("event", event);
            // Every report is posted as form values with type fixed to "1" and the JSON carried
            // whole in "data".
            valuesMap.put("type", "1");
            valuesMap.put("data", jsonStr);
            HttpClient.getInstance().httpPost(context, url, valuesMap, listener);
        }
    }
}
