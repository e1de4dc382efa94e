/*
 * Keeps a process-wide registry of IManager instances keyed by name, together with a static
 * Context that any later getInstance or setContext call replaces. destroy calls destroy on every
 * registered manager, empties and drops the registry, and clears the singleton.
 */
package com.zensatra.sdk.manager;

import android.content.Context;

import com.zensatra.common.log.JLog;

import java.util.concurrent.ConcurrentHashMap;

public class SDKManager {
    private static SDKManager mInstance;

    private ConcurrentHashMap<String, IManager> mManageList;
    private static Context mContext;

    private static final String TAG = "SDKManager";

    public SDKManager(Context context) {
        mContext = context;
        mManageList = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized, so concurrent first calls create one instance; a later call with a different
     * context replaces the stored one.
     */
    public static synchronized SDKManager getInstance(Context context) {
        if(mInstance==null){
            mInstance = new SDKManager(context);
        }else if (mContext != context) {//mContext为空也会跑
            mContext = context;
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void destroy() {
        destroyManages();
        mInstance = null;
    }

    private void destroyManages() {
        if (mManageList != null) {
            int len = mManageList.size();
            // Snapshots the values into an array before calling destroy on them. Setting the map
            // to null afterwards makes addManage ignore further registrations on this instance.
            IManager manages[] = new IManager[len];
            mManageList.values().toArray(manages);
            for (int i = 0; i < len; i++) {
                if (manages[i] != null){
                    JLog.d(TAG, manages[i].toString() + " destroy");
                    manages[i].destroy();
                }
            }
            mManageList.clear();
            mManageList = null;
        }
    }

    /**
     * Null arguments are silently ignored, and a repeated name replaces the earlier manager.
     */
    public void addManage(String className, IManager iManage) {
        if (mManageList != null && className != null && iManage != null)
            mManageList.put(className, iManage);
    }
}
