/*
 * Application-level setup for U8's proxy hooks: onProxyCreate starts OAID loading, initializes
 * analytics, configures and starts the X5 web core, and finally registers the application with
 * JZYXApplication. The other three hooks do nothing, and every call uses U8SDK's application
 * object.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.open.JZYXApplication;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class JiuZiApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // 触发oaid获取流程
        OAIDSDKHelper.preLoad(U8SDK.getInstance().getApplication());
        String meta = "";
        HashMap<String,Object> amap = new HashMap<String, Object>();
        // Non-empty meta is decoded and passed to JZCore, JZInfo and analytics; otherwise
        // analytics gets the literal string "null" as analytics_data. Both branches call
        // AnalyticsManager.getInstance before ApplicationOnCreate.
        if (!TextUtils.isEmpty(meta)) {
            String params = Utils.decodeToString(meta);
            JZCore.getInstance().setAppContext(U8SDK.getInstance().getApplication());
            JZInfo.getInstance().setAppParams(params);
            amap.put("analytics_data", params);
            AnalyticsManager.getInstance(U8SDK.getInstance().getApplication());
            AnalyticsManager.ApplicationOnCreate(U8SDK.getInstance().getApplication(),amap);
        }
        else{
            amap.put("analytics_data", "null");
            AnalyticsManager.getInstance(U8SDK.getInstance().getApplication());
            AnalyticsManager.ApplicationOnCreate(U8SDK.getInstance().getApplication(),amap);
        }
        // The TBS settings and the download-without-Wi-Fi flag are applied before
        // initX5Environment starts the core.
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // Both callbacks are empty, so the outcome of X5 loading is not acted on here.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback(){
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(U8SDK.getInstance().getApplication(), cb);
        JZYXApplication.setInstance(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
