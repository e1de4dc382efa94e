/*
 * Runs the SDK session for one host Activity. init reads cached device identifiers and may wait up
 * to about a second for an asynchronous OAID. It then posts the init request, and the reply fills
 * JZInfo and builds the pop-up web dialog. login picks one of three routes: cached auto-login, the
 * web login dialog, or the wxandroid activity. Each successful route marks JZInfo logged in and,
 * outside wxandroid, starts the floating icon, the heartbeat and the red-dot request, which pay,
 * submitGameInfo and openFloatView depend on. The static mContext must be an Activity set through
 * setContext before init, because nearly every path casts it and lifecycle calls are forwarded to
 * AnalyticsManager.
 */
package com.zensatra.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatra.common.emulator.EmuCheckUtil;
import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.permissions.OnPermission;
import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.AppUtils;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.DensityUtil;
import com.zensatra.common.utils.DeviceUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.utils.JZDialog;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.common.utils.Utils;
import com.zensatra.common.widget.HiddenAreaView;
import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.entity.DataEntity;
import com.zensatra.sdk.entity.InitEntity;
import com.zensatra.sdk.entity.RedDotEntity;
import com.zensatra.sdk.entity.UserEntity;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.CustomeServiceManager;
import com.zensatra.sdk.manager.FloatViewManager;
import com.zensatra.sdk.manager.HeartBeatManager;
import com.zensatra.sdk.manager.PopupManager;
import com.zensatra.sdk.open.IPermissionListener;
import com.zensatra.sdk.open.JZYXApplication;
import com.zensatra.sdk.open.PayParams;
import com.zensatra.sdk.open.RoleExtraData;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SDKUser;
import com.zensatra.sdk.open.SwitchLoginCallback;
import com.zensatra.sdk.widget.CenterWebViewDialog;
import com.zensatra.sdk.widget.PopWebViewDialog;
import com.qiyukf.unicorn.api.Unicorn;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Instance fields hold the dialog, icon and
 * login-route state for one session, while the contexts and the OAID are static and survive a new
 * instance.
 */
public class JZCore {
    public static final String TAG = "JZCore";
    /**
     * Public and static. onDestroy sets it to null, so the next getInstance builds a fresh object
     * with empty UI fields and a cleared once-only init guard.
     */
    public static JZCore mInstance;
    private boolean isFirstRun;
    /**
     * Cast to Activity by init callbacks, dialogs, the icon and payment, so whatever setContext
     * stores must be a live Activity before any of those run.
     */
    private static Context mContext;
    private static Context mAppContext;
    /**
     * Created only when a successful init reply is parsed. dialogOpen, startFloatingView,
     * requestDotData and openFloatView dereference it, so none of them may run before init
     * succeeds.
     */
    private PopWebViewDialog mPopWebViewDialog;
    /**
     * Assigned in startFloatingView. stopFloatingView and onActivityResult check for null, while
     * dialogOpen and requestDotData use it directly and need a prior startFloatingView.
     */
    private FloatViewManager floatViewManager;
    /**
     * Set true only when the user confirms hiding the icon in showAreaDialog. It stops resume and
     * dialog close from reshowing it, and exitGame resets it to false.
     */
    private boolean isHide = false;
    /**
     * Stored by autoLogin and doLoginAuth. onAuthResult reports through it and quits without any
     * callback while it is still null.
     */
    private SDKListener mThirdAuthListener;
    /**
     * Filled either from the CacheHelper value or from the OAID helper callback. It is empty when
     * the helper gives no usable id, and getOaid returns it unchanged.
     */
    private static String mOaid;
    /**
     * Built by getPhoneOAID. It is replaced whenever it is missing or mOaid is still empty, so a
     * failed earlier lookup is retried on the next init.
     */
    private static OAIDSDKHelper mOaidHelper;
    /**
     * True only after login chose the "wxandroid" route. It suppresses the floating icon, the
     * red-dot request and openFloatView, and makes doLoginDialog copy nickname and avatar into the
     * SDKUser.
     */
    private boolean isWXLOGIN = false;
    /**
     * Filled from the auth reply in onAuthResult. doLoginDialog later reads it together with
     * avatar when isWXLOGIN is set.
     */
    private String nickname;
    private String avatar;
    /**
     * Handed to the pop dialog on every dialogOpen, so a callback set later takes effect the next
     * time the dialog opens.
     */
    private SwitchLoginCallback mSwitchLoginListener;
    /**
     * Remembers the hidden drop area last added to the decor view, so the next requestDotData can
     * remove it before adding a new one.
     */
    private HiddenAreaView mHiddenAreaView;

    /**
     * Synchronized, so concurrent first calls share one object. After onDestroy clears mInstance,
     * the next call creates a new instance with isInited false, so doinit can run again.
     */
    public static synchronized JZCore getInstance() {
        if (mInstance == null) {
            mInstance = new JZCore();
        }
        return mInstance;
    }

    public void setContext(Context mContext) {
        JZCore.mContext = mContext;
    }

    public void setAppContext(Context mAppContext) {
        JZCore.mAppContext = mAppContext;
    }

    /**
     * Supplies the pop dialog's tab list when the init reply has no fpages array. Each entry
     * carries idx, title, res, url and a params object, giving two tabs by default and three in
     * the version case below.
     */
    private static String getDefaultDialogData(){
        String data = "[{\"idx\":0,\"title\":\"客服\",\"res\":\"help\",\"url\":\"https://h5sdk.vendor.example/sdk/personal/customer\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}},{\"idx\":1,\"title\":\"个人\",\"res\":\"message\",\"url\":\"https://h5sdk.vendor.example/sdk/personal/index\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}}]";
        // Without channel info the version falls back to JZAPI.API_VERSION_DEFAULT. Otherwise the
        // channel's own version string is used.
        String sdkver = JZInfo.getInstance().getChannelInfo() == null ? JZAPI.API_VERSION_DEFAULT : JZInfo.getInstance().getChannelInfo().getVer();
        // An empty version yields "", so the check below fails and the two-tab list is returned.
        String ver = TextUtils.isEmpty(sdkver) ? "" : Utils.getStrIndex(sdkver, ".", 2);
        // doinit calls this before it sets the inited flag. The flag therefore reflects an earlier
        // completed init, and only then does a Utils.getStrIndex result of "8" select the
        // three-tab list.
        if(JZInfo.getInstance().getIsInited() && "8".equals(ver)){
            data = "[{\"idx\":0,\"title\":\"红包\",\"res\":\"hb\",\"url\":\"https://h5sdk.vendor.example/hongbao/lists\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\"}},{\"idx\":1,\"title\":\"客服\",\"res\":\"help\",\"url\":\"https://h5sdk.vendor.example/hongbao/personal\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}},{\"idx\":2,\"title\":\"个人\",\"res\":\"message\",\"url\":\"https://h5sdk.vendor.example/sdk/personal/index\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}}]";
        }
        return data;
    }

