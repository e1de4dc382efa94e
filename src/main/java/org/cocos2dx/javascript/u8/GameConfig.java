/*
 * Loads key/value settings once from the asset file u8_developer_config.properties into an
 * SDKParams and offers one lookup per key. The first getInstance call builds the single instance
 * and reads the file with its Context. Later calls return that same instance and ignore the
 * Context they pass. Each getter checks that its key exists and returns a fallback when it is
 * missing.
 */
package org.cocos2dx.javascript.u8;

import android.content.Context;

import com.u8.sdk.SDKParams;
import com.u8.sdk.SDKTools;

import java.util.Map;

public class GameConfig {

    private static GameConfig mInstance;
    private SDKParams developInfo;



    private GameConfig(Context context)
    {
        initSDKParams(context);
    }

    public static GameConfig getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new GameConfig(context);
        }

        return mInstance;
    }

    /**
     * A null result means the APPID key is absent or developInfo was never built. U8Adapter puts
     * the value into the login payload as it is.
     */
    public String getAppID(){
        if(developInfo != null && developInfo.contains("APPID")){
            return developInfo.getString("APPID");
        }else{
            return null;
        }
    }

    public String getIsJz() {
        if(developInfo != null && developInfo.contains("JIUZI")){
            return developInfo.getString("JIUZI");
        }else{
            return null;
        }
    }

    public String getNeedChangeUI() {
        if(developInfo != null && developInfo.contains("NEEDCHANGEUI")){
            return developInfo.getString("NEEDCHANGEUI");
        }else{
            return null;
        }
    }

    public String getSDKChannT() {
        if(developInfo != null && developInfo.contains("SDKCHANNT")){
            return developInfo.getString("SDKCHANNT");
        }else{
            return null;
        }
    }

    public String getUpdateUrl() {
        if(developInfo != null && developInfo.contains("BASE_URL")){
            return developInfo.getString("BASE_URL");
        }else{
            return null;
        }
    }

    /**
     * When U8_Channel is missing, this returns "0" instead of null. getHuoSuAppId does the same
     * for HS_APPID.
     */
    public String getCurrChannel() {
        if(developInfo != null && developInfo.contains("U8_Channel")){
            return developInfo.getString("U8_Channel");
        }else{
            return "0";
        }
    }

    public String getHuoSuAppId()
    {
        if(developInfo != null && developInfo.contains("HS_APPID"))
        {
            return developInfo.getString("HS_APPID");
        }else{
            return "0";
        }
    }


    /**
     * This method is public, so calling it again rereads the properties file and replaces
     * developInfo, and every getter then sees the new values.
     */
    public void initSDKParams(Context c)
    {
        Map<String, String> sdkParamsMap = SDKTools.getAssetPropConfig(c, "u8_developer_config.properties");
        developInfo = new SDKParams(sdkParamsMap);
    }


}
