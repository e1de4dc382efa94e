/*
 * Keeps the SDK's runtime state: channel, SDK and init parameters, the current user, a passthrough
 * string, and init and login flags. Every field is static, so all instances share one copy and the
 * instance methods just read and write that shared state. release ends a login but keeps init
 * data, while destroy resets everything including the instance, so the next getInstance builds a
 * new one.
 */
package com.zensatra.sdk.core;

import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.InitEntity;
import com.zensatra.sdk.entity.SDKEntity;
import com.zensatra.sdk.entity.UserEntity;

/**
 * Sdk参数管理类
 */
public class JZInfo {
    private static JZInfo mInstance;  //SDK管理实例对象

    private static boolean mIsInited = false;    //SDK是否初始化完成
    private static boolean mIsLogined = false;   //SDK是否登录成功

    private static ChannelEntity mChannelParams;  //渠道参数
    private static SDKEntity mSdkParams;        //SDK参数
    private static InitEntity mInitParams;        //SDK初始化返回参数
    private static UserEntity mUserParams;  //标识位  用户参数

    //后台透传参数
    private static String mAppParams;

    /**
     * Creates the instance on the first call, or the first call after destroy, and returns that
     * same one until then.
     */
    public static JZInfo getInstance() {
        if (mInstance == null) {
            mInstance = new JZInfo();
        }
        return mInstance;
    }

    /**
     * Logout-level reset: clears the user and the login flag but keeps channel, SDK and init
     * parameters and mIsInited, so no re-init is needed.
     */
    public void release() {
        mUserParams = null;
        mIsLogined = false;
    }

    /**
     * Full teardown. Init, SDK, channel, user and passthrough params are cleared and both flags
     * drop to false, so init must run again.
     */
    public void destroy() {
        mInitParams = null;
        mUserParams = null;
        mInstance = null;
        mSdkParams = null;
        mChannelParams = null;
        mIsInited = false;
        mIsLogined = false;
        mAppParams = null;
    }

    /**
     * 后台透传参数
     */
    public String getAppParams() {
        return mAppParams;
    }

    /**
     * 后台透传参数
     */
    public void setAppParams(String appParams) {
        // Although written through this, the field is static, so the value is seen through every
        // instance.
        this.mAppParams = appParams;
    }

    /**
     * 登陆
     */
    public boolean getIsLogined() {
        return mIsLogined;
    }

    /**
     * 登陆
     */
    public void setIsLogined(boolean isLogined) {
        this.mIsLogined = isLogined;
    }

    /**
     * 初始化
     */
    public boolean getIsInited() {
        return mIsInited;
    }

    /**
     * 初始化
     */
    public void setIsInited(boolean isInited) {
        this.mIsInited = isInited;
    }

    /**
     * SDK参数
     */
    public SDKEntity getSdkInfo() {
        return mSdkParams;
    }

    /**
     * SDK参数
     */
    public void setSdkInfo(SDKEntity appInfo) {
        this.mSdkParams = appInfo;
    }

    /**
     * 初始化返回参数
     */
    public InitEntity getInitInfo() {
        return mInitParams;
    }


    /**
     * 初始化返回参数
     */
    public  static void setInitInfo(InitEntity initParams) {
        // Static, unlike the other setters, so it can be called without an instance.
        mInitParams = initParams;
    }

    /**
     * 渠道参数
     */
    public ChannelEntity getChannelInfo() {
        return mChannelParams;
    }

    /**
     * 渠道的ctype; empty without channel info, as doinit sends it.
     */
    public String getCtype() {
        // Still null when channel info exists but its ctype was never set; the empty string covers
        // only a missing ChannelEntity.
        return mChannelParams == null ? "" : mChannelParams.getCtype();
    }

    /**
     * 渠道参数
     */
    public void setChannelInfo(ChannelEntity channelInfo) {
       this.mChannelParams = channelInfo;
    }

    /**
     * 用户参数
     */
    public void setUserInfo(UserEntity userEntity) {
        this.mUserParams = userEntity;
    }

    /**
     * 用户参数
     */
    public UserEntity getUserInfo() {
        return mUserParams;
    }

}
