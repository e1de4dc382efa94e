/*
 * Stand-in for the U8 SDK framework's U8Application: records itself as U8SDK's application,
 * creates the application proxy named by U8_APPLICATION in the settings and forwards its
 * callbacks to it.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class U8Application extends Application {

    private IApplicationListener proxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        U8SDK.getInstance().setApplication(this);
        try {
            proxy = (IApplicationListener) Class.forName(U8SDK.getInstance().getSDKParams().getString("U8_APPLICATION"))
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        proxy.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        proxy.onProxyTerminate();
    }
}
