/*
 * Exposes the SDK to a game as static calls, most of which forward to the JZCore and JZInfo
 * singletons. setSDKCallback must run first: init, login, switchLogin, pay, logout and gameExit
 * only log an error while the stored listener is null. init may request phone and storage
 * permissions before doInit runs. doInit builds the game and channel entities from the META-INF
 * data JSON and the analytics plugin map, stores them, and then starts JZCore with the listener. A
 * static context field is shared by init and the permission helpers.
 */
package com.zensatra.sdk.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;
import com.zensatra.common.permissions.OnPermission;
import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.AppUtils;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.FileUtil;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.SDKEntity;
import com.zensatra.sdk.manager.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JZYXSDK {

    public static final String TAG = "JZYXSDK";
    /**
     * Shared listener set by setSDKCallback; every guarded call and the init permission flow
     * report through it, so it must be set before them.
     */
    private static SDKListener mlistener;
    private static volatile JZYXSDK instance;
    /**
     * Context from init, or from the first hasPermission or showPermissionDialog call when init
     * has not run yet; doInit hands this one, not its parameter, to JZCore.
     */
    private static Context sContext;
    /**
     * Channel taken from the analytics plugin map. Nothing here clears it, so once set it persists
     * across later doInit calls and overrides the ctype from the channel JSON.
     */
    private static String mPluginChannel;


    /**
     * 第三方初始化SDK
     *
     * @param context
     * @param gameID
     * @param gameKey
     */
    public static void init(final Context context, final String gameID, final String gameKey) {
        // Defaults to debug logging off.
        init(context, gameID, gameKey, false);
    }

    /**
     * Requires setSDKCallback first; otherwise it only logs. When AppUtils.isMandatory is true and
     * any of the three permissions is missing, the context is cast to Activity to show the
     * request, and doInit runs only after all are granted. In every other case doInit runs
     * straight away.
     */
    public static void init(final Context context, final String gameID, final String gameKey, final boolean isDebug) {
        if (mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
        } else {
            sContext = context;
            JLog.setContext(context);
            // isDebug only switches logging here; doInit does not use it.
            JLog.setLogOn(isDebug);
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            List<String> mustPermissions = new ArrayList<String>();
            if (AppUtils.isMandatory(context)) {
                if (!hasPermission(context, permissions)) {
                    XXPermissions.with((Activity) context)
                            .permission(permissions)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    // A partial grant (isAll false) reports onInitFail rather than
                                    // initializing with only some permissions.
                                    if (isAll) {
                                        doInit(context, gameID, gameKey, isDebug);
                                    } else {
                                        mlistener.onInitFail("未获取到授权，初始化失败");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // mustPermissions is never filled here, so containsAll on the
                                    // empty list is true and every denial reports onInitFail.
                                    if (denied.containsAll(mustPermissions)) {
                                        mlistener.onInitFail("未获取到授权，初始化失败");
                                    }
                                }
                            });
                } else {
                    doInit(context, gameID, gameKey, isDebug);
                }
            } else {
                doInit(context, gameID, gameKey, isDebug);
            }
        }
    }

    /**
     * All parsing sits inside the try, so bad channel JSON only logs and falls through to the
     * JZCore.init call at the end.
     */
    private static void doInit(Context context, final String gameID, final String gameKey, boolean isDebug) {
        try {
            JZCore.getInstance().setContext(sContext);
            // Game ID and key are stored only the first time; a later init with other values keeps
            // the earlier SDKEntity.
            if (JZInfo.getInstance().getSdkInfo() == null) {
                SDKEntity sdkEntity = new SDKEntity();
                sdkEntity.setGid(gameID);
                sdkEntity.setGkey(gameKey);
                JZInfo.getInstance().setSdkInfo(sdkEntity);
            }

            // Channel settings come from a META-INF entry named data; an empty or missing value
            // takes the default branch below.
            String channelStr = FileUtil.getMetaInfStr(sContext, "data");
            HashMap<String, String> pluginMap = AnalyticsManager.getData(sContext);
            // The plugin channel is taken only when the map is non-null and non-empty and has a
            // non-empty channel value.
            if (pluginMap != null && !pluginMap.isEmpty() && !TextUtils.isEmpty(pluginMap.get("channel"))) {
                mPluginChannel = pluginMap.get("channel");
            }
            if (TextUtils.isEmpty(channelStr)) {

            }

            if (!TextUtils.isEmpty(channelStr)) {
                JSONObject channelJson = new JSONObject(channelStr);
                ChannelEntity channelEntity = new ChannelEntity();
                // The plugin channel wins over the JSON ctype when both exist.
                if (TextUtils.isEmpty(mPluginChannel)) {
                    channelEntity.setCtype(channelJson.optString("ctype"));
                } else {
                    channelEntity.setCtype(mPluginChannel);
                }
                channelEntity.setAdvertData(channelJson.optString("advert_data"));
                channelEntity.setVer(channelJson.optString("sdkver"));
                channelEntity.setTs(channelJson.optString("ts"));
                channelEntity.setGos(channelJson.optString("os"));
                JZInfo.getInstance().setChannelInfo(channelEntity);
                // cgid is cached only when present and different from ggid. For example, ggid
                // "100" with cgid "100" stores "", while cgid "205" stores "205".
                if (channelJson.has("cgid")) {
                    String ggid = channelJson.optString("ggid");
                    String cgid = channelJson.optString("cgid");
                    if (TextUtils.equals(ggid, cgid)) {
                        CacheHelper.getInstance().setCgid("");
                    } else {
                        CacheHelper.getInstance().setCgid(channelJson.optString("cgid"));
                    }
                } else {
                    CacheHelper.getInstance().setCgid("");
                }
                CacheHelper.getInstance().setGgkey(channelJson.optString("ggkey"));
            } else {
                // Without channel data the channel type is "own" unless a plugin channel is set.
                // The version falls back to JZAPI.API_VERSION_DEFAULT, ts is "0", os is left
                // unset, and the cached cgid and ggkey are cleared.
                ChannelEntity channelEntity = new ChannelEntity();
                if (TextUtils.isEmpty(mPluginChannel)) {
                    channelEntity.setCtype("own");
                } else {
                    channelEntity.setCtype(mPluginChannel);
                }

                channelEntity.setAdvertData("");
                channelEntity.setVer(JZAPI.API_VERSION_DEFAULT);
                channelEntity.setTs("0");
                JZInfo.getInstance().setChannelInfo(channelEntity);
                CacheHelper.getInstance().setCgid("");
                CacheHelper.getInstance().setGgkey("");
            }
        } catch (Exception e) {
            JLog.e(TAG, "Json fail: " + e.getMessage());
        }
        // This call sits outside the try, so initialization proceeds even when channel parsing
        // failed.
        JZCore.getInstance().init(mlistener);
    }


    /**
     * 接口回调监听，提供给外部厂商
     *
     * @param listener SDK各接口的结果回调
     */
    public static void setSDKCallback(SDKListener listener) {
        // Replaces any earlier listener; passing null makes the guarded calls log and return
        // again.
        mlistener = listener;
    }

    /**
     * 提供给游戏开发者
     *
     * @param listener 重新登陆/登陆的回调
     */
    public static void setSwitchLoginCallback(SwitchLoginCallback listener) {
        // Forwarded to JZCore at once; unlike the other calls it does not depend on
        // setSDKCallback.
        JZCore.getInstance().setSwitchLoginCallback(listener);
    }

    /**
     * 这里实现SDK的生命周期接口，没有需要可以不实现
     * 生命周期对应Activity的生命周期
     **/
    public static void onPause(Context context) {
        // The lifecycle hooks ignore their Context argument and forward to JZCore; the game calls
        // each from the matching Activity method.
        JZCore.getInstance().onPause();
    }

    public static void onResume(Context context) {
        JZCore.getInstance().onResume();
    }

    public static void onDestroy(Context context) {
        JZCore.getInstance().onDestroy();
    }

    public static void onRestart(Context context) {
        JZCore.getInstance().onRestart();
    }

    public static void onStop(Context context) {
        JZCore.getInstance().onStop();
    }

    public static void onStart(Context context) {
        JZCore.getInstance().onStart();
    }

    public static void onNewIntent(Intent intent) {
        JZCore.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to JZCore unchanged.
        JZCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        JZCore.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        JZCore.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
        JZCore.getInstance().onSaveInstanceState(outState);
    }


    /**
     * 登录，结果通过SDKListener回调
     */
    public static void login() {
        if (mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
        } else {
            JZCore.getInstance().login(mlistener);
        }
    }

    /**
     * 判断用户是否已登录
     *
     * @return true/false
     */
    public static boolean isLogin() {
        // Reads the login flag kept in JZInfo.
        return JZInfo.getInstance().getIsLogined();
    }

    /**
     * 切换登陆用户，结果通过SDKListener回调
     */
    public static void switchLogin() {
        if (mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
        } else {
            JZCore.getInstance().switchLogin(mlistener);
        }
    }

    /**
     * 充值接口，结果通过SDKListener回调
     */
    public static void pay(PayParams params) {
        if (mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
        } else {
            JZCore.getInstance().pay(params, mlistener);
        }
    }

    /**
     * 注销，结果通过SDKListener回调
     */
    public static void logout() {
        if (mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
        } else {
            JZCore.getInstance().logout(mlistener);
        }
    }

    /**
     * 游戏退出，结果通过SDKListener回调
     */
    public static void gameExit() {
        if (mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
        } else {
            JZCore.getInstance().exitGame(mlistener);
        }
    }


    /**
     * 提交角色信息
     */
    public static void submitExtraData(RoleExtraData extraData) {
        // Not guarded by the listener check, so it runs even before setSDKCallback.
        JZCore.getInstance().submitGameInfo(extraData);
    }

    /**
     * 获取OAID
     *
     * @return oaid
     */
    public static String getOaid() {
        return JZCore.getInstance().getOaid();
    }


    /**
     * 跳转到客服界面
     */
    public static void jumpService() {
        JZCore.getInstance().jumpCustomerService();
    }


    /**
     * 检查是否有权限
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        // Fills the shared context only when none is stored; init later sets it unconditionally.
        if (sContext == null) {
            sContext = context;
        }
        return JZCore.hasPermission(context, permissions);
    }

    /**
     * 申请权限
     */
    public static void getPermission(Activity activity, String[] permissions, IPermissionListener callback) {
        // Delegates the request to JZCore with the caller's listener.
        JZCore.getPermission(activity, permissions, callback);
    }

    /**
     * Relays XXPermissions results one to one to the listener; the context must be an Activity for
     * the cast.
     */
    private static void showPermissionDialog(Context context, String[] permissions, final IPermissionListener listener) {
        if (sContext == null) {
            sContext = context;
        }
        XXPermissions.with((Activity) context)
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        listener.hasPermission(granted, isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        listener.noPermission(denied, quick);
                    }
                });
    }

}