    /**
     * 初始化请求
     *
     */
    public void init(SDKListener listener) {
        // CacheHelper must be set up before the getters below read cached device values. Its init
        // uses the static mContext, so setContext has to be called before init.
        if(!CacheHelper.getIsInited()){
            CacheHelper.getInstance().init(mContext);
        }
        // May be empty on a first run. getPhoneOAID treats an empty value as the signal to query
        // the OAID helper instead of using the cache.
        String oaid = CacheHelper.getInstance().getOaid();
        String imei = CacheHelper.getInstance().getImei();
        String phone_model = CacheHelper.getInstance().getPhoneModel();
        String operator = DeviceUtil.getOperator(mContext);
        String sysOs = CacheHelper.getInstance().getSysOs();
        String phone_size = CacheHelper.getInstance().getScreenSize();
        String androidid = CacheHelper.getInstance().getAndroidid();
        String gid = JZInfo.getInstance().getSdkInfo().getGid();
        String gkey = JZInfo.getInstance().getSdkInfo().getGkey();
        // Creates the analytics and heartbeat managers with the context now, before doinit calls
        // AnalyticsManager.init and login calls HeartBeatManager.start.
        AnalyticsManager.getInstance(mContext);
        HeartBeatManager.getInstance(mContext);
        // Loads the OAID library only once per process, before any OAIDSDKHelper is constructed in
        // getPhoneOAID.
        if(!OAIDSDKHelper.isLibraryLoaded()){
            OAIDSDKHelper.preLoad(mContext);
        }
        // When AppUtils.isMandatory is true, only API 29 (Q) and above go through the OAID lookup;
        // older devices call doinit at once with an empty oaid. For example, on API 28 the init
        // request carries no oaid key. When it is false, every device goes through getPhoneOAID.
        if(AppUtils.isMandatory(mContext)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getPhoneOAID(imei,oaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener);
            }else{
                doinit(imei,"",phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener);
            }
        }else{
            getPhoneOAID(imei,oaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener);
        }
    }

    /**
     * Chooses between the cached OAID and an asynchronous lookup. With a cached value, or on API
     * 33 and above, doinit runs directly. Otherwise it starts the helper and also schedules the
     * one-second fallback, and the isInited guard lets only the first of the two call doinit.
     */
    private void getPhoneOAID(String imei,String oaid,String phone_model,String operator,String sysOs,String phone_size,String androidid,String gid,String gkey,SDKListener listener){
        // Example: with an empty cache on API 30 the lookup path is taken. With an empty cache on
        // API 33 the else branch runs doinit with an empty oaid, so the request omits it.
        if(TextUtils.isEmpty(oaid) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)){
            // A helper is built when none exists or when no OAID was obtained yet. If both exist,
            // only the fallback below runs, and it carries the stored mOaid.
            if(mOaidHelper == null || TextUtils.isEmpty(mOaid)){
                try {
                        mOaidHelper = new OAIDSDKHelper(new OAIDSDKHelper.AppIdsUpdater() {
                        @Override
                        public void onIdsValid(String oaid) {
                            JLog.d(TAG,"oaid: " + oaid);
                            // 全零的 OAID 视为无效
                            if(!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid) && !"00000000000000000000000000000000".equals(oaid)){
                                // Storing the id in CacheHelper means the next init finds a
                                // non-empty cached oaid and skips the helper entirely.
                                mOaid = oaid;
                                CacheHelper.getInstance().setOaid(mOaid);
                            }else{
                                // Reset to "" so doinit leaves the oaid key out of both the
                                // analytics map and the init request.
                                mOaid = "";
                            }
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doinitApi29(imei,mOaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener,true);
                                }
                            });
                        }
                    });
                    // The return code is only logged. Any exception is caught here, so the
                    // fallback call below is still reached and init cannot stall.
                    int inited = mOaidHelper.init(mContext);
                    JLog.d(TAG,"OaidHelper IdSupplierImpl" + inited);
                } catch (Exception e) {
                    e.printStackTrace();
                    JLog.e(TAG,"UnknownError:" + e.getMessage());
                }
            }

            // Always scheduled. It passes mOaid as it is at this moment, usually empty. Example:
            // if the callback arrives after 1.2 s, the sleeper has already claimed the guard at 1
            // s and run doinit without an oaid, and the callback's own call does nothing.
            doinitApi29(imei,mOaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener,false);
        }else{
            // Either the cached id or, on API 33 and above, the empty cache value. Either way no
            // helper is involved and doinit runs on the calling thread.
            mOaid = oaid;
            doinit(imei,mOaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener);
        }


    }
    // 只初始化一次：OAID 回调直接初始化，否则等待 1 秒后再初始化
    private void doinitApi29(String imei,String oaid,String phone_model,String operator,String sysOs,String phone_size,String androidid,String gid,String gkey,SDKListener listener,boolean isMain) {
        // isMain false is the fallback route. It waits one second on a worker thread so the UI
        // thread never blocks, then posts doinit back to the UI thread because doinit shows
        // dialogs and casts mContext to Activity.
        if(!isMain){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        // The flag is checked and set in one step, so only one of the UI-thread
                        // callback path and this sleeper thread runs doinit.
                        if(isInited.compareAndSet(false, true)){
                            JLog.d(TAG,"doinit 1");
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doinit(imei,oaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep skips the guard check, so this route never
                        // calls doinit. Only a later callback could still run it.
                        e.printStackTrace();
                    }
                }
            }).start();
        }else{
            // The callback route runs doinit directly, because it is already on the UI thread. If
            // the sleeper won the guard first, nothing happens here.
            if(isInited.compareAndSet(false, true)){
                JLog.d(TAG,"doinit 2");
                doinit(imei,oaid,phone_model,operator,sysOs,phone_size,androidid,gid,gkey,listener);
            }
        }
    }
    /**
     * Per instance, so the once-only guard goes with the instance that onDestroy clears, and a
     * fresh JZCore runs doinit again.
     */
    private final AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * Sends the init request. Before that it configures analytics from the channel's advert data,
     * and afterwards it parses the reply into InitEntity, builds the pop dialog and acts on the
     * server's tips value. Every route ends in exactly one onInitSuccess or onInitFail callback,
     * except that an emulator also gets an exit dialog.
     */
    public void doinit(String imei,String oaid,String phone_model,String operator,String sysOs,String phone_size,String androidid,String gid,String gkey,SDKListener listener){
        // These are the values sent when no channel info exists: empty ctype, pk_ts "0" and
        // JZAPI.API_TYPE as type.
        String ctype = "";
        String pkTs = "0";
        String gos = JZAPI.API_TYPE;
        String deviceno = "";
        if(JZInfo.getInstance().getChannelInfo()!=null){
            ctype = JZInfo.getInstance().getChannelInfo().getCtype();
            pkTs = JZInfo.getInstance().getChannelInfo().getTs();
            gos = JZInfo.getInstance().getChannelInfo().getGos();
        }
        // An empty ctype is only logged. The request is still sent with ctype "".
        if(TextUtils.isEmpty(ctype)){ JLog.e(TAG,"ctype null"); }
        // 上报初始化
        try {
            // Any missing channel info or empty advert data switches reporting off with
            // setIsReport(false), but AnalyticsManager.init still runs with the device fields.
            HashMap<String, Object> amap = new HashMap<>();
            if(JZInfo.getInstance().getChannelInfo() != null){
                String aData = JZInfo.getInstance().getChannelInfo().getAdvertData();
                if(!TextUtils.isEmpty(aData)){
                    // Malformed advert text makes this constructor throw. The catch below then
                    // turns reporting off and skips AnalyticsManager.init altogether.
                    JSONObject jsondata = new JSONObject(aData);
                    if(jsondata!= null)
                        amap.put("analytics_data", jsondata);
                    else{
                        AnalyticsManager.setIsReport(false);
                        JLog.e(TAG,"analytics init fail,channel jsondata null");
                    }
                }else{
                    AnalyticsManager.setIsReport(false);
                    JLog.e(TAG,"analytics init fail,channel data empty");
                }
            }else{
                AnalyticsManager.setIsReport(false);
                JLog.e(TAG,"analytics init fail,channel null");
            }
            if(!TextUtils.isEmpty(oaid)){
                amap.put("oaid", oaid);
            }
            // On a first run no deviceno is cached yet, so "" is sent. The value returned by the
            // server is cached later in the success paths.
            if(!TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno()))
                deviceno = CacheHelper.getInstance().getDeviceno();
            amap.put("androidid", androidid);
            amap.put("imei", imei);
            amap.put("ctype", ctype);
            amap.put("gid", gid);
            amap.put("deviceno", deviceno);
            amap.put("url", JZAPI.API_REPORT);
            AnalyticsManager.init(mContext,amap);
        } catch (JSONException e) {
            AnalyticsManager.setIsReport(false);
            JLog.e(TAG,"analytics init fail,e:"+e.getMessage());
        }

        // Device, channel and game fields for the init request. The same ctype and deviceno values
        // also went into the analytics map above.
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("gkey", gkey);
        map.put("ctype", ctype);
        map.put("imei", imei);
        map.put("androidid", androidid);
        map.put("phoneModel", phone_model);
        map.put("screenSize", phone_size);
        map.put("operator", operator);
        map.put("sysOs", sysOs);
        map.put("pk_ts", pkTs);
        map.put("type", gos);
        map.put("deviceno", deviceno);
        // Returned to the host as JSON in onInitSuccess. It holds the oaid when there is one, plus
        // the "success" message set later.
        DataEntity dataEntity = new DataEntity();
        if(!TextUtils.isEmpty(oaid)){
            map.put("oaid", oaid);
            dataEntity.setOaid(oaid);
        }
        JLog.d(TAG,"init params:" + map.toString());
        HttpClient.getInstance().httpPost(mContext, JZAPI.INTERFACE_INIT, map, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    JLog.d(TAG, "onActivityResult: json:" + json);
                    // A missing statusCode becomes 0, which like any value other than 200 ends in
                    // onInitFail("false").
                    int code = json.optInt("statusCode",0);
                    String msg = json.optString("message");
                    if (code == 200) {
                        // 初始化成功
                        JSONObject datajson = json.getJSONObject("data");
                        int isCheck = datajson.optInt("ischeck", 0);//0:不检测，1检测
                        // The emulator check runs only when the server sends ischeck 1. With 0 or
                        // a missing field every device proceeds.
                        if (isCheck == 1 && EmuCheckUtil.mayOnEmulator(JZYXApplication.getApplication())) {
                            //是模拟器
                            emuDialog();
                            // JZInfo is not marked inited on this route, so later login and pay
                            // calls refuse with "not init".
                            listener.onInitFail("not support simulator");
                        } else {
                            InitEntity initInfo = new InitEntity();
                            initInfo.setGid(gid);
                            // getString throws when deviceid or deviceno is absent, so both fields
                            // are required for init to succeed. optInt and optString fields below
                            // fall back to their defaults instead.
                            initInfo.setDeviceID(datajson.getString("deviceid"));
                            initInfo.setDeviceNo(datajson.getString("deviceno"));
                            // Any non-zero addict_onoff counts as on. For example, 2 gives true
                            // and a missing field gives false.
                            boolean addict_onoff = datajson.optInt("addict_onoff", 0) == 0 ? false : true;
                            initInfo.setAddict_onoff(addict_onoff);//防沉迷开关
                            // A missing gtype defaults to "nvandroid", which routes login to the
                            // cached auto-login or the web dialog.
                            String gtype = datajson.optString("gtype", "nvandroid");
                            initInfo.setGtype(gtype);//平台类型
                            String gparams = datajson.optString("gparams");
                            initInfo.setGparams(gparams);//平台参数
                            int template_id = datajson.optInt("template_id", 0);//浮点模板
                            initInfo.setTemplate_id(template_id);
                            String deviceno = datajson.getString("deviceno");

                            // isNull is true for an absent key and for a JSON null alike. Either
                            // way dotUrl stays unset for the later requestDotData post.
                            if (!datajson.isNull("url")) {
                                String dotUrl = datajson.getString("url");
                                initInfo.setDotUrl(dotUrl);
                            }
                            if (datajson.has("popups_template_id")) {
                                String popupsTemplateId = datajson.optString("popups_template_id");
                                initInfo.setPopups_template_id(popupsTemplateId);//浮点模板ID
                            }
                            if (datajson.has("tip_status")) {
                                String tipStatus = datajson.optString("tip_status");
                                initInfo.setTip_status(tipStatus);//弹窗模板ID
                            }
                            // 初始化接口返回 fpages，为空时使用默认数据
                            JSONArray pagesList = json.optJSONArray("fpages");
                            if(pagesList == null){
                                pagesList = new JSONArray(getDefaultDialogData());
                            }
                            // Every later use of mPopWebViewDialog depends on this assignment,
                            // which happens only on this successful parse.
                            mPopWebViewDialog = PopWebViewDialog.newInstance(WXAuthClass.getInstance((Activity) mContext), "android",pagesList.toString());
                            // These two calls run before the tips switch. So JZInfo counts as
                            // inited even when tips "2" or "3" then report onInitFail, and a later
                            // login call passes its init check.
                            JZInfo.getInstance().setInitInfo(initInfo);
                            JZInfo.getInstance().setIsInited(true);

                            // An absent tips field yields "". An absent tip_page also yields "",
                            // leaving only JZAPI.API_JZYX as the base of the dialog URL.
                            String tips = datajson.optString("tips");
                            String tip_route = datajson.optString("tip_page");
                            HashMap<String, Object> lmap = new HashMap<>();
                            String gameId = "" + JZInfo.getInstance().getSdkInfo().getGid();
                            // Without channel info ctype is empty, as at the top of doinit.
                            String ctype = "" + JZInfo.getInstance().getCtype();
                            lmap.put("gid", gameId);
                            lmap.put("ctype", ctype);
                            // The tip page URL is JZAPI.API_JZYX plus tip_page, with gid and ctype
                            // appended as query parameters by HttpClient.getAppendUrl.
                            String url = HttpClient.getAppendUrl(JZAPI.API_JZYX + tip_route, lmap);
                            // Traces: "0" skips the switch. "1" or "4" shows a dialog and still
                            // falls through to success. "2" and "3" return after onInitFail. "5"
                            // succeeds inside its case. "" and unknown values reach default and
                            // then succeed.
                            if(!tips.equals("0") || TextUtils.isEmpty(tips)){
                                switch (tips){
                                    case "1": // 弱提示
                                        // The dialog result is not awaited. Init success is
                                        // reported right after, while the dialog stays on screen.
                                        CenterWebViewDialog.newInstance((Activity) mContext, url,
                                                ToastClass.getInstance((Activity) mContext),CenterWebViewDialog.WEB_TYPE_INITDLG,CenterWebViewDialog.DIALOG_TYPE1);
                                        break;
                                    case "2": // 强提示
                                        CenterWebViewDialog strongDialog =
                                        CenterWebViewDialog.newInstance((Activity) mContext, url,
                                                ToastClass.getInstance((Activity) mContext),CenterWebViewDialog.WEB_TYPE_INITDLG,CenterWebViewDialog.DIALOG_TYPE1);
                                        // Both branches call onExitSuccess, so any non-empty
                                        // message exits. For example, "1" or "abc" triggers exit,
                                        // while "" or null does nothing.
                                        strongDialog.setListener(new DialogListener() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                if (!TextUtils.isEmpty(msg) && !"1".equals(msg)) {
                                                    listener.onExitSuccess();
                                                } else if ("1".equals(msg)) {
                                                    listener.onExitSuccess();
                                                }
                                            }
                                            @Override
                                            public void onFail(String msg) { }
                                            @Override
                                            public void onCancel(String msg) { }
                                        });
                                        // The host hears of the failure at once, while the dialog
                                        // stays up until its own result arrives.
                                        listener.onInitFail("strong tips,init fail");
                                        return;
                                    case "3": // 禁止游戏
                                        CenterWebViewDialog exitDialog =
                                        CenterWebViewDialog.newInstance((Activity) mContext, url,
                                                ToastClass.getInstance((Activity) mContext),CenterWebViewDialog.WEB_TYPE_INITDLG,CenterWebViewDialog.DIALOG_TYPE1);
                                        // Outside taps and back are both disabled, so this dialog
                                        // closes only through its own result. Only "1" then calls
                                        // onExitSuccess.
                                        exitDialog.setCancelableOutside(false);
                                        exitDialog.setCancelableAll(false);
                                        exitDialog.setListener(new DialogListener() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                if ("1".equals(msg)) {
                                                    listener.onExitSuccess();
                                                }
                                            }
                                            @Override
                                            public void onFail(String msg) { }
                                            @Override
                                            public void onCancel(String msg) { }
                                        });
                                        listener.onInitFail("strong tips,init fail");
                                        return;
                                    case "4":
                                        CenterWebViewDialog.newInstance((Activity) mContext, url,
                                                ToastClass.getInstance((Activity) mContext),CenterWebViewDialog.WEB_TYPE_INITDLG,CenterWebViewDialog.DIALOG_TYPE2);
                                        break;
                                    case "5": // 直接回调InitSuccess
                                        // Only the first deviceno is kept. If the cache already
                                        // holds "A" and the server sends "B", the cache stays "A".
                                        if(TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno())){ CacheHelper.getInstance().setDeviceno(deviceno); }
                                        dataEntity.setMsg("success");
                                        listener.onInitSuccess(JsonHelper.bean2json(dataEntity));
                                        // Requests the init-time popup only after the host has
                                        // received onInitSuccess.
                                        PopupManager.getInstance().requestActiveData(mContext,PopupManager.POPUP_TYPE_INIT);
                                        return;
                                    default:
                                        break;
                                }
                            }
                            // 回调InitSuccess
                            if(TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno())){ CacheHelper.getInstance().setDeviceno(deviceno); }
                            dataEntity.setMsg("success");
                            listener.onInitSuccess(JsonHelper.bean2json(dataEntity));
                            PopupManager.getInstance().requestActiveData(mContext,PopupManager.POPUP_TYPE_INIT);
                        }
                    } else {
                        //失败错误码errcode
                        JLog.e(TAG, "init fail: "+msg);
                        // A non-200 status reaches the host only as the text "false". The server
                        // message goes to the log.
                        listener.onInitFail("false");
                            }
                        } catch (JSONException e) {
                JLog.e(TAG, "init fail: ",e);
                listener.onInitFail("false");
            }
        }

        @Override
        public void onFailed(HttpClientError error) {
            JLog.e(TAG, "init fail: "+error.messages);
            listener.onInitFail("false");
        }
    });
        //初始化客服系统
        CustomeServiceManager.getInstance().qyInit(mContext);
}
    //检测到是模拟器弹出框
    private void emuDialog() {
        // Posted through a main-looper Handler, so the dialog is built on the UI thread whatever
        // thread delivers the init reply.
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Both texts are resources looked up by name, "emulator_tip" and "exit". The one
                // button logs an exit event and then ends the app, so an emulator cannot continue.
                JZDialog.showCancelBtnDialog(mContext, false, mContext.getString(InflaterUtils.getIdByName(mContext, "string", "emulator_tip")), mContext.getString(InflaterUtils.getIdByName(mContext, "string", "exit")), new JZDialog.OnOneBtnListener() {
                    @Override
                    public void onBtn(String btnText) {
                        HashMap<String, Object> exmap = new HashMap<>();
                        exmap.put("key", "exit");
                        AnalyticsManager.exitGame(mContext,exmap);
                        //退出游戏
                        AppUtils.exitApp(JZYXApplication.getApplication());
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });
    }
    /**
     * 打开浮标
     */
    private void startFloatingView() {
        // Does nothing before mContext is set or on the wxandroid route. The remaining checks run
        // on the UI thread.
        if((Activity)mContext == null || isWXLOGIN){ return; }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips when nobody is logged in or the pop dialog is showing. The icon must stay
                // hidden while the dialog is up, and dialogOpen's visibility listener restores it
                // on close.
                if (!JZInfo.getInstance().getIsLogined() || mPopWebViewDialog.isVisible()) { return; }
                JLog.d(TAG, "startFloating");
                // The same manager is fetched on every resume, and its background and click
                // callback are rebound each time.
                floatViewManager = FloatViewManager.getInstance(mContext);

                String sdkver = JZInfo.getInstance().getChannelInfo() == null ? JZAPI.API_VERSION_DEFAULT : JZInfo.getInstance().getChannelInfo().getVer();
                String ver = TextUtils.isEmpty(sdkver) ? "" : Utils.getStrIndex(sdkver, ".", 2);
                String drawableName  = "jzyx_float_icon";
                // Uses the same version rule as getDefaultDialogData to choose the drawable name
                // and size, 50 for the "8" case and 48 otherwise.
                if(JZInfo.getInstance().getIsInited() && "8".equals(ver)){
                    drawableName  = "jzyx_icon_float_hb";
                    floatViewManager.setBg((Activity) mContext,drawableName, 50);
                }else{
                    floatViewManager.setBg((Activity) mContext, drawableName, 48);
                }
                floatViewManager.setCallback(new FloatViewManager.FloatViewCallback() {
                    @Override
                    public void onViewClick() {
                        dialogOpen();
                    }
                });
                // Once the user has hidden the icon in showAreaDialog, resume and login no longer
                // make it visible.
                if (!isHide) { floatViewManager.setViewVisibility((Activity) mContext, View.VISIBLE); }
            }
        });
    }

    /**
     * 关闭浮标
     */
    private void stopFloatingView() {
        // When isHide is true the icon was already set GONE by showAreaDialog, so nothing needs to
        // be done.
        if(floatViewManager != null && !isHide){
            floatViewManager.setViewVisibility((Activity)mContext, View.GONE);
        }
    }

    /**
     * 打开弹窗
     */
    public void dialogOpen(){
        // The fragment is shown only once. The listeners below are rebound on every call, so the
        // latest switch-login callback always applies.
        if(!mPopWebViewDialog.isAdded())
            mPopWebViewDialog.show(((Activity)mContext).getFragmentManager(),"tab_dialog");
        mPopWebViewDialog.setSwitchLoginListener(mSwitchLoginListener);
        mPopWebViewDialog.setListener(new DialogListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String error) {
                JLog.e(TAG, "pop dialog fail: " + error);
            }

            @Override
            public void onCancel(String result) {
                JLog.d(TAG, "pop dialog cancel");
            }
        });
        mPopWebViewDialog.setVisibilityListener(new PopWebViewDialog.VisibilityListener() {
            @Override
            public void visibility(boolean isVisible) {
                // When the dialog closes while someone is logged in, the icon is set visible. In
                // every other case it is hidden, unless isHide already took it away.
                if(!isVisible && JZInfo.getInstance().getIsLogined()){
                    floatViewManager.setViewVisibility((Activity)mContext, View.VISIBLE);
                }else{
                    if(!isHide){
                        floatViewManager.setViewVisibility((Activity) mContext, View.GONE);
                    }
                }
            }

            @Override
            public void dotVisibility(boolean hidden) {
                JLog.d(TAG,"dotVisibility：" + hidden);
                assert floatViewManager != null;
                // The dialog reports whether its red-packet dot is hidden: hidden hides the icon's
                // dot, and otherwise it is shown.
                if(hidden){
                    floatViewManager.setDotVisibility((Activity) mContext, View.INVISIBLE,true);
                }else{
                    floatViewManager.setDotVisibility((Activity) mContext, View.VISIBLE,false);
                }
            }

        });
    }

    // 注册
    public void register(HashMap<String, Object> params){
    }

    /**
     * 请求登录（登陆框提示等）
     *
     */
    public void  login(SDKListener listener) {
        // Requires a successful init parse, including the tips "2" and "3" cases, because those
        // mark JZInfo inited before they fail.
        if(!JZInfo.getInstance().getIsInited()){
            JLog.e(TAG,"not init");
            listener.onLoginFail("fail,not init");
            return;
        }
        String gameId = JZInfo.getInstance().getSdkInfo().getGid();
        String ctype = "";
        if(JZInfo.getInstance().getChannelInfo()!=null)
            ctype = JZInfo.getInstance().getChannelInfo().getCtype();
        // Without a gid from the SDK info, login fails at once with "fail".
        if(TextUtils.isEmpty(gameId)){ JLog.e(TAG,"sdk params null");
            listener.onLoginFail("fail"); return;
        }
        // An empty gtype skips the route choice and opens the web login dialog directly.
        String gtype = JZInfo.getInstance().getInitInfo().getGtype();
        if(TextUtils.isEmpty(gtype)){
            doLoginDialog("",gameId,ctype,listener);
            return;
        }
        switch (gtype){
            // "nvandroid" and any unknown gtype share this route. Auto-login needs a cached uid
            // and token, the auto flag set, and no switch pending. Example: after switchLogout
            // sets switched to true, the dialog is shown.
            case "nvandroid": // 默认登录接口
            default:
                isWXLOGIN =false;
                String uid = CacheHelper.getInstance().getUid();
                String token = CacheHelper.getInstance().getUserToken();
                boolean isAuto = CacheHelper.getInstance().isAutoLogin();
                boolean isSwitched = CacheHelper.getInstance().isSwitched();
                if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && isAuto && !isSwitched){
                    autoLogin(gameId,ctype,uid,token,listener);
                }else{
                    doLoginDialog("",gameId,ctype,listener);
                }
                break;
            case "wxandroid": // 微信登录接口
                isWXLOGIN =true;
                // Starts the external activity flow. Its result comes back through
                // onActivityResult with request code 200.
                doLoginAuth(gameId,ctype,listener);
                break;
        }

    }
    /**
     * 获取是否是自动登录
     *
     */
    private void getIsAutoLogin(){
        // Called after a dialog login to ask the server whether the cached uid and token may log
        // in automatically next time. It only updates the cached auto-login flag and never changes
        // the login state or calls a listener.
        String sdkver = JZInfo.getInstance().getChannelInfo() == null ? JZAPI.API_VERSION_DEFAULT : JZInfo.getInstance().getChannelInfo().getVer();
        String uid = CacheHelper.getInstance().getUid();
        String token = CacheHelper.getInstance().getUserToken();
        // Nothing is asked without both cached credentials. The log line is the only trace.
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)){ JLog.e(TAG,"get is autolog error, uid or token null");return; }
        HashMap<String, Object> lmap = new HashMap<>();
        lmap.put("gid", JZInfo.getInstance().getInitInfo().getGid());
        lmap.put("uid", uid); lmap.put("access_token", token);
        // Without channel info ctype is empty, as sdkver above falls back to "1.1".
        lmap.put("ctype", JZInfo.getInstance().getCtype());
        lmap.put("phone_model", CacheHelper.getInstance().getPhoneModel());
        lmap.put("type", JZAPI.API_TYPE);
        lmap.put("sdkver", sdkver);
        lmap.put("deviceno", CacheHelper.getInstance().getDeviceno());
        lmap.put("imei", CacheHelper.getInstance().getImei());
        lmap.put("androidid", CacheHelper.getInstance().getAndroidid());
        lmap.put("oaid", CacheHelper.getInstance().getOaid());
        lmap.put("ver", JZAPI.LOGIN_API_VER);
        HttpClient.getInstance().httpPost(mContext, JZAPI.API_AUTOLOGIN, lmap, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                String strData = (String) data;
                //异步请求成功
                try {
                    JSONObject json = new JSONObject(strData);
                    JLog.d(TAG, "auto Login: json:" + json);
                    int code = json.optInt("statusCode",0);
                    json.optString("message");
                    // A status of 0 means the field is missing, and it is ignored silently.
                    // Positive codes other than 200 are only logged.
                    if (code > 0) {
                        switch (code) {
                            case 200:
                                JSONObject dataJSon = json.getJSONObject("data");
                                String uid = dataJSon.optString("uid");
                                String token = dataJSon.optString("access_token");
                                boolean is_auto = dataJSon.optBoolean("is_auto_login",false);
                                if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)){
                                    String localUid = CacheHelper.getInstance().getUid();
                                    String localToken = CacheHelper.getInstance().getUserToken();
                                    // The server flag is stored only when the reply echoes exactly
                                    // the cached uid and token. Otherwise auto-login is forced
                                    // off, so the next login shows the dialog.
                                    if(uid.equals(localUid) && token.equals(localToken)){
                                        CacheHelper.getInstance().setAutoLogin(is_auto);
                                    }else{
                                        //不是自动登录
                                        CacheHelper.getInstance().setAutoLogin(false);
                                        JLog.e(TAG,"is autologin error: local diff");
                                    }
                                }
                                break;
                            default:
                                JLog.e(TAG,"is autologin error: params diff");
                                break;

                        }
                    }
                }catch (JSONException e){
                    JLog.e(TAG,"is autologin error: ",e);
                }
            }
            @Override
            public void onFailed(HttpClientError error) {
                JLog.e(TAG,"is autologin error: http error"+error.messages);
            }
        });
    }
    /**
     * 实现自动登录
     *
     */
    private void autoLogin(String gameId, String ctype, String uid, String token, SDKListener listener) {
        // Keeps the listener so that onAuthResult, which also reads this field, reports to the
        // most recent caller.
        mThirdAuthListener = listener;
        // If a session is already active, success is reported again with the cached uid and token
        // and no request is sent.
        if(JZInfo.getInstance().getIsLogined()){
            JLog.d(TAG,"autoLogin");
            SDKUser user = new SDKUser(uid,token);
            listener.onLoginSuccess(user);
        }else{
            String sdkver = JZInfo.getInstance().getChannelInfo() == null ? JZAPI.API_VERSION_DEFAULT : JZInfo.getInstance().getChannelInfo().getVer();
            // The welcome toast uses the cached account name, shown before the server has
            // confirmed the credentials.
            Toast.makeText(mContext,CacheHelper.getInstance().getAccount()+",欢迎进入游戏",Toast.LENGTH_SHORT).show();
            HashMap<String, Object> lmap = new HashMap<>();
            lmap.put("gid",gameId); lmap.put("uid",uid); lmap.put("access_token",token); lmap.put("ctype",ctype);
            lmap.put("phone_model", CacheHelper.getInstance().getPhoneModel());
            lmap.put("type",JZAPI.API_TYPE);
            lmap.put("sdkver",sdkver); lmap.put("deviceno", CacheHelper.getInstance().getDeviceno());
            lmap.put("imei", CacheHelper.getInstance().getImei());
            lmap.put("androidid", CacheHelper.getInstance().getAndroidid());
            lmap.put("oaid", CacheHelper.getInstance().getOaid());
            lmap.put("ver", JZAPI.LOGIN_API_VER);
            HttpClient.getInstance().httpPost(mContext, JZAPI.API_AUTOLOGIN, lmap, new HttpClient.HttpResponseListener() {
                @Override
                public void onFailed(HttpClientError error) {
                    listener.onLoginFail("autoLogin error: "+error.messages);
                }
                @Override
                public void onSucceed(Object data) {
                    String strData = (String) data;
                    //异步请求成功
                    try {
                        JSONObject json = new JSONObject(strData);
                        JLog.d(TAG, "auto Login: json:" + json);
                        int code = json.optInt("statusCode",0);
                        json.optString("message");
                        if (code > 0) {
                            switch (code) {
                                case 200:
                                    JSONObject dataJSon = json.getJSONObject("data");
                                    String uid = dataJSon.optString("uid");
                                    String token = dataJSon.optString("access_token");
                                    boolean is_auto = dataJSon.optBoolean("is_auto_login",false);
                                    if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)){
                                        String localUid = CacheHelper.getInstance().getUid();
                                        String localToken = CacheHelper.getInstance().getUserToken();
                                        // A mismatch still completes this login. It only turns
                                        // auto-login off for the next time.
                                        if(uid.equals(localUid) && token.equals(localToken)){
                                            CacheHelper.getInstance().setAutoLogin(is_auto);
                                        }else{
                                            //不是自动登录
                                            CacheHelper.getInstance().setAutoLogin(false);
                                            JLog.e(TAG,"autologin error: local diff");
                                        }
                                        
                                        // Built from the reply's uid and token, with the cached
                                        // account as username. The logged-in flag is set before
                                        // startFloatingView, which checks it on the UI thread.
                                        UserEntity userEntity = new UserEntity();
                                        userEntity.setGid(JZInfo.getInstance().getSdkInfo().getGid() + "");
                                        userEntity.setUid(uid);
                                        userEntity.setToken(token);
                                        userEntity.setUsername(CacheHelper.getInstance().getAccount());
                                        JZInfo.getInstance().setIsLogined(true);
                                        JZInfo.getInstance().setUserInfo(userEntity);

                                        SDKUser user = new SDKUser(uid,token);
                                        HashMap<String, Object> amap = new HashMap<>();
                                        amap.put("uid",uid);
                                        amap.put("account",CacheHelper.getInstance().getAccount());
                                        AnalyticsManager.login(mContext,amap);

                                        startFloatingView();//打开浮标
                                        HeartBeatManager.start();//开启心跳

                                        // Uses the dotUrl from init. requestDotData returns at
                                        // once on the wxandroid route.
                                        requestDotData(JZInfo.getInstance().getInitInfo().getDotUrl(),uid,gameId,ctype);
                                        listener.onLoginSuccess(user);
                                        // The login popup is skipped when LoginClass recorded the
                                        // registration popup type during a dialog login.
                                        if(JZInfo.getInstance().getInitInfo().getReg_popup() != PopupManager.POPUP_TYPE_REG){
                                            PopupManager.getInstance().requestActiveData(mContext,PopupManager.POPUP_TYPE_LOGIN);
                                        }
                                    }else{
                                        JLog.e(TAG,"core params error");
                                        listener.onLoginFail("fail");
                                    }
                                    break;
                                // The server asked for a full login, so the auto flag is cleared
                                // and the same listener continues in the web dialog.
                                case 300: //需要登陆
                                    CacheHelper.getInstance().setAutoLogin(false);
                                    doLoginDialog("",gameId,ctype,listener);
                                    break;
                                default:
                                    listener.onLoginFail("false");
                                    break;

                            }
                        }
                    }catch (JSONException e){
                        JLog.e(TAG,"autologin respose json  fail: ",e);
                        listener.onLoginFail("false");
                    }

                }
            });
        }
    }

    /**
     * 切换登录
     *
     */
    public void switchLogin(SDKListener listener) {
        // Only tears the session down and reports success. No login UI opens, and the host's next
        // login call shows the dialog because the switched flag is now set.
        switchLogout();
        listener.onSwitchSuccess();
    }

    /**
     * Takes effect the next time dialogOpen runs, because it is passed to the pop dialog there.
     */
    public void setSwitchLoginCallback(SwitchLoginCallback listener){
        mSwitchLoginListener = listener;
    }

    /**
     * Reads gparams from init, decodes it through Utils.decodeToString and parses it with Gson
     * into a string map. For "wxandroid" it starts the package's .wxapi.WXEntryActivity with appId
     * and appSecret extras. An empty gparams or gtype returns without any listener callback.
     */
    private void doLoginAuth(String gameId, String ctype, SDKListener listener){
        mThirdAuthListener = listener;

        String gparams = JZInfo.getInstance().getInitInfo().getGparams();
        String gtype = JZInfo.getInstance().getInitInfo().getGtype();
        if(TextUtils.isEmpty(gparams)){ return; }
        String deData = Utils.decodeToString(gparams);
        HashMap<String, String> map = new Gson().fromJson(deData, new TypeToken<HashMap<String, String>>(){}.getType());

        if(TextUtils.isEmpty(gtype)){ return; }

        switch (gtype) {
            case "wxandroid":
                String appID = map.get("appId");
                String appSecret = map.get("appSecret");

                // The activity class name is formed from the host package name, with any '/'
                // turned into '.', plus the fixed suffix.
                String pkgName = ((Activity)mContext).getPackageName().replace('/', '.').trim();
                Intent intent = new Intent();
                intent.setClassName(((Activity)mContext), pkgName + ".wxapi.WXEntryActivity");
                intent.putExtra("appId", appID);
                intent.putExtra("appSecret", appSecret);
                ((Activity)mContext).startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    // 微信登录结果
    private void onAuthResult(int resultCode,final Intent intent) {
        // Continues only for result code 200 with data and a stored listener. Any other case
        // silently drops the login attempt.
        if(resultCode != 200 || mThirdAuthListener == null || intent == null){ return; }
        String code = intent.getStringExtra("code");
        JSONObject json = new JSONObject();
        try {
            json.put("code",code);
            Map<String, Object> amap = new HashMap<>();
            // The activity's code is wrapped in a JSON string under params, with plat set to 1,
            // for the third-party auth request.
            amap.put("plat", 1);
            amap.put("params", json.toString());
            amap.put("gid", JZInfo.getInstance().getSdkInfo().getGid() + "");
            // String concatenation turns a null into the text "null". For example, a missing ctype
            // is sent as "null" rather than left out.
            amap.put("ctype", JZInfo.getInstance().getCtype() + "");
            amap.put("deviceid",  JZInfo.getInstance().getInitInfo().getDeviceID() + "");
            amap.put("deviceno",  JZInfo.getInstance().getInitInfo().getDeviceNo() + "");
            HttpClient.getInstance().httpPost(mContext, JZAPI.API_TRI_AUTH, amap, new HttpClient.HttpResponseListener() {
                @Override
                public void onSucceed(Object data) {
                    String strData = (String) data;
                    //异步请求成功
                    try {
                        JSONObject json = new JSONObject(strData);
                        JLog.d(TAG, "onActivityResult: wxlogin success:" + json);

                        int code = json.optInt("statusCode",0);
                        json.optString("message");
                        if (code > 0) {
                            switch (code) {
                                case 200:
                                    JSONObject dataJSon = json.getJSONObject("data");
                                    String uid = dataJSon.optString("uid");
                                    String token = dataJSon.optString("token");
                                    String name = dataJSon.optString("username");
                                    String addict_url = dataJSon.optString("addict_url");
                                    nickname = dataJSon.optString("nickname");
                                    avatar = dataJSon.optString("avatar");
                                    // An empty addict_url completes the login here. A non-empty
                                    // one opens that URL in the login dialog, whose success
                                    // finishes the login instead.
                                    if (TextUtils.isEmpty(addict_url)) {
                                        if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)){
                                            UserEntity userEntity = new UserEntity();
                                            userEntity.setGid(JZInfo.getInstance().getSdkInfo().getGid() + "");
                                            userEntity.setUid(uid);
                                            userEntity.setToken(token);
                                            userEntity.setUsername(name);
                                            // Unlike the dialog route, this branch writes no
                                            // credentials to CacheHelper and starts neither the
                                            // icon nor the heartbeat.
                                            JZInfo.getInstance().setIsLogined(true);
                                            JZInfo.getInstance().setUserInfo(userEntity);
                                            SDKUser user = new SDKUser(uid,token);
                                            user.setNickname(nickname);
                                            user.setAvatar(avatar);
                                            mThirdAuthListener.onLoginSuccess(user);
                                            if(JZInfo.getInstance().getInitInfo().getReg_popup() != PopupManager.POPUP_TYPE_REG){
                                                PopupManager.getInstance().requestActiveData(mContext,PopupManager.POPUP_TYPE_LOGIN);
                                            }
                                        }else{
                                            JLog.e(TAG,"core params error");
                                            mThirdAuthListener.onLoginFail("fail");
                                            // Breaking out of the switch here also skips the
                                            // registration report below.
                                            break;
                                        }

                                    } else {
                                        doLoginDialog(addict_url,JZInfo.getInstance().getSdkInfo().getGid(),JZInfo.getInstance().getCtype(),mThirdAuthListener);
                                    }
                                    //注册上报（wx具备上报）
                                    HashMap<String, Object> amap = new HashMap<>();
                                    amap.put("uid",uid);
                                    amap.put("status",1);
                                    amap.put("method","auto");
                                    AnalyticsManager.register(amap);
                                    break;
                                default:
                                    mThirdAuthListener.onLoginFail("false");
                                    break;
                            }
                        }
                    }catch (JSONException e){
                        JLog.e(TAG,"autologin respose json  fail: ",e);
                        mThirdAuthListener.onLoginFail("false");
                    }

                }
                @Override
                public void onFailed(HttpClientError error) {
                    JLog.e(TAG,"autologin respose http fail: "+error.messages);
                    mThirdAuthListener.onLoginFail("false");
                }
            });
        }catch (JSONException e){
            JLog.e(TAG,"autologin request json  fail: ",e);
            mThirdAuthListener.onLoginFail("fail");
            e.printStackTrace();
        }

    }

    /**
     * Opens the web login dialog, with back and outside taps disabled, at addict_url or at
     * JZAPI.API_LOGIN plus query parameters. On success it caches the credentials, marks the
     * session logged in, starts the icon, heartbeat and red-dot request, and reports to the
     * listener.
     */
    private void doLoginDialog(String addict_url,String gameId,String ctype,SDKListener listener){
        String sdkver = JZInfo.getInstance().getChannelInfo() == null ? JZAPI.API_VERSION_DEFAULT : JZInfo.getInstance().getChannelInfo().getVer();
        HashMap<String, Object> lmap = new HashMap<>();
        lmap.put("gid",gameId); lmap.put("ctype",ctype); lmap.put("sdkver",sdkver); lmap.put("ver",JZAPI.LOGIN_API_VER);
        lmap.put("deviceid",JZInfo.getInstance().getInitInfo().getDeviceID());
        lmap.put("deviceno",JZInfo.getInstance().getInitInfo().getDeviceNo());

        // An empty addict_url builds JZAPI.API_LOGIN with gid, ctype, sdkver, ver, deviceid and
        // deviceno appended. Otherwise the given URL is used as it is.
        String url = TextUtils.isEmpty(addict_url) ? HttpClient.getAppendUrl(JZAPI.API_LOGIN, lmap) : addict_url;
        LoginClass loginClass = LoginClass.getInstance((Activity) mContext);
        // Records the popup type from the login page on InitEntity. The success handler reads it
        // to skip the login popup when it equals POPUP_TYPE_REG.
        loginClass.setOnRequestPopupListener(new LoginClass.OnRequestPopupListener() {
            @Override
            public void onPopupListener(int type) {
                InitEntity initInfo = JZInfo.getInstance().getInitInfo();
                if(initInfo != null){
                    initInfo.setReg_popup(type);
                }
            }
        });
        CenterWebViewDialog loginDialog = CenterWebViewDialog.newInstance((Activity) mContext, url, loginClass,CenterWebViewDialog.WEB_TYPE_LOGIN,CenterWebViewDialog.DIALOG_TYPE1);
        loginDialog.setCancelableOutside(false); //点击其他区域不关闭弹窗
        loginDialog.setCancelableAll(false); //禁用back
        loginDialog.setListener(new DialogListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject dataJSon = new JSONObject(data);
                        // getString throws when a key is missing, so method, uid, token and
                        // username are all required. A missing key ends in onLoginFail("fail")
                        // through the catch.
                        dataJSon.getString("method");
                        String uid = dataJSon.getString("uid");
                        String token = dataJSon.getString("token");
                        String name = dataJSon.getString("username");
                        //防沉迷相关配置
                        dataJSon.optBoolean("game_addict", false);//是否开启了防沉迷
                        dataJSon.optBoolean("game_verify", true);//是否开启了实名认证
                        if(!TextUtils.isEmpty(uid) &&  !TextUtils.isEmpty(token)){
                            // Caching the credentials with switched false re-enables the
                            // auto-login route in login for the next session.
                            CacheHelper.getInstance().setAccount(name);
                            CacheHelper.getInstance().setUid(uid);
                            CacheHelper.getInstance().setUserToken(token);
                            CacheHelper.getInstance().setSwitched(false);
                            UserEntity userEntity = new UserEntity();
                            userEntity.setGid(gameId);
                            userEntity.setUid(uid);
                            userEntity.setToken(token);
                            userEntity.setUsername(name);
                            JZInfo.getInstance().setIsLogined(true);
                            JZInfo.getInstance().setUserInfo(userEntity);
                            SDKUser user = new SDKUser(uid,token);
                            // On the wxandroid addict-url route, the nickname and avatar saved by
                            // onAuthResult are passed on to the host.
                            if(isWXLOGIN){
                                user.setAvatar(avatar);
                                user.setNickname(nickname);
                            }

                            startFloatingView();//打开浮标
                            HeartBeatManager.start();//开启心跳
                            //请求红点接口
                            requestDotData(JZInfo.getInstance().getInitInfo().getDotUrl(),uid,gameId,ctype);
                            listener.onLoginSuccess(user);
                            if(JZInfo.getInstance().getInitInfo().getReg_popup() != PopupManager.POPUP_TYPE_REG){
                                PopupManager.getInstance().requestActiveData(mContext,PopupManager.POPUP_TYPE_LOGIN);
                            }
                        }else{
                            JLog.e(TAG,"core params error");
                            listener.onLoginFail("fail");
                            return;
                        }
                    }catch (JSONException e){
                        JLog.e(TAG,"core json error: ",e);
                        listener.onLoginFail("fail");
                    }
                    // Also reached after the JSON catch. getIsAutoLogin then returns early if
                    // nothing was cached, so only a completed login triggers the auto-login query.
                    if(!CacheHelper.getInstance().isAutoLogin()){
                        getIsAutoLogin();
                    }
                }else{
                    JLog.e(TAG,"core params null");
                    listener.onLoginFail("fail");
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onLoginFail(msg);
            }

            @Override
            public void onCancel(String msg) {
                // Cancel reports onLoginCancel with no message, and the session state is left
                // unchanged.
                listener.onLoginCancel();
            }
        });

    }

    /**
     * 发起支付
     * @param params 支付参数
     * @param listener 结果回调
     */
    public void pay(PayParams params, SDKListener listener) {
        // Without a logged-in session pay returns silently, without calling the listener.
        if(!JZInfo.getInstance().getIsLogined()){ return; }

        
        if(params==null){ JLog.e(TAG,"pay params null"); listener.onPayFail("fail"); return; }
        int money = params.getPrice();
        // A price of 0 or below fails at once. For example, 0 gives onPayFail("fail").
        if(money <= 0){ JLog.e(TAG,"pay money null"); listener.onPayFail("fail"); return; }
        String gameId = JZInfo.getInstance().getSdkInfo().getGid();

        String deviceno = "";
        String imei = "";
        String androidid = "";
        String oaid = "";
        // The device fields are read only when CacheHelper was set up. Otherwise they stay "" and
        // are left out below.
        if(CacheHelper.getIsInited()){
            deviceno =  CacheHelper.getInstance().getDeviceno();
            imei =  CacheHelper.getInstance().getImei();
            androidid = CacheHelper.getInstance().getAndroidid();
            oaid =  CacheHelper.getInstance().getOaid();
        }
        if(TextUtils.isEmpty(gameId)){ JLog.e(TAG,"sdkparams null"); listener.onPayFail("fail"); return; }
        if(!JZInfo.getInstance().getIsInited()){ JLog.e(TAG,"not init");
            listener.onPayFail("fail,not init"); return; }

        String sdkver = JZInfo.getInstance().getChannelInfo() == null ? "1.1" : JZInfo.getInstance().getChannelInfo().getVer();
        // The payment handler receives the listener and params before the dialog opens, because it
        // completes the payment once the dialog returns a tn.
        XzzfPayClass payClass = XzzfPayClass.getInstance((Activity) mContext);
        payClass.setListener(listener);
        payClass.setPayParams(params);

        HashMap<String, Object> lmap = new HashMap<>();
        // All four device fields are sent only together, and only when a deviceno is known.
        if(!TextUtils.isEmpty(deviceno)){
            lmap.put("deviceno",deviceno); lmap.put("imei",imei);
            lmap.put("androidid",androidid); lmap.put("oaid",oaid);
        }
        lmap.put("gid",gameId);
        lmap.put("ctype",JZInfo.getInstance().getCtype());
        lmap.put("sdkver",sdkver);
        lmap.put("money",""+money);
        lmap.put("uid",JZInfo.getInstance().getUserInfo().getUid());
        lmap.put("token",JZInfo.getInstance().getUserInfo().getToken());
        lmap.put("sid",params.getServerId());
        lmap.put("sname",params.getServerName());
        lmap.put("rid",params.getRoleId());
        lmap.put("rlevel",""+params.getRoleLevel());
        lmap.put("pid",params.getProductId());
        lmap.put("pname",params.getProductName());
        lmap.put("pdesc",params.getProductDesc());
        lmap.put("extend",params.getExtension());
        // Every order field travels as a query parameter on the payment page URL.
        String url = HttpClient.getAppendUrl(JZAPI.API_PAY, lmap);

        JZInfo.getInstance().getInitInfo().setReg_popup(2);
            CenterWebViewDialog payDialog = CenterWebViewDialog.newInstance((Activity) mContext, url, XzzfPayClass.getInstance((Activity) mContext),"ipaynow",3);
            payDialog.setCancelListener(new CenterWebViewDialog.CancelListener() {
                @Override
                public void cancel() {
                    JLog.d(TAG,"setCancelListener pay cancel");
                    listener.onPayCancel();
                }
            });
            payDialog.setListener(new DialogListener() {
                @Override
                public void onSuccess(String data) {
                    // The heartbeat is updated on every dialog outcome: success, failure and
                    // cancel.
                    HeartBeatManager.update();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject dataJSon = new JSONObject(data);
                            // The tn value is required. A missing key throws into the catch, and
                            // an empty value fails.
                            String tn = dataJSon.getString("tn");
                            if (TextUtils.isEmpty(tn)) {
                                String error = "pay core params error";
                                JLog.e(TAG, error);
                                listener.onPayFail("fail");
                            } else {
                                // A dialog_attr of 1 selects mode 1 on the payment handler. Any
                                // other value, including a missing one, selects 0.
                                int dialog_attr = dataJSon.optInt("dialog_attr",0);
                                if(dialog_attr == 1){
                                    payClass.setPayAttr(1);
                                }else{
                                    payClass.setPayAttr(0);
                                }
                                // The one-argument URLDecoder.decode uses the platform default
                                // charset. For example, "a%3Db" becomes "a=b" before payRequest.
                                payClass.payRequest(URLDecoder.decode(tn));
                            }
                        }catch(JSONException e){
                            String error = "pay core json error: ";
                            JLog.e(TAG,error,e);
                            listener.onPayFail("fail");
                        }
                    }else{
                        String error = "core params null";
                        JLog.e(TAG,error);
                        listener.onPayFail("fail");
                    }
                }

                @Override
                public void onFail(String msg) {
                    HeartBeatManager.update();
                    JLog.e(TAG,msg);
                    listener.onPayFail(msg);
                }

                @Override
                public void onCancel(String msg) {
                    HeartBeatManager.update();
                    JLog.d(TAG,"pay cancel");
                    listener.onPayCancel();
                }
            });

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Amount",lmap.get("money"));
                    map.put("ProductID",lmap.get("pid"));
                    map.put("ProductName",lmap.get("pname"));
                    map.put("ProductDesc",lmap.get("pdesc"));
                    map.put("GameServerId",lmap.get("sid"));
                    map.put("GameServerName",lmap.get("sname"));
                    map.put("RoleId",lmap.get("rid"));
                    JLog.d(TAG,"pay request sumit analytics,data: "+map.get("Amount"));
                    AnalyticsManager.payRequest(mContext,map);
                }
            });
    }

    /**
     *  注销
     *
     */
    public void logout(SDKListener listener){
        // Clears the session first, then hides the icon, stops the heartbeat and reports success.
        // Cached credentials and the switched flag are left alone, so the next login may
        // auto-login.
        JZInfo.getInstance().release();
        stopFloatingView();//关闭浮标
        HeartBeatManager.stop();//关闭心跳
        listener.onLogoutSuccess();

        AnalyticsManager.logout(mContext,null);
        // 停止提交用户信息
        Unicorn.logout();
    }

    /**
     * The same teardown as logout, plus setting switched, so login opens the dialog. The icon is
     * reset to x 0 and y 15 dp, for example 45 px at density 3.
     */
    public void switchLogout(){
        stopFloatingView();//关闭浮标
        HeartBeatManager.stop();//关闭心跳
        JZInfo.getInstance().release();

        AnalyticsManager.logout(mContext,null);

        CacheHelper.getInstance().setSwitched(true);
        if(floatViewManager!=null){
            floatViewManager.setXY((Activity) mContext, 0, DensityUtil.dip2px(mContext, 15));
        }
        // 停止提交用户信息
        Unicorn.logout();
    }

    /**
     *  退出游戏
     *
     */
    public void exitGame(SDKListener listener){
        // Asks for confirmation first. Cancel only calls onExitCancel, and confirm tears down the
        // session and calls onExitSuccess.
        AlertDialog.Builder alertDialog = JZDialog.dialog(mContext);
        alertDialog.setMessage("是否退出游戏？");
        alertDialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {//添加退出按钮
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> exmap = new HashMap<>();
                exmap.put("key", "exit");
                AnalyticsManager.exitGame(mContext,exmap);
                //终止浮标和心跳
                HeartBeatManager.stop();//关闭心跳
                JZInfo.getInstance().release();
                // isHide is cleared before stopFloatingView, because that method does nothing
                // while isHide is true. The icon is then reliably set GONE.
                isHide = false;
                stopFloatingView();
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExitSuccess();
                    }
                });
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onExitCancel();
            }
        });
        alertDialog.show();
    }

    /**提交游戏信息到服务器
     *
     */
    public void submitGameInfo(RoleExtraData extraData) {
        // Requires a logged-in session, since the uid comes from JZInfo's user info.
        if(!JZInfo.getInstance().getIsLogined()){ JLog.e(TAG,"submit error,not login"); return; }
        String gid = JZInfo.getInstance().getSdkInfo().getGid();
        String uid = JZInfo.getInstance().getUserInfo().getUid();

        Map<String, Object> jzmap = new HashMap<>();
        jzmap.put("gid", gid);
        jzmap.put("uid", uid);
        jzmap.put("sid", extraData.getServerID());
        jzmap.put("sname", extraData.getServerName());
        jzmap.put("roleid",extraData.getRoleID());
        jzmap.put("rolename",extraData.getRoleName());
        jzmap.put("rolelevel", extraData.getRoleLevel());
        jzmap.put("roletype", extraData.getDataType());
        jzmap.put("guild", extraData.getGuild());
        jzmap.put("viplevel", extraData.getVipLevel());
        HttpClient.getInstance().httpPost(mContext, JZAPI.INTERFACE_SUBMIT, jzmap, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                JLog.d(TAG,"submi success:"+data.toString());
                // The heartbeat is updated on both reply outcomes. Only success records the role
                // id and requests the level-up popup.
                HeartBeatManager.update();
                UserEntity userEntity = JZInfo.getInstance().getUserInfo();
                if(userEntity!=null)
                    userEntity.setRoleid(extraData.getRoleID());
                PopupManager.getInstance().requestActiveData(mContext,PopupManager.POPUP_TYPE_LEVELUP);
            }

            @Override
            public void onFailed(HttpClientError error) {
                JLog.d(TAG,"submi fail"+error.messages);
                HeartBeatManager.update();
            }
        });

        // 上报CP角色登录信息
        HashMap<String, Object> map = new HashMap<>();
        // The analytics report is built and sent right away, without waiting for the server reply
        // above.
        map.put("GameServerId",extraData.getServerID());
        map.put("GameServerName",extraData.getServerName());
        map.put("RoleId",extraData.getRoleID());
        map.put("RoleName",extraData.getRoleName());
        map.put("RoleLevel",extraData.getRoleLevel());
        map.put("guild",extraData.getGuild());
        map.put("dataType",extraData.getDataType());
        map.put("totalConSume",extraData.getTotalConSume());
        map.put("totalRecharge",extraData.getTotalRecharge());
        map.put("vipLevel",extraData.getVipLevel());
        AnalyticsManager.submitGameInfo(mContext,map);
    }

    /**
     * Wraps XXPermissions for the host. A null callback is allowed and simply drops the result.
     */
    public static void getPermission(Activity activity, String[] permission,IPermissionListener callback){
        XXPermissions.with(activity)
                .permission(permission)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if(callback!=null){ callback.hasPermission(granted,all); }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if(callback!=null){ callback.noPermission(denied,never); }
                    }
                });
    }

    /**
     * Below API 23 (M) permissions are granted at install time, so true is returned without
     * checking.
     */
    public static boolean hasPermission(Context ctx, String[] permission){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        return XXPermissions.hasPermission(ctx,permission);
    }

    // 配置项生命周期处理 start

    public void onPause() {
        // The icon is hidden on pause and restored on resume. startFloatingView repeats its login
        // and dialog checks on the UI thread.
        stopFloatingView();//关闭浮标
        AnalyticsManager.pauseAll(mContext);
    }
    public void onResume() {
        startFloatingView();//打开浮标
        AnalyticsManager.resumeAll(mContext);
    }
    public void onRestart(){
        AnalyticsManager.restartAll(mContext);
    }
    public void onStart(){

        // onStart and onRestart both call restartAll on the analytics managers.
        AnalyticsManager.restartAll(mContext);
    }
    public void onStop(){
        AnalyticsManager.stopAll(mContext);
    }
    /**
     * AnalyticsManager.getInstance still works here because mContext is static and survives the
     * instance being dropped.
     */
    public void onDestroy(){
        // Only the instance, with its isInited guard, is dropped. Static context and OAID stay in
        // place.
        mInstance = null;
        AnalyticsManager.getInstance(mContext).destroy();
    }
    public void onNewIntent(Intent intent) {
        AnalyticsManager.onNewIntentAll(intent);
    }

    /**
     * Request code 100 goes to the pop dialog and 200 to the third-party auth result. Every result
     * is also forwarded to analytics.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 100:
                if(mPopWebViewDialog!=null){ mPopWebViewDialog.onActivityResult(requestCode,resultCode,data); }
                break;
            case 200:
                onAuthResult(resultCode,data);
                break;
        }
        AnalyticsManager.onActivityResult(requestCode,resultCode,data);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        AnalyticsManager.onConfigurationChanged(newConfig);
    }
    public void onRestoreInstanceState(Bundle savedInstanceState){
        AnalyticsManager.onRestoreInstanceState(savedInstanceState);
    }
    public void onSaveInstanceState(Bundle outState){
        AnalyticsManager.onSaveInstanceState(outState);
    }

    // 配置项生命周期处理 end

    public String getOaid(){
        // Returns null until init has either read the cache or received the helper callback.
        return mOaid;
    }

    /**
     * Posts uid, gid and ctype to the dotUrl from init. The reply sets the icon's auto-hide flag,
     * the red dot and the dialog menus. Regardless of the reply, it also sets the customer-service
     * user and installs the hidden drop area. The wxandroid route skips all of it.
     */
    private void requestDotData(String url,final String uid,String gid,String ctype){
        if(isWXLOGIN){ return; }
        Map<String, Object> amap = new HashMap<>();
        amap.put("uid",uid); amap.put("gid",gid); amap.put("ctype",ctype);
        HttpClient.getInstance().httpPost(mContext, url, amap, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                RedDotEntity redDotEntity = JsonHelper.json2bean(data.toString(), RedDotEntity.class);
                // Only status 200 is applied. Any other status just logs the server message, and
                // an HTTP failure is ignored.
                if (redDotEntity.getStatusCode() == 200) {
                    String hide_dayStr = redDotEntity.getHide_day();
                    if(!TextUtils.isEmpty(hide_dayStr)){
                        // The value is read as seconds. For example, "86400" gives 86,400,000 ms,
                        // which is one day.
                        long hide_day = Long.valueOf(hide_dayStr) * 1000L; // 毫秒
                        String userId = CacheHelper.getInstance().getUid();
                        // The uid passed in is compared with the cached one. A different user
                        // restarts the hide timer from now.
                        if(!TextUtils.equals(uid,userId)){
                            JLog.d(TAG,"切换用户>>");
                            CacheHelper.getInstance().setHideViewTime(System.currentTimeMillis());
                        }
                        // A stored time of 0 means the timer never started, so it starts now and
                        // elapsed is about 0.
                        if(CacheHelper.getInstance().getHideViewTime() == 0){
                            CacheHelper.getInstance().setHideViewTime(System.currentTimeMillis());
                        }
                        long elapsed = System.currentTimeMillis() - CacheHelper.getInstance().getHideViewTime();
                        // Example: the timer started two days ago and hide_day is one day, so
                        // elapsed is greater and the icon is flagged for auto-hide.
                        if(elapsed > hide_day){
                            //大于指定时间，需要隐藏浮标
                            floatViewManager.setIsDartHide(true);
                        }else{
                            floatViewManager.setIsDartHide(false);
                        }
                    }
                    // 1:显示，0：隐藏
                    if(redDotEntity.getIs_show_red() == 1){
                        floatViewManager.setDotVisibility((Activity)mContext,View.VISIBLE,false);
                    }else{
                        floatViewManager.setDotVisibility((Activity)mContext,View.INVISIBLE,true);
                    }
                    mPopWebViewDialog.setRedDotData(redDotEntity.getMenus(),floatViewManager);
                } else {
                    JLog.e(TAG,redDotEntity.getMessage());
                }
            }
            @Override
            public void onFailed(HttpClientError error) {}
        });
        //设置客服系统的角色信息
        CustomeServiceManager.getInstance().setQYUser(mContext,uid);

        // Queued on the UI thread right away, without waiting for the dot reply.
        if((Activity)mContext!= null)
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds a 150 x 150 dp hidden drop area at the bottom-right of the decor view,
                    // in place of the one an earlier call added.
                    FrameLayout decorView = (FrameLayout) ((Activity)mContext).getWindow().getDecorView();
                    HiddenAreaView hiddenAreaView = new HiddenAreaView(mContext);
                    hiddenAreaView.setVisibility(View.GONE);
                    hiddenAreaView.setBackgroundColor(Color.TRANSPARENT);
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.height = DensityUtil.dip2px(mContext,150);
                    layoutParams.width =  DensityUtil.dip2px(mContext,150);
                    layoutParams.gravity = Gravity.RIGHT| Gravity.BOTTOM;
                    decorView.removeView(mHiddenAreaView);
                    decorView.addView(hiddenAreaView, layoutParams);
                    mHiddenAreaView = hiddenAreaView;
                    // The drag listener slides the drop area in or out and tracks whether the icon
                    // lies over it. A release over the area asks whether to hide the icon.
                    floatViewManager.setOnDartListener(new FloatViewManager.OnDartListener() {
                        @Override
                        public void onDartListener(boolean isDart, boolean isUp, boolean isShow) {
                            if(isShow){
                                if(isDart){
                                    Utils.bottomMoveToViewLocation(hiddenAreaView, 500);
                                }else{
                                    Utils.moveToViewBottom(hiddenAreaView, 500);
                                }

                                // 浮标拖入右下角隐藏区域
                                int x1 = wm.getDefaultDisplay().getWidth() - hiddenAreaView.getWidth();
                                int y1 = wm.getDefaultDisplay().getHeight() - hiddenAreaView.getHeight();
                                int x2 = (int) floatViewManager.getJzFloatLayout().getX();
                                int y2 = (int) floatViewManager.getJzFloatLayout().getY();
                                if(x2 > x1 && y2 > y1){
                                    // Inside the area it collapses, and the icon turns transparent
                                    // while dragging. On release the icon becomes opaque again and
                                    // the hide dialog opens.
                                    hiddenAreaView.setH_W(0,0);
                                    hiddenAreaView.setInvalidate();
                                    floatViewManager.setAlpha((Activity) mContext, 0);
                                    if(isUp){
                                        floatViewManager.setAlpha((Activity) mContext, 1);
                                        showAreaDialog();
                                    }
                                }else{
                                    // Outside the area it returns to 50 by 50 and the icon stays
                                    // opaque.
                                    hiddenAreaView.setH_W(50,50);
                                    hiddenAreaView.setInvalidate();
                                    floatViewManager.setAlpha((Activity) mContext, 1);
                                }

                                // On release the area always slides back down, whether or not the
                                // hide dialog opened.
                                if(isUp){
                                    Utils.moveToViewBottom(hiddenAreaView, 500);
                                }

                            }

                        }
                    });
                }
            });

    }

    private void showAreaDialog(){
        // Shown only when the layout allows hiding and the icon is not already hidden. The
        // positive button carries the cancel label and only dismisses. The negative button carries
        // the confirm label and hides the icon.
        if(floatViewManager.getJzFloatLayout().getShowHide() && !floatViewManager.getJzFloatLayout().isHidden()){
            JZDialog.dialog(mContext)
                    .setCancelable(false)
                    .setMessage("点击确认隐藏，我将在下次游戏时回归")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    floatViewManager.setViewVisibility((Activity) mContext, View.GONE);
                    // The flag lives only on this instance. exitGame, or a new JZCore after
                    // onDestroy, makes the icon eligible to show again.
                    isHide = true;
                }
            }).create().show();
        }
    }

    /**
     *  点击流程
     * @param num 行为主键 1:点击红包 2:点击充值 3:请求用户信息 4:登录成功 5:支付成功 6:游戏初始化
     */
    public void requestPopup(int num){
        // Forwards the action key unchanged to PopupManager with the stored context.
        PopupManager.getInstance().requestActiveData(mContext,num);
    }

	/**
        *  打开浮标
        * @param tap_name tab 标签URL
        *  游戏方如果请求打开服务或者专区，参数为对应页面URL
        */
        public void openFloatView(String tap_name){
            // Requires a logged-in session outside the wxandroid route. The tab is selected 500 ms
            // later on the main looper, after dialogOpen has started showing the dialog.
            if(!JZInfo.getInstance().getIsLogined() || isWXLOGIN){ return; }
            dialogOpen();
            new Handler(mContext.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mPopWebViewDialog.setCurrentItem(tap_name);
                    }
                }
                ,500
            );
        }

        /**
        * 打开客服页面
        *  */
        public void jumpCustomerService(){
            // Requires a logged-in session. If the customer-service library is not yet initialised
            // it is set up first, then the service page opens with the configured group id.
            if(!JZInfo.getInstance().getIsLogined()){ JLog.e(TAG,"not login");
                return;
            }

            if(!Unicorn.isInit()){
                JLog.d(TAG,"no isInit ");
                CustomeServiceManager.getInstance().qyInit(mContext);
            }
            CustomeServiceManager.getInstance().openServiceActivity(mContext, CustomeServiceManager.getInstance().getServiceGroupId());
        }
}
