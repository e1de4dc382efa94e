/*
 * Keeps device identifiers, login state and assorted flags in memory and mirrors each of them in
 * the private preferences file named by SP_NAME. init loads every cached field from that file
 * once, and each setter updates its field and then commits the new value to disk. The device
 * getters fill an empty field on demand from DeviceUtil and store the result, so later launches
 * reuse it. The key-based helpers (analytics switches, popup dates and counts) skip the fields and
 * read or write the preferences directly under keys chosen by the caller. getIsInited reports
 * whether init has run.
 */
package com.zensatra.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 缓存工具类，包括内存缓存和文件缓存
 */
public class CacheHelper {
    /**
     * Set by init and used by getImei, getAndroidid and getScreenSize for their DeviceUtil calls.
     */
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private static final String SP_NAME = "jzyx_cache";
    /**
     * Each of these fields mirrors a preference key read in init, and the key often differs from
     * the field name: userToken is stored under "token", isSwitched under "isSwitch", androidid
     * under "androidId" and hideViewTime under "hide_time".
     */
    private String imei;
    private String oaid;
    private String androidid;
    private String phoneModel;
    private String screenSize;
    private String sysOs;
    private String account;
    private String uid;
    private String userToken;
    private String deviceno;
    private boolean isSwitched = false;
    private boolean isAutoLogin;
    private long hideViewTime;
    private String cgid;
    private boolean isFirstRun;
    private String ggkey;

    /**
     * Being public, this can be read directly without getInstance, in which case it is null until
     * getInstance first runs.
     */
    public static CacheHelper mInstance;

