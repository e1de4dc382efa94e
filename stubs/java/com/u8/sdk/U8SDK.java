/*
 * Stand-in for the U8 SDK framework's U8SDK: holds the application, the game activity, the
 * settings, the plugins and the game's listener, forwards the game activity's lifecycle to every
 * activity callback, hands login, logout and pay success on to the analytics plugin, and stands
 * in for the U8 sign-in server.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class U8SDK {

    private static U8SDK instance;

    private Application application;
    private Activity context;
    private SDKParams sdkParams;
    private U8InitListener listener;
    private U8UserAdapter user;
    private IPay pay;
    private IAnalytics analytics;
    private PayParams payParams;
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Records the application and reads the settings from u8_developer_config.properties.
     */
    public void setApplication(Application application) {
        this.application = application;
        sdkParams = new SDKParams(SDKTools.getAssetPropConfig(application, "u8_developer_config.properties"));
    }

    /**
     * Records the game activity and the listener, then creates the plugins named in the settings
     * with the activity. The analytics plugin hooks itself to the activity callbacks.
     */
    public void init(Activity activity, U8InitListener listener) {
        this.context = activity;
        this.listener = listener;
        user = (U8UserAdapter) newPlugin("U8_PLUGIN_USER", activity);
        pay = (IPay) newPlugin("U8_PLUGIN_PAY", activity);
        analytics = (IAnalytics) newPlugin("U8_PLUGIN_ANALYTICS", activity);
    }

    private Object newPlugin(String key, Activity activity) {
        try {
            return Class.forName(sdkParams.getString(key)).getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public U8UserAdapter getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public int getHsAppID() {
        return Integer.parseInt(sdkParams.getString("HS_APPID"));
    }

    public String getCurrChannel() {
        return sdkParams.getString("U8_Channel");
    }

    public boolean hasExitDialog() {
        return user.isSupportMethod("exit");
    }

    /**
     * The order the game hands to the pay plugin; a pay success (10) reports it to the analytics
     * plugin.
     */
    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    /**
     * Stands in for the sign-in server: the plugin's JSON gives the user id (uid) and is kept
     * whole as the token's extension; the result is always a successful login (4).
     */
    public void onLoginResult(String result) {
        try {
            UToken token = new UToken(new JSONObject(result).getString("uid"), result);
            listener.onLoginResult(4, token);
            analytics.login(token.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 10 (paid) and 11 (failed or cancelled) are pay results; other codes are init results.
     */
    public void onResult(int code, String msg) {
        if (code == 10 || code == 11) {
            listener.onPayResult(code, msg);
            if (code == 10 && payParams != null) {
                analytics.pay(payParams.getOrderID(), payParams.getPrice(), payParams.getBuyNum());
            }
        } else {
            listener.onInitResult(code, msg);
        }
    }

    public void onLogout() {
        listener.onLogout();
        analytics.logout();
    }

    public void onStart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
