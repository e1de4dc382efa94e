/*
 * Sends SDK lifecycle and game events to every plugin in the "analytics" category through
 * PluginCenter and PluginExecutor, and keeps all of its state in static fields. Most public
 * methods pass an action name and parameters straight to exeAnalytics. KBIEvent, payRequest and
 * pay first post to the analytics API and pass the event on only when the server's reply allows
 * it. Per-user, per-interface switches in CacheHelper remember when the server turned an interface
 * off, so later calls skip the request. getInstance registers the instance with SDKManager and
 * loads the plugins, while setContext supplies the context that register, the HTTP posts and
 * destroy use.
 */
package com.zensatra.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.plugin.Plugin;
import com.zensatra.sdk.plugin.PluginAnalytics;
import com.zensatra.sdk.plugin.PluginCenter;
import com.zensatra.sdk.plugin.PluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager implements IManager {

    public static final String TAG = "AnalyticsManager";

    private static boolean mIsReport = true;

    /**
     * Name of the last plugin exeAnalytics ran, used by getData. It stays empty until an action
     * has been sent to at least one non-null plugin.
     */
    private static String mPluginName = "";

    /**
     * These ids are sent as interface_id and must come back as data.interface_id in the reply.
     * Each is also part of the cache key for its user's switch.
     */
    private  static  int KBIEVENT = 1;
    private  static  int PAYREQUEST = 2;
    private  static  int PAYENDED = 3;
    /**
     * Placed between the uid and the interface id in the CacheHelper switch key. For example, uid
     * 42, KBIEVENT and event name level_up give the key "42" + I_MASK + "1" + "level_up". The
     * payRequest and pay keys have no event-name suffix.
     */
    private  static  String I_MASK = "307315";

    public static AnalyticsManager mInstance;

    /**
     * Set only by the first getInstance call; used there to register the manager and load plugins.
     */
    public static Context sContext;

    /**
     * Set by setContext. The single-argument exe (used by register), the HTTP posts in KBIEvent,
     * payRequest and pay, and destroy all use this context rather than the caller's.
     */
    public static Context mContext;

    /**
     * Synchronized lazy creation. The context argument is used only on the first call; later calls
     * return the existing instance and ignore it.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
            sContext = context;
            SDKManager.getInstance(sContext).addManage(AnalyticsManager.class.getName(), mInstance);
            PluginCenter.load(sContext);
        }
        return mInstance;
    }

    @Override
    public void destroy() {
        // Clearing the singleton makes a later getInstance create, register and load plugins
        // again. destroyAll receives mContext, not the context given to getInstance.
        mInstance = null;
        PluginCenter.destroyAll(mContext);
    }

    public static void setContext(Context context) {
        mContext= context;
    }

    public static void setIsReport(boolean isReport) {
        mIsReport = isReport;
    }

    private static void exe(Context context, String action, HashMap<String, Object> params) {

        exeAnalytics(context, action, params);

    }

    /**
     * Uses mContext instead of a caller's context; register is the only method that goes through
     * this overload.
     */
    private static void exe(String action, HashMap<String, Object> params) {

        exeAnalytics(mContext, action, params);

    }


    /**
     * Looks the analytics plugins up on every call and runs the action on each non-null one in
     * list order. params may be null, as SplashResume and SplashPause show. mPluginName ends up as
     * the last plugin's name, so with plugins A then B, getData reads from B. A null or empty list
     * is only logged.
     */
    private static void exeAnalytics(Context context, String action, HashMap<String, Object> params) {

        ArrayList<Plugin> plugins = PluginCenter.pluginsWithCategory(context, "analytics");
        if(plugins != null && !plugins.isEmpty()) {
            for (Plugin plugin : plugins) {
                if (plugin != null) {
                    PluginExecutor.execute(context, plugin.getName(context), action, params, null);
                    mPluginName = plugin.getName(context);
                }
            }
        } else {
            JLog.e(TAG , "cant find plugins analytics");
        }
    }



    /**
     * SDK工具方法
     */
    public static void ApplicationOnCreate(Context context, HashMap<String, Object> params) {
        exe(context, "ApplicationOnCreate", params);
    }
    public static void PreInit(Context context, HashMap<String, Object> params) {
        exe(context, "PreInit", params);
    }
    public static void SplashOnCreate(Context context, HashMap<String, Object> params) {
        exe(context, "SplashOnCreate", params);
    }

    public static void SplashResume(Context context) {
        exe(context, "SplashResume",null);
    }

    public static void SplashPause(Context context) {
        exe(context, "SplashPause",null);
    }
    /**
     * sdk init
     */
    public static void init(Context context, HashMap<String, Object> params) {
        exe(context, "init", params);
    }

    /**
     * register
     */
    public static void register(HashMap<String, Object> params) {
        // Depends on setContext having been called, because it has no context parameter of its
        // own.
        exe("register", params);
    }

    /**
     * login
     */
    public static void login(Context context, HashMap<String, Object> params) {
        exe(context, "login", params);
    }


    // 关键行为事件
    public static void KBIEvent(Context context, HashMap<String, Object> params) {
        // Does nothing when template_id is 0 or less. When a user is logged in and the cached
        // switch for this uid and event name is on, it posts uid, ctype, gid, template_id and
        // event_name. It runs KBIEvent on the plugins only when the reply has statusCode 200,
        // data.interface_id 1, onoff true and rules.is_submit true. A reply with onoff false turns
        // off this event name for this user. When nobody is logged in, it only logs.
        int template_id = JZInfo.getInstance().getInitInfo().getTemplate_id();
        if(template_id > 0) {
            String url = JZAPI.API_ANALYTICS;
            Map<String, Object> map = new HashMap<>();
            map.put("interface_id", KBIEVENT);
            // Stays "" when params has no event_name key; the switch key then has no suffix and
            // the posted map has no event_name. Once a user is logged in, params must not be null,
            // because containsKey is called on it.
            String event_name = "";
            if (JZInfo.getInstance().getIsLogined() && JZInfo.getInstance().getUserInfo() != null) {
                String userid = JZInfo.getInstance().getUserInfo().getUid();
                if(params.containsKey("event_name")){
                    event_name = "" +params.get("event_name");
                }
                // The switch defaults to true, so a user and event pair never seen before is sent.
                // Once it is stored as false, no request is made for that pair and the plugins
                // never receive that event.
                boolean Ionoff = CacheHelper.getInstance().getAnalyticsInterfaceOnoff(userid + I_MASK + KBIEVENT + event_name ,true);
                if(Ionoff) {
                    map.put("uid", userid);
                    map.put("ctype", JZInfo.getInstance().getCtype());
                    map.put("gid", JZInfo.getInstance().getSdkInfo().getGid());
                    map.put("template_id", JZInfo.getInstance().getInitInfo().getTemplate_id());

                    if (params.containsKey("event_name")) {
                        map.put("event_name", "" + params.get("event_name"));
                    }

                    // The post uses mContext, while the later plugin dispatch uses this method's
                    // context argument.
                    HttpClient.getInstance().httpPost(mContext, url, map, new HttpClient.HttpResponseListener() {
                        @Override
                        public void onSucceed(Object data) {
                            String strData = (String) data;
                            try {
                                JSONObject json = new JSONObject(strData);
                                JLog.d(TAG, "KBIEvent: json:" + json);
                                // A missing or non-numeric statusCode becomes 0 and reaches the
                                // else branch's log. Only exactly 200 goes on to read data; any
                                // other positive code is logged with the message and nothing is
                                // dispatched.
                                int code = json.optInt("statusCode", 0);
                                String msg = json.optString("message");
                                if (code > 0) {
                                    switch (code) {
                                        case 200:
                                        {
                                            JSONObject anData = json.optJSONObject("data");
                                            if(anData != null){

                                                int interface_id = anData.optInt("interface_id",0);
                                                // A reply for another interface is only logged; the
                                                // switch stays as it was and nothing is dispatched.
                                                if(interface_id == KBIEVENT){
                                                    boolean onoff = anData.optBoolean("onoff",false);
                                                    if(onoff){
                                                        // When rules is missing, or is_submit is absent or
                                                        // false, nothing is dispatched this time. The switch
                                                        // stays on, so the next call asks the server again.
                                                        JSONObject rules = anData.optJSONObject("rules");
                                                        if(rules != null) {
                                                            boolean is_submit = rules.optBoolean("is_submit", false);
                                                            if (is_submit) {
                                                                // The callback holds the caller's params map itself,
                                                                // not a copy. Changes the caller makes to it before
                                                                // the reply arrives are therefore seen by the
                                                                // plugins.
                                                                AnalyticsManager.exe(context,"KBIEvent", params);
                                                            }
                                                        }
                                                    }else {
                                                        if (params.containsKey("event_name")) {
                                                            String en = "" + String.valueOf(params.get("event_name"));
                                                            // The switch is stored under the uid that sent the
                                                            // request, even if the user logged out meanwhile.
                                                            CacheHelper.getInstance().setAnalyticsInterfaceOnoff(userid + I_MASK + KBIEVENT + en, false);
                                                        }
                                                    }
                                                }else{
                                                    JLog.e("AnalyticsManager", "analytics interface id error: KBIEvent != " + interface_id);
                                                }
                                            }else{
                                                JLog.e(TAG, "KBIEvent: params error: " + anData);
                                            }
                                        }
                                        break;
                                        default: {
                                            JLog.e(TAG, "KBIEvent: http error: " + msg);
                                        }
                                        break;
                                    }
                                } else {
                                    JLog.e(TAG, "KBIEvent: http error: " + msg);
                                }
                            } catch (JSONException e) {
                                JLog.e(TAG, "KBIEvent json error ", e);
                            }

                        }

                        @Override
                        public void onFailed(HttpClientError error) {
                            JLog.e(TAG, "KBIEvent error: " + error.messages);
                        }

                    });

                }
            } else {
                JLog.e(TAG , "analytics KBIEvent error not login");
            }

        }
    }

    /**
     * payRequest
     */
    public static void payRequest(Context context, HashMap<String, Object> params) {
        // Follows the same flow as KBIEvent, with interface_id 2 and no event name. One switch per
        // user covers every payRequest, and the post carries no event_name. Only a 200 reply whose
        // data has onoff and rules.is_submit both true runs payRequest on the plugins; both
        // default to false, so missing fields mean no dispatch.
        int template_id = JZInfo.getInstance().getInitInfo().getTemplate_id();
        if(template_id > 0) {
            String url = JZAPI.API_ANALYTICS;
            Map<String, Object> map = new HashMap<>();
            map.put("interface_id", PAYREQUEST);
            if (JZInfo.getInstance().getIsLogined() && JZInfo.getInstance().getUserInfo() != null) {
                String userid = JZInfo.getInstance().getUserInfo().getUid();
                // The key is uid + I_MASK + "2", e.g. uid 42 gives "42" + I_MASK + "2". Once the
                // switch is false, payRequest is dropped locally, with no request and no plugin
                // call.
                boolean Ionoff = CacheHelper.getInstance().getAnalyticsInterfaceOnoff(userid + I_MASK + PAYREQUEST, true);
                if (Ionoff) {
                    map.put("uid", userid);
                    map.put("ctype", JZInfo.getInstance().getCtype());
                    map.put("gid", JZInfo.getInstance().getSdkInfo().getGid());
                    map.put("template_id", JZInfo.getInstance().getInitInfo().getTemplate_id());

                    HttpClient.getInstance().httpPost(mContext, url, map, new HttpClient.HttpResponseListener() {
                        @Override
                        public void onSucceed(Object data) {
                            String strData = (String) data;
                            try {
                                JSONObject json = new JSONObject(strData);
                                JLog.d(TAG, "onActivityResult: json:" + json);
                                int code = json.optInt("statusCode", 0);
                                String msg = json.optString("message");
                                if (code > 0) {
                                    switch (code) {
                                        case 200:
                                        {
                                            JSONObject anData = json.optJSONObject("data");
                                            if(anData != null){
                                                int interface_id = anData.optInt("interface_id",0);
                                                if(interface_id == PAYREQUEST){
                                                    boolean onoff = anData.optBoolean("onoff",false);
                                                    if(onoff){
                                                        JSONObject rules = anData.optJSONObject("rules");
                                                        if(rules != null){
                                                            boolean is_submit = rules.optBoolean("is_submit",false);
                                                            if(is_submit){
                                                                AnalyticsManager.exe(context,"payRequest", params);
                                                            }
                                                        }
                                                    }else {
                                                        // This turns off payRequest for the user who sent the
                                                        // request for all later calls.
                                                        CacheHelper.getInstance().setAnalyticsInterfaceOnoff(userid + I_MASK + PAYREQUEST, false);
                                                    }
                                                }else{
                                                    JLog.e(TAG, "analytics interface id error: payRequest != " + interface_id);
                                                }
                                            }else{
                                                JLog.e(TAG, "payRequest: params error: " + anData);
                                            }
                                        }
                                        break;
                                        default: {
                                            JLog.e(TAG, "payRequest: http error: " + msg);
                                        }
                                        break;
                                    }
                                } else {
                                    JLog.e(TAG, "payRequest: http error: " + msg);
                                }
                            } catch (JSONException e) {
                                JLog.e(TAG, "payRequest json error ", e);
                            }
                        }

                        @Override
                        public void onFailed(HttpClientError error) {
                            JLog.e(TAG, "payRequest error: " + error.messages);
                        }

                    });

                }

            } else {
                JLog.e(TAG , "analytics payRequest error not login");
            }
        }
    }

    /**
     * pay
     */
    public static void pay(Context context, HashMap<String, Object> params) {
        // Unlike KBIEvent and payRequest, pay sends paySuccess to the plugins on every path but
        // one. These paths all dispatch it: template_id of 0 or less, no login, switch off, HTTP
        // failure, JSON error, non-200 status, missing data, wrong interface id, onoff false and
        // missing rules. The one exception is a reply with onoff true and rules present but
        // is_submit false; that path instead reports pay_refuse to JZAPI.API_REPORT.
        int template_id = JZInfo.getInstance().getInitInfo().getTemplate_id();
        if(template_id > 0) {
            String url = JZAPI.API_ANALYTICS;
            Map<String, Object> map = new HashMap<>();
            map.put("interface_id", PAYENDED);
            if (JZInfo.getInstance().getIsLogined() && JZInfo.getInstance().getUserInfo() != null) {
                String userid = JZInfo.getInstance().getUserInfo().getUid();
                boolean Ionoff = CacheHelper.getInstance().getAnalyticsInterfaceOnoff(userid + I_MASK + PAYENDED, true);
                if (Ionoff) {
                    map.put("uid", userid);
                    map.put("ctype", JZInfo.getInstance().getCtype());
                    map.put("gid", JZInfo.getInstance().getSdkInfo().getGid());
                    map.put("template_id", JZInfo.getInstance().getInitInfo().getTemplate_id());

                    HttpClient.getInstance().httpPost(mContext, url, map, new HttpClient.HttpResponseListener() {
                        @Override
                        public void onSucceed(Object data) {
                            String strData = (String) data;
                            try {
                                JSONObject json = new JSONObject(strData);
                                JLog.d(TAG, "onActivityResult: json:" + json);
                                int code = json.optInt("statusCode", 0);
                                String msg = json.optString("message");
                                if (code > 0) {
                                    switch (code) {
                                        case 200:
                                        {
                                            JSONObject anData = json.optJSONObject("data");
                                            if(anData != null){
                                                int interface_id = anData.optInt("interface_id",0);
                                                if(interface_id == PAYENDED){
                                                    // Both defaults here are true, the opposite of
                                                    // KBIEvent and payRequest, so a data object lacking
                                                    // onoff or is_submit still leads to paySuccess.
                                                    boolean onoff = anData.optBoolean("onoff",true);
                                                    if(onoff){
                                                        JSONObject rules = anData.optJSONObject("rules");
                                                        if(rules != null){
                                                            boolean is_submit = rules.optBoolean("is_submit",true);
                                                            if(is_submit){
                                                                AnalyticsManager.exe(context, "paySuccess", params);
                                                            }else{
                                                                try {
                                                                    // The report combines device ids cached in
                                                                    // CacheHelper, gid and template_id from the init
                                                                    // info, ctype, and mhtOrderNo from params. putOpt
                                                                    // ignores null values, so a missing mhtOrderNo
                                                                    // leaves that key out. gid here comes from the init
                                                                    // info, whereas the analytics post read it from the
                                                                    // SDK info.
                                                                    JSONObject reportJson = new JSONObject();
                                                                    reportJson.putOpt("action", "pay_refuse");
                                                                    reportJson.putOpt("imei", CacheHelper.getInstance().getImei());
                                                                    reportJson.putOpt("oaid", CacheHelper.getInstance().getOaid());
                                                                    reportJson.putOpt("androidid", CacheHelper.getInstance().getAndroidid());
                                                                    reportJson.putOpt("gid", JZInfo.getInstance().getInitInfo().getGid());
                                                                    reportJson.putOpt("deviceno", CacheHelper.getInstance().getDeviceno());
                                                                    reportJson.putOpt("ctype", JZInfo.getInstance().getCtype());
                                                                    reportJson.putOpt("template_id", JZInfo.getInstance().getInitInfo().getTemplate_id());
                                                                    reportJson.putOpt("mhtOrderNo", params.get("mhtOrderNo"));
                                                                    // This local url hides the outer analytics url. When
                                                                    // API_REPORT is empty the report is skipped, so
                                                                    // neither paySuccess nor pay_refuse goes out for
                                                                    // this payment.
                                                                    String url = JZAPI.API_REPORT;
                                                                    if (!TextUtils.isEmpty(url)) {
                                                                        JLog.d(TAG, "url: " + url);
                                                                        // The report's response is only logged and does not
                                                                        // change what the plugins receive.
                                                                        PluginAnalytics.report(context, url, "pay_refuse", reportJson.toString(), new HttpClient.HttpResponseListener() {
                                                                            @Override
                                                                            public void onSucceed(Object data) {
                                                                                JLog.d(TAG, "" + data);
                                                                            }

                                                                            @Override
                                                                            public void onFailed(HttpClientError error) {
                                                                                JLog.e(TAG, "act error: " + error.messages);
                                                                            }
                                                                        });
                                                                    }

                                                                } catch (JSONException e) {
                                                                    JLog.e(TAG, "act report error: ", e);
                                                                }
                                                            }
                                                        }else{
                                                            AnalyticsManager.exe(context,"paySuccess", params);
                                                        }
                                                    }else{
                                                        // paySuccess is still sent while the interface is
                                                        // switched off for later calls. From then on, the
                                                        // Ionoff check sends it without asking the server.
                                                        AnalyticsManager.exe(context,"paySuccess", params);
                                                        CacheHelper.getInstance().setAnalyticsInterfaceOnoff(userid + I_MASK + PAYENDED, false);
                                                    }
                                                }else{
                                                    AnalyticsManager.exe(context,"paySuccess", params);
                                                    JLog.e(TAG, "analytics interface id error: pay != " + interface_id);
                                                }
                                            }else{
                                                AnalyticsManager.exe(context,"paySuccess", params);
                                                JLog.e(TAG, "analytics pay: params error: " + anData);
                                            }
                                        }
                                        break;
                                        default: {
                                            AnalyticsManager.exe(context,"paySuccess", params);
                                            JLog.e(TAG, "analytics pay: http error: " + msg);
                                        }
                                        break;
                                    }
                                } else {
                                    AnalyticsManager.exe(context,"paySuccess", params);
                                    JLog.e(TAG, "analytics pay: http error: " + msg);
                                }
                            } catch (JSONException e) {
                                AnalyticsManager.exe(context,"paySuccess", params);
                                JLog.e(TAG, "analytics pay json error ", e);
                            }

                        }

                        @Override
                        public void onFailed(HttpClientError error) {
                            AnalyticsManager.exe(context,"paySuccess", params);
                            JLog.e(TAG, "analytics payed error: " + error.messages);
                        }

                    });

                }else{
                    exe(context,"paySuccess", params);
                }

            } else {
                JLog.e(TAG , "analytics pay error not login");
                exe(context,"paySuccess", params);
            }
        }else{
            exe(context,"paySuccess", params);
        }
    }

    /**
     * 返回最近一次执行的统计插件提供的数据
     */
    public static HashMap<String, String> getData(Context context) {
        // Returns null until exeAnalytics has run at least one plugin. After that it asks
        // PluginCenter for the data of the last plugin in the most recent dispatch, which may not
        // be the one wanted when several analytics plugins are loaded.
        return !TextUtils.isEmpty(mPluginName) ? PluginCenter.getData(context, mPluginName) : null;
    }


    /**
     * logout
     */
    public static void logout(Context context, HashMap<String, Object> params) {
        exe(context, "logout", params);
    }


    /**
     * exitGame
     */
    public static void exitGame(Context context, HashMap<String, Object> params) {
        exe(context, "exitGame", params);
    }


    /**
     * submitGameInfo
     */
    public static void submitGameInfo(Context context, HashMap<String, Object> params) {
        exe(context, "submitGameInfo", params);
    }


    /**
     * 生命周期
     */
    public static void pauseAll(Context context) {
        // The lifecycle and Activity callbacks below go straight to PluginCenter instead of
        // through exeAnalytics. They pass no category and leave mPluginName unchanged.
        PluginCenter.pluginsPause(context);
    }

    public static void resumeAll(Context context) {
        PluginCenter.pluginsResume(context);
    }

    public static void restartAll(Context context) {
        PluginCenter.pluginsRestart(context);
    }

    public static void startAll(Context context) {
        PluginCenter.pluginsStart(context);
    }

    public static void stopAll(Context context) {
        PluginCenter.pluginsStop(context);
    }

    /**
     * Activity回调
     */
    public static void onNewIntentAll(Intent intent) {
        // These pass the Activity's values through unchanged and take no context; plugins see an
        // event only if the host Activity forwards it here.
        PluginCenter.newIntentAll(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginCenter.activityResultAll(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        PluginCenter.configurationChangedAll(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        PluginCenter.restoreInstanceStateAll(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
        PluginCenter.saveInstanceStateAll(outState);
    }

}
