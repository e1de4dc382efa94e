/*
 * Holds the SDK's endpoint URLs and fixed values as constants. Every endpoint except the popup one
 * is built by appending a path to API_JZYX, and both hosts are picked by onLine. The other
 * constants name the preferences file and key and carry the version and type strings.
 */
package com.zensatra.sdk.core;

/**
 * Sdk接口管理类 统一管理
 */
public class JZAPI {
    private static final String TAG = "JZAPI";

    /**
     * 接口
     */
    public static boolean onLine = true;
    /**
     * Although onLine is a public non-final field, this and every URL built on it are computed
     * once when the class initializes, so assigning onLine afterwards does not change them.
     */
    public static final String API_JZYX = onLine ? "https://h5sdk.sdkvendor.example/" : "http://dev-h5sdk.sdkstaging.example/";
    /**
     * The base ends in a slash, so each path is appended without a leading one, for example the
     * base plus sdk/device/init.
     */
    public static final String INTERFACE_INIT = API_JZYX + "sdk/device/init";
    public static final String INTERFACE_SUBMIT = API_JZYX + "user/rd";
    public static final String API_LOGIN = API_JZYX + "s/a";
    public static final String API_AUTOLOGIN = API_JZYX + "auth/quickLogin";
    public static final String API_PAY = API_JZYX + "s/p";


    /**
     * 自定义路由接口
     */
    public static final String API_HB = API_JZYX + "hongbao/lists";                      //获取用户红包总金额
    public static final String API_PERSONAL = API_JZYX + "hongbao/personal";            //获取企业微信个人配置
    public static final String API_REPORT = API_JZYX + "log/report";                    //错误上报
    public static final String API_TRI_AUTH = API_JZYX + "auth/ar";                   //三方授权
    public static final String API_HEART_BEAT = API_JZYX + "user/xt";                  // 心跳
    public static final String API_PRIVACY = API_JZYX + "privacy/agreement";           // 隐私政策
    public static final String API_ANALYTICS = API_JZYX + "analytics";                 //事件上报
    public static final String API_BINDING = API_JZYX + "auth/binding";                 //授权绑定
    public static final String API_QY_UID = API_JZYX + "sdk/personal/qyu";                 //获取企业微信中的用户身份
    /**
     * Picks its own host pair from onLine rather than building on API_JZYX.
     */
    public static final String API_POPUP = onLine ? "https://h5serv.sdkvendor.example/sdk/popups" : "http://dev-goapi.sdkstaging.example/sdk/popups";           //弹框广告

    /**
     * SharedPreferences
     */
    public static final String SDK_SP_NAME = "jzgame";
    public static final String SDK_IS_FIRSTRUN = "firstrun";

    /**
     * Version
     */
    public static final String API_VERSION_DEFAULT = "1.1";   //SDK默认版本号

    /**
     * Type
     */
    public static final String API_TYPE = "nvandroid";  //游戏类型android/unity

    /**
     * VER
     */
    public static final String SDK_VERSION =  "1.1.9.17";

    /**
     *  隐私合规
     */
    public static final String  PRIVACY_VER =  "1"; // 隐私政策版本
    public static final String  LOGIN_API_VER =  "2";  // 登录接口版本


}
