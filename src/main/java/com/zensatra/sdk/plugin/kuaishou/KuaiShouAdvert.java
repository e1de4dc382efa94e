/*
 * An analytics plugin that passes game lifecycle, payment and custom events to the TurboAgent SDK.
 * When a report URL is supplied, it also posts a JSON record of each of the init, register,
 * payment and custom events to that URL through the inherited report method. init has to run first
 * with analytics_data present. It sets up the SDK and builds the shared identifier payload and URL
 * that register, login, paySuccess and KBIEvent reuse. register and login write into that payload
 * directly, while paySuccess and KBIEvent send altered copies. Activity pause and resume are
 * forwarded to the SDK as page events.
 */
package com.zensatra.sdk.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zensatra.common.JZContent;
import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.plugin.PluginAnalytics;
import com.zensatra.sdk.plugin.PluginExecutor;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaiShouAdvert extends PluginAnalytics {

    private static final String TAG = "KuaiShouAdvert";
    /**
     * Shared report payload holding the device identifiers. It is built once in init and stays
     * null if init never sees analytics_data, in which case every server report is skipped.
     */
    private JSONObject mReportJson;
    /**
     * Report endpoint. It is set only when init receives a non-empty url; while it is empty, the
     * hooks still update the payload but send nothing.
     */
    private String mReportUrl;

    @Override
    public void ApplicationOnCreate(Context context, HashMap params, PluginExecutor.executeCallback callback) {

    }

    @Override
    public void init(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        // Each value is read by key and cast. A missing key gives null, and a value of another
        // type than the cast throws ClassCastException.
        if (params != null) {
            JSONObject jsonData = (JSONObject) params.get("analytics_data");
            String oaid = (String) params.get("oaid");
            String imei = (String) params.get("imei");
            String androidId = (String) params.get("androidid");
            String ctype = (String) params.get("ctype");
            String gid = (String) params.get("gid");
            String deviceno = (String) params.get("deviceno");
            String url = (String) params.get("url");
            // Without analytics_data, neither the SDK nor the payload is set up. Later hooks still
            // call TurboAgent but never send a server report.
            if (jsonData != null) {
                // The two builder chains differ only in the OAID proxy. With an empty oaid no
                // proxy is set; otherwise the proxy returns the value taken from params.
                if (TextUtils.isEmpty(oaid)) {
                    JLog.d(TAG, "jsonData: " + jsonData.optString("appid"));
                    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(jsonData.optString("appid"))
                            .setAppName(jsonData.optString("app_name"))
                            .setAppChannel(jsonData.optString("channel_name"))
                            .setEnableDebug(false)
                            .build());
                } else {
                    JLog.d(TAG, "oaid: " + oaid);
                    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(jsonData.optString("appid"))
                            .setAppName(jsonData.optString("app_name"))
                            .setAppChannel(jsonData.optString("channel_name"))
                            .setOAIDProxy(new OAIDProxy() {
                                @Override
                                public String getOAID() {
                                        // The local oaid is never reassigned, which lets the
                                        // anonymous class capture it.
                                        return oaid;
                                }
                            })
                            .setEnableDebug(false)
                            .build());
                }


                // Activation reaches the SDK on every init call that has analytics_data. The
                // server act report below goes out only once, because of the null check that
                // follows.
                TurboAgent.onAppActive();

                // The null check makes the payload and URL a one-time setup: a second init neither
                // rebuilds the identifiers nor re-sends act.
                if (mReportJson == null) {
                    try {
                        mReportJson = new JSONObject();
                        // putOpt skips null values, so identifiers absent from params leave no
                        // key. For example, a call without imei sends no imei field.
                        mReportJson.putOpt("action", "act");
                        mReportJson.putOpt("imei", imei);
                        mReportJson.putOpt("oaid", oaid);
                        mReportJson.putOpt("androidid", androidId);
                        mReportJson.putOpt("gid", gid);
                        mReportJson.putOpt("deviceno", deviceno);
                        mReportJson.putOpt("ctype", ctype);
                        // The payload is kept even when url is empty, so login and register can
                        // still fill it in.
                        if (!TextUtils.isEmpty(url)) {
                            mReportUrl = url;
                            JLog.d(TAG, "url: " + url);
                            // The listener only logs the outcome; a failed act report is not sent
                            // again.
                            report(context, url, "act", mReportJson.toString(), new HttpClient.HttpResponseListener() {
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
            }
        } else {
            JLog.e(TAG, "params null");
        }

    }

    @Override
    public void register(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "register: method: " + params.get("method") +" status: " + params.get("status")+" ");
        if (params != null) {
            // The SDK registration event fires for any non-null params, whether or not a server
            // report can follow.
            TurboAgent.onRegister();
            if (mReportJson != null) {
                try {
                    // This writes into the shared payload, not a copy, so action stays reg and uid
                    // stays set for every later report. paySuccess and KBIEvent overwrite action
                    // on their own copies. In org.json, put with a null value removes the key, so
                    // a register without uid drops a uid stored earlier.
                    mReportJson.put("action", "reg");
                    mReportJson.put("uid", params.get("uid"));
                    if (!TextUtils.isEmpty(mReportUrl)) {
                        report(context, mReportUrl, "reg", mReportJson.toString(), new HttpClient.HttpResponseListener() {
                            @Override
                            public void onSucceed(Object data) {
                                JLog.d(TAG, "" + data);
                            }

                            @Override
                            public void onFailed(HttpClientError error) {
                                JLog.e(TAG, "reg error: " + error.messages);
                            }
                        });
                    }
                } catch (JSONException e) {
                    JLog.e(TAG, "reg report error: ", e);
                }
            }
        }
    }

    @Override
    public void login(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "login");
        // Concatenating with an empty string turns a missing uid into the text null, not a null
        // reference, and stores any other type as its string form.
        String uid = "" + params.get("uid");
        // Only the shared payload changes here. The uid travels with the next register, pay or
        // event report.
        if (mReportJson != null) {
            try {
                mReportJson.put("uid", uid);
            } catch (JSONException e) {
                JLog.e(TAG, "login report error: ", e);
            }
        }
    }

    @Override
    public void logout(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "logout");
    }

    @Override
    public void exitGame(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "exitGame");
        // Leaving the game is reported to the SDK as a page pause, so context must be an Activity
        // for the cast to succeed.
        TurboAgent.onPagePause((Activity) context);
    }

    @Override
    public void payRequest(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        // A pay request is only logged; the SDK and the server hear of a payment only in
        // paySuccess.
        JLog.d(TAG, "payRequest: " +
                "Amount: " + params.get("Amount") +
                "ProductName: " + params.get("ProductName") +
                "ProductDesc: " + params.get("ProductDesc") +
                "GameServerId: " + params.get("GameServerId") +
                "GameServerName: " + params.get("GameServerName") +
                "RoleId: " + params.get("RoleId") +
                "RoleName: " + params.get("RoleName"));
    }

    @Override
    public void paySuccess(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "paySuccess: " +
                "Amount: " + params.get("Amount") +
                "ProductID: " + params.get("ProductID") +
                "ProductName: " + params.get("ProductName") +
                "ProductDesc: " + params.get("ProductDesc") +
                "GameServerId: " + params.get("GameServerId") +
                "GameServerName: " + params.get("GameServerName") +
                "RoleId: " + params.get("RoleId") +
                "RoleName: " + params.get("RoleName") +
                "mhtOrderNo: " + params.get("mhtOrderNo"));
        String productName = "" + params.get("ProductName");
        String productId = "" + params.get("ProductID");
        String amount = "" + params.get("Amount");
        // The amount stays 0 whenever Utils.isNumeric rejects the text, including the text null
        // produced for a missing Amount. That 0 is what both the SDK and the report receive.
        int currency_amount = 0;
        if (Utils.isNumeric(amount)) {
            currency_amount = Integer.parseInt(amount);
        }

        // status must parse as an int. A missing value becomes the text null, parseInt throws
        // NumberFormatException, and the method ends before onPay.
        int status = Integer.parseInt("" + params.get("status"));
        if (1 == status) {
        }
        // The SDK pay event is sent whatever the status value.
        TurboAgent.onPay(currency_amount);

        if (mReportJson != null) {
            try {
                // The pay fields go on a copy, so later reports do not carry them.
                JSONObject payJson = new JSONObject(mReportJson.toString());
                // action and money replace the copied fields; a missing order number just leaves
                // that key out.
                payJson.put("action", "pay");
                payJson.put("money", currency_amount);
                payJson.put("mhtOrderNo", params.get("mhtOrderNo"));
                if (!TextUtils.isEmpty(mReportUrl)) {
                    report(context, mReportUrl, "pay", payJson.toString(), new HttpClient.HttpResponseListener() {
                        @Override
                        public void onSucceed(Object data) {
                            JLog.d(TAG, "" + data);
                        }

                        @Override
                        public void onFailed(HttpClientError error) {
                            JLog.e(TAG, "reg error: " + error.messages);
                        }
                    });
                }
            } catch (JSONException e) {
                JLog.e(TAG, "reg report error: ", e);
            }
        }
    }

    @Override
    public void submitGameInfo(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "submitGameInfo: " +
                "dataType: " + params.get("dataType") +
                "GameServerId: " + params.get("GameServerId") +
                "GameServerName: " + params.get("GameServerName") +
                "guild: " + params.get("guild") +
                "RoleId: " + params.get("RoleId") +
                "RoleLevel: " + params.get("RoleLevel") +
                "RoleName: " + params.get("RoleName") +
                "totalConSume: " + params.get("totalConSume") +
                "totalRecharge: " + params.get("totalRecharge") +
                "vipLevel: " + params.get("vipLevel"));
        // dataType must parse as an int. Values other than the three constants fall through the
        // switch without any SDK call.
        int type = Integer.parseInt("" + params.get("dataType"));

        switch (type) {
            case JZContent.SUBMIT_TYPE_CREATE_ROLE:
                TurboAgent.onGameCreateRole("" + params.get("RoleName"));
                break;
            case JZContent.SUBMIT_TYPE_LEVEL_UP:
                // RoleLevel must also parse as an int, or NumberFormatException is thrown before
                // the SDK is called.
                int level = Integer.parseInt("" + params.get("RoleLevel"));
                TurboAgent.onGameUpgradeRole(level);
                break;
            case JZContent.SUBMIT_TYPE_VIPLEVEL:
                int vlevel = Integer.parseInt("" + params.get("vipLevel"));
                TurboAgent.onVipLevelUp(vlevel);
                break;
        }
    }

    @Override
    public void KBIEvent(Context context, HashMap params, PluginExecutor.executeCallback callback) {
        JLog.d(TAG, "KBIEvent: " +
                "event_name: " + params.get("event_name"));
        // Events without an event_name key are ignored entirely, by both the SDK and the server.
        if (params != null && params.containsKey("event_name")) {
            String eventName = "" + params.get("event_name");
            // For example, redpack_open is reported as the red-envelope event, without its name,
            // while level_10 goes to reportKeyPathOptimization as given.
            if (!TextUtils.isEmpty(eventName) && eventName.startsWith("redpack")) {//红包相关
                TurboAgent.reportUsersReceiveRedEnvelopes();
            } else {
                TurboAgent.reportKeyPathOptimization(eventName);
            }

            if (mReportJson != null) {
                try {
                    // The event fields go on a copy, so they never leak into later reports.
                    JSONObject eventJson = new JSONObject(mReportJson.toString());
                    eventJson.put("action", "abi_event");
                    eventJson.put("event_name", eventName);
                    if (!TextUtils.isEmpty(mReportUrl)) {
                        report(context, mReportUrl, "abi_event", eventJson.toString(), new HttpClient.HttpResponseListener() {
                            @Override
                            public void onSucceed(Object data) {
                                JLog.d(TAG, "" + data);
                            }

                            @Override
                            public void onFailed(HttpClientError error) {
                                JLog.e(TAG, "reg error: " + error.messages);
                            }
                        });
                    }
                } catch (JSONException e) {
                    JLog.e(TAG, "reg report error: ", e);
                }
            }
        }
    }

    @Override
    public String getName(Context context) {
        return "kuaishou";
    }

    @Override
    public int getVersion(Context context) {
        return 6;
    }

    @Override
    public String getCategory(Context context) {
        return "analytics";
    }

    @Override
    public HashMap<String, String> getData(Context context) {
        // Callers get null, not an empty map.
        return null;
    }

    @Override
    public void onPause(Context context) {
        JLog.d(TAG, "onPause");
        // The cast sits inside the try, so a non-Activity context is logged instead of thrown.
        try {
            TurboAgent.onPagePause((Activity) context);
        } catch (Exception e) {
            JLog.e(TAG, "onPause", e);
        }
    }

    @Override
    public void onResume(Context context) {
        JLog.d(TAG, "onResume");
        try {
            TurboAgent.onPageResume((Activity) context);
        } catch (Exception e) {
            JLog.e(TAG, "onResume", e);
        }
    }

    @Override
    public void onCreate(Context context) {
        JLog.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy(Context context) {
        JLog.d(TAG, "onDestroy");
    }

    @Override
    public void analytics(Context context, HashMap params, PluginExecutor.executeCallback callback) {

    }
}
