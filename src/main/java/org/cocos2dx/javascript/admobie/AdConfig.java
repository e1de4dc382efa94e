/*
 * Applies ad settings from a platform JSON response and starts each ad network's SDK. Nothing is
 * applied unless "status" is 1. When it is, the top-level "type" goes into SHOW_AD_TYPE. Each
 * element of "data" is then routed by its own "type": 1, 2 or 3. The static fields it fills hold
 * each network's app id, name and code id. GDTAdMobie and KSAdMobie read the code ids as defaults
 * when a caller passes none.
 */
package org.cocos2dx.javascript.admobie;

import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.u8.sdk.U8SDK;

import org.cocos2dx.javascript.admobie.tt.TTAdManagerHolder;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据平台接口获取的广告数据 统一对广告进行初始化
 */
public class AdConfig {

    // 穿山甲
    public static String TT_APP_ID = "";
    public static String TT_APP_NAME = "";
    public static String TT_CODE_ID = "";

    // 广点通
    public static String GDT_APP_ID = "";
    public static String GDT_APP_NAME = "";
    public static String GDT_CODE_ID = "";

    // 快手
    public static String KS_APP_ID = "";
    public static String KS_APP_NAME = "";
    public static String KS_CODE_ID = "";

    // 广告展示类型
    public static int SHOW_AD_TYPE;

    /**
     * 从平台获取的广告信息，对广告进行配置
     */
    public static void setAdConfig(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing or non-integer "status" throws JSONException, so no field changes.
            int status = jsonObject.getInt("status");
            if (status == 1){
                JSONArray adDataArray = jsonObject.getJSONArray("data");
                // "type" is read before the loop, so if it is missing no network is configured.
                SHOW_AD_TYPE = jsonObject.getInt("type");
                for(int i = 0; i < adDataArray.length(); i++){
                    int adType = adDataArray.getJSONObject(i).getInt("type");
                    // Type values other than 1 to 3 are skipped silently. A repeated type
                    // overwrites the earlier values and runs that SDK's init again.
                    switch (adType){
                        case 1:
                            TT_APP_ID = adDataArray.getJSONObject(i).getString("appid");
                            TT_APP_NAME = adDataArray.getJSONObject(i).getString("appname");
                            TT_CODE_ID = adDataArray.getJSONObject(i).getString("adcodeid");
                            TTAdManagerHolder.init(U8SDK.getInstance().getContext());
                            break;
                        case 2:
                            GDT_APP_ID = adDataArray.getJSONObject(i).getString("appid");
                            GDT_APP_NAME = adDataArray.getJSONObject(i).getString("appname");
                            GDT_CODE_ID = adDataArray.getJSONObject(i).getString("adcodeid");
                            GDTADManager.getInstance().initWith(U8SDK.getInstance().getContext(), GDT_APP_ID);
                            break;
                        case 3:
                            KS_APP_ID = adDataArray.getJSONObject(i).getString("appid");
                            KS_APP_NAME = adDataArray.getJSONObject(i).getString("appname");
                            KS_CODE_ID = adDataArray.getJSONObject(i).getString("adcodeid");
                            // This network is initialized with the Application rather than a
                            // Context. Notifications and debug mode are switched on.
                            KsAdSDK.init(U8SDK.getInstance().getApplication(), new SdkConfig.Builder()
                                    .appId(KS_APP_ID)
                                    .appName(KS_APP_NAME)
                                    .showNotification(true)
                                    .debug(true)
                                    .build());
                            break;
                    }
                }
            } else {
                Log.d(U8Adapter.TAG, "广告初始化失败");
            }
            
        } catch (JSONException e) {
            // A parse error partway through the array stops the loop, but entries already handled
            // keep their fields and initialized SDKs.
            e.printStackTrace();
        }
    }
}
