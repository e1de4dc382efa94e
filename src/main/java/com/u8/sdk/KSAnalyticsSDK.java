/*
 * Configures TurboAgent for the game through a lazily created singleton. initWhenActivityCreate
 * starts the OAID proxy and opens the "qf_channel" preferences that KSAnalytics uses for its
 * register flag. It then reads the app id and name from the SDK params and takes the channel name
 * from the encrypted "agent" preference, with "kuaishou" as the default. Last, it initialises
 * TurboAgent and hooks activity resume and pause to TurboAgent page events. KSAnalytics calls it
 * in its constructor, before any event is sent.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.u8.ksutils.ChannelNewUtil;
import com.u8.ksutils.RSAUtils;

public class KSAnalyticsSDK{

    private static KSAnalyticsSDK instance = null;
    private static final String TAG = "kusishousdk";

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static KSAnalyticsSDK getInstance(){
        if(instance == null){
            instance = new KSAnalyticsSDK();
        }
        return instance;
    }

    private Activity context;
    SDKParams params;
    /**
     * Static so KSAnalytics can read it directly; opened once from the U8SDK context and kept
     * across calls.
     */
    public static SharedPreferences sharedPreferences;
    KsOaidUtils ksOaidUtils = null ;
    private String oaid="";
    int version=0;



    public void initWhenActivityCreate(Activity context, SDKParams params){

        this.context = context;
        this.params = params;
        Log.e("快手", "快手11111");
        try {
            // If construction throws, ksOaidUtils stays null and null is what gets passed to
            // setOAIDProxy below.
            ksOaidUtils = new KsOaidUtils(context);
        }catch (Exception e){
            Log.e("快手","快手获取OAID异常："+e.getMessage());
        }

        try{
            if(sharedPreferences==null){
                sharedPreferences=U8SDK.getInstance().getContext().getSharedPreferences("qf_channel",Context.MODE_PRIVATE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String KS_APP_ID = params.getString("KS_APP_ID");
        String KS_APP_NAME = params.getString("KS_APP_NAME");

        // A missing or empty app id becomes "0"; the app name is passed as read, even if null.
        if(KS_APP_ID==null||KS_APP_ID.equals("")){
            KS_APP_ID = "0";
        }
        String channelname="";

        try{//获取渠道码
            SharedPreferences sp=this.context.getSharedPreferences("agent.sp", Context.MODE_PRIVATE);

            channelname = sp.getString("agent",null);

            // The stored value is decrypted with the public key held in the rsa_public_key string
            // resource and decoded as UTF-8; when no value is stored, the default channel is used.
            if (channelname != null&&!channelname.equals("")) {

                String xq_public_key = context.getResources().getString(ChannelNewUtil.getIdByName(context, "R.string.rsa_public_key"));
                byte[] temp_channelname = RSAUtils.decryptByPublicKey(channelname,xq_public_key);
                channelname =  new String(temp_channelname,"utf-8");
            }else{
                channelname="kuaishou";
            }
        }catch (Exception e){
            Log.e("快手异常",""+e.getMessage());
            e.printStackTrace();
        }

        // Covers a decrypted value that came out empty.
        if(channelname==null||channelname.equals("")){
            channelname="kuaishou";
        }



        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(KS_APP_ID)
                .setAppName(KS_APP_NAME)
                .setAppChannel(""+channelname)
                .setEnableDebug(true)
                .setOAIDProxy(ksOaidUtils)
                .build());

        /**
         * 在onResume和onPause中通知 TurboAgent.onPageResume/onPagePause,
         * 用于统计前后台状态与页面间的切换
         */

        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");
                TurboAgent.onPageResume(U8SDK.getInstance().getContext());
            }
            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
                TurboAgent.onPagePause(U8SDK.getInstance().getContext());
            }
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
                Log.d(TAG, "onRequestPermissionResult");
                // Only logs, then defers to the adapter's default handling.
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });



    }


}