    /**
     * Lazily creates the single instance; init(Context) must run before any getter or setter that
     * touches preferences, or mSharedPreferences is null.
     */
    public static synchronized CacheHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CacheHelper();
        }
        return mInstance;
    }

    /**
     * Each read supplies its own default when nothing is stored: empty strings, false, 0 for
     * hide_time, and true for firstrun, so a fresh install reports a first run. Calling init again
     * reloads every field from disk and overwrites any in-memory values.
     */
    public void init(Context context) {
        this.mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        imei = mSharedPreferences.getString("imei", "");
        oaid = mSharedPreferences.getString("oaid", "");
        androidid = mSharedPreferences.getString("androidId", "");
        phoneModel = mSharedPreferences.getString("phoneModel", "");
        screenSize = mSharedPreferences.getString("screenSize", "");
        sysOs = mSharedPreferences.getString("sysOs", "");
        account = mSharedPreferences.getString("account", "");
        uid = mSharedPreferences.getString("uid", "");
        userToken = mSharedPreferences.getString("token", "");
        deviceno = mSharedPreferences.getString("deviceno", "");
        isSwitched = mSharedPreferences.getBoolean("isSwitch", false);
        isAutoLogin = mSharedPreferences.getBoolean("isAutoLogin", false);
        hideViewTime = mSharedPreferences.getLong("hide_time", 0);
        cgid = mSharedPreferences.getString("cgid", "");
        isFirstRun = mSharedPreferences.getBoolean("firstrun", true);
        ggkey = mSharedPreferences.getString("ggkey", "");
        // Static and set only here, after every field is loaded, so it never returns to false for
        // the life of the process.
        isCacheInited = true;
    }

    public String getCgid() {
        return cgid;
    }

    public void setCgid(String cgid) {
        this.cgid = cgid;
        // commit writes synchronously and blocks until the file is written; every setter in this
        // class follows this pattern, unlike the asynchronous apply in removeSF.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("cgid", this.cgid);
        editor.commit();
    }

    public String getGgkey() {
        return ggkey;
    }

    public void setGgkey(String ggkey) {
        this.ggkey = ggkey;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("ggkey", this.ggkey);
        editor.commit();
    }

    public void setHideViewTime(long hideViewTime) {
        this.hideViewTime = hideViewTime;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("hide_time", this.hideViewTime);
        editor.commit();
    }

    public long getHideViewTime() {
        return hideViewTime;
    }

    /**
     * 获取SDK接口上传开关
     *
     * @param key      key
     * @param defValue 默认值
     * @return 开关状态
     */
    public boolean getAnalyticsInterfaceOnoff(String key, boolean defValue) {
        // Keys get the "analyticsID_" prefix, so key "login" is stored as "analyticsID_login" and
        // cannot clash with the fixed keys. Nothing is cached in a field, so each call reads the
        // preferences.
        return mSharedPreferences.getBoolean("analyticsID_" + key, defValue);
    }

    /**
     * 设置SDK接口上传开关
     *
     * @param key     key
     * @param isOnOff onoff
     */
    public void setAnalyticsInterfaceOnoff(String key, boolean isOnOff) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("analyticsID_" + key, isOnOff);
        editor.commit();
    }

    /**
     * Static, so the flag belongs to the class rather than the instance.
     */
    private static boolean isCacheInited = false;

    public static boolean getIsInited() {
        return isCacheInited;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String soaid) {
        // Write-once rule: the value is accepted only while the current oaid is null or empty, and
        // later calls are ignored even if they pass a different value. Passing an empty value
        // leaves the slot open for a later call.
        if (TextUtils.isEmpty(oaid)) {
            this.oaid = soaid;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("oaid", oaid);
            editor.commit();
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("account", this.account);
        editor.commit();
    }

    public boolean isSwitched() {
        return isSwitched;
    }

    public void setSwitched(boolean switched) {
        isSwitched = switched;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isSwitch", isSwitched);
        editor.commit();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("uid", this.uid);
        editor.commit();
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("token", this.userToken);
        editor.commit();
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("deviceno", this.deviceno);
        editor.commit();
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isAutoLogin", isAutoLogin);
        editor.commit();
    }

    public String getSysOs() {
        // Lazy fill: the value is computed and stored only while the field is empty, so an empty
        // result from DeviceUtil is retried on the next call.
        if (TextUtils.isEmpty(sysOs)) {
            sysOs = DeviceUtil.getOS();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("sysOs", sysOs);
            editor.commit();
        }
        return sysOs;
    }

    public String getImei() {
        if (TextUtils.isEmpty(imei)) {
            // Uses mContext, so init must have run first.
            imei = DeviceUtil.getDeviceNo(mContext);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("imei", imei);
            editor.commit();
        }
        return imei;
    }

    public String getAndroidid() {
        if (TextUtils.isEmpty(androidid)) {
            // The androidId is fetched only when the plain preference key "getAndroidId" holds the
            // string "true", which can be written through setPopupDate. Otherwise the cached value
            // is returned, and that is "" after init when nothing was stored.
            if (TextUtils.equals("true", getPopupDate("getAndroidId", "false"))) {
                androidid = DeviceUtil.getAndroidId(mContext);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("androidId", androidid);
                editor.commit();
            }
        }
        return androidid;
    }

    public String getPhoneModel() {
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = DeviceUtil.getPhoneModel();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("phoneModel", phoneModel);
            editor.commit();
        }
        return phoneModel;
    }

    public String getScreenSize() {
        if (TextUtils.isEmpty(screenSize)) {
            // Width and height are joined with "*", so 1080 and 1920 give "1080*1920". Because the
            // result is stored once, a later rotation or display change does not update it.
            screenSize = DeviceUtil.getScreenWidth(mContext) + "*" + DeviceUtil.getScreenHeight(mContext);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("screenSize", screenSize);
            editor.commit();
        }
        return screenSize;
    }


    /**
     * The caller's key shares the file with the fixed keys. Writing to "token" this way changes
     * the value stored for userToken on disk but not the userToken field, until the next init.
     */
    public void setPopupDate(String account, String date) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(account, date);
        editor.commit();
    }

    public String getPopupDate(String account, String def) {
        return mSharedPreferences.getString(account, def);
    }

    /**
     * setPopupNum and setInitPopupNum have the same body, and so do their getters. Reading with
     * getInt a key that holds a string throws ClassCastException.
     */
    public void setPopupNum(String date, int num) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(date, num);
        editor.commit();
    }

    public void setInitPopupNum(String date, int num) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(date, num);
        editor.commit();
    }


    public int getPopupNum(String date, int def) {
        return mSharedPreferences.getInt(date, def);
    }

    public int getInitPopupNum(String date, int def) {
        return mSharedPreferences.getInt(date, def);
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("firstrun", this.isFirstRun);
        editor.commit();
    }

    public boolean isFirstRun() {
        return this.isFirstRun;
    }

    /**
     * This method can run before init: it opens the same file from the given context when needed.
     * apply removes the key asynchronously. A cached field for that key keeps its value until init
     * reloads it.
     */
    public void removeSF(Context context, String key) {
        if (null == mSharedPreferences) {
            mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        mSharedPreferences.edit().remove(key).apply();
    }
}
