package com.zensatra.sdk.open;

import android.app.Application;

/**
 * Holds the host application for SDK code that has no Context of its own. Set at app start by the
 * U8 application proxy.
 */
public class JZYXApplication {
    /**
     * Null until setInstance runs, so reads made earlier get null.
     */
    private static Application mApplication;

    public static void setInstance(Application application) {
        mApplication = application;
    }

    public static Application getApplication() {
        return mApplication;
    }
}
