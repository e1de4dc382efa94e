/*
 * Supplies the device OAID to TurboAgent through the OAIDProxy interface. On Android Q and above,
 * the constructor starts OAIDSDKHelper, whose callback stores the id here and in
 * SystemInfoUtil.deviceOAID for KSAnalytics.getDeviceId. getOAID returns "" until that callback
 * runs, and always returns "" below Q.
 */
package com.u8.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.u8.ksutils.SystemInfoUtil;
import com.zensatra.sdk.helper.OAIDSDKHelper;

public class KsOaidUtils implements OAIDProxy {
    private Context context;
    /**
     * Volatile so that a value written by the callback is seen by getOAID callers on other
     * threads.
     */
    private volatile String oaid = "";
    public KsOaidUtils(Context context) {

        this.context = context;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            try {
                OAIDSDKHelper miit = new OAIDSDKHelper(new OAIDSDKHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsValid(String ids) {
                        Log.e("快手获取到的oaid",ids);

                        oaid= ids;
                        SystemInfoUtil.deviceOAID = ids;


                    }
                });
                miit.init(context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }



    }

    @Override
    public String getOAID() {

        Log.e("快手OAID：",""+oaid);
        return oaid;
    }
}
