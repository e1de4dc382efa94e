/*
 * Tracks whether the app is in the foreground and, at startup, sets up the ad SDK and clears the
 * external cache when the app version changes. Lifecycle callbacks keep a count of started
 * activities. The first start while the background flag is set marks a return to the foreground. A
 * stop that brings the count to zero calls U8Adapter.closePlane() and marks the app as in the
 * background. onCreate registers these callbacks, initializes DyAdApi and then runs the version
 * check in clearFiles.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.duoyou.ad.openapi.DyAdApi;
import com.u8.sdk.U8Application;

import org.cocos2dx.javascript.u8.SharePreferenceUtils;
import org.cocos2dx.javascript.u8.U8Adapter;

public class MyApplication extends U8Application {
    //统计处于启动状态的activity数量
    private int mAppCount = 0;
    //标志应用在前台还是后台
    private boolean isRunInBackground = true;

    //应用在回到前台时做的事情
    private void back2App(Activity activity) {
        isRunInBackground = false;
    }

    //应用进入后台时做的事情
    private void leaveApp(Activity activity) {
        isRunInBackground = true;
    }

    // 监听应用运行在前台还是后台
    private void initBackgroundCallBack() {
        //注册监听每个activity的生命周期
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count rises before the flag is checked. The flag starts as true, so the very
                // first activity start of the process also goes through back2App.
                mAppCount++;
                if (isRunInBackground) {
                    //应用从后台回到前台 需要做的操作
                    Log.d("U8Adapter", "应用从后台回到前台");
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mAppCount--;
                // When switching between activities, Android starts the new one before stopping
                // the old one, so the count only reaches zero once no activity is visible.
                if (mAppCount == 0) {
                    //应用进入后台 需要做的操作
                    Log.d("U8Adapter", "应用进入后台");
                    U8Adapter.closePlane();
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Compares the version code saved in preferences, which defaults to 0, with the installed one.
     * If the saved value is 0, as on first run, it saves the installed code and cleans the cache.
     * If saved is 3 and installed is 4, it cleans the cache and then saves 4. If both are 4, it
     * only rewrites 4.
     */
    public void clearFiles() {
        try {
            int localCode = (int)SharePreferenceUtils.get(this, "versionCode", 0);
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.d("U8Adapter", "localCode is " + localCode + "   versionCode is " + versionCode);
            if (localCode == 0) {
                SharePreferenceUtils.put(this, "versionCode", versionCode);
                U8Adapter.cleanExternalCache(this);
            } else {
                if (versionCode > localCode) {
                    U8Adapter.cleanExternalCache(this);
                }
                SharePreferenceUtils.put(this, "versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 应用在前台、后台的回调注册，这个里面已经注册了activity的生命周期回调
        initBackgroundCallBack();
        DyAdApi.getDyAdApi().init("YOUR_DY_APP_ID", "YOUR_DY_APP_SECRET");
        clearFiles();
    }
}
