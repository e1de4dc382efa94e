/*
 * Fetches the popups configured for one trigger type from the server and shows each eligible one
 * as a web dialog over the calling Activity. requestActiveData first checks the type's on/off flag
 * in the init info, then builds a signed parameter map and posts it to JZAPI.API_POPUP. The
 * success callback walks the returned entries. For each shown entry it works out a remaining
 * display count from CacheHelper, refills that count when the server's date, reset mode or total
 * changes, and skips the entry when nothing is left. It then builds the dialog URL with user
 * parameters, shows the dialog and stores the count minus one. The popupNum and event_name fields
 * are shared across calls, and destroy drops the singleton.
 */
package com.zensatra.sdk.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.ActiveEntity;
import com.zensatra.sdk.entity.InitEntity;
import com.zensatra.sdk.entity.PopupEntity;
import com.zensatra.sdk.entity.UserEntity;
import com.zensatra.sdk.widget.ActiveDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupManager implements IManager{
    public static String TAG = "PopupManager";
    /**
     * Lazily created by getInstance; destroy sets it back to null so the next getInstance builds a
     * new manager.
     */
    private static PopupManager instance;

    private PopupManager(){
    }

    public static PopupManager getInstance() {
        if (null == instance) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Fragment tag passed to ActiveDialog.show.
     */
    public static String POPUP_DIALOG_MARK = "active_dialog";
    /**
     * Cache key prefixes: POPUP_TYPE plus a template id stores the last seen reset mode, and
     * POPUP_NUM plus a template id stores the last seen server total.
     */
    public static final String POPUP_TYPE = "popup_type";
    public static final String POPUP_NUM = "popup_num";

    /**
     * Type codes double as 1-based positions in tip_status: type N reads character N-1, so
     * POPUP_TYPE_PAY reads character index 1.
     */
    public static final int POPUP_TYPE_XT = 1;
    public static final int POPUP_TYPE_PAY = 2;
    public static final int POPUP_TYPE_LEVELUP = 3;
    public static final int POPUP_TYPE_LOGIN = 4;
    public static final int POPUP_TYPE_REG = 5;
    public static final int POPUP_TYPE_INIT = 6;

    /**
     * Overwritten on each request from the type; a type outside 1..6 leaves the previous request's
     * value in place.
     */
    private String event_name = "";
    /**
     * Remaining display count for the entry currently being processed, recomputed on every loop
     * iteration.
     */
    private int popupNum;

    public void requestActiveData(final Context mContext,int type) {
        final InitEntity initInfo = JZInfo.getInstance().getInitInfo();
        if(initInfo==null || TextUtils.isEmpty(initInfo.getTip_status())){
            return;
        }
        String tipStates = initInfo.getTip_status();
        if(TextUtils.isEmpty(tipStates)){
            return;
        }
        // Takes exactly one character, so type must lie between 1 and the string length or
        // substring throws; e.g. type 3 with "110101" yields "0" and the method returns early.
        String onOff = tipStates.substring(type - 1, type);
        JLog.d(TAG,"requestActiveData num:"+type+">>>>tip_status:"+tipStates+">>>>>>>>>onOff:"+onOff);
        if(onOff.equals("0")){//关闭
            return;
        }
        //开启获取数据
        switch (type){
            case POPUP_TYPE_XT:event_name="xt";break;
            case POPUP_TYPE_PAY:event_name="pay";break;
            case POPUP_TYPE_LEVELUP:event_name="levelup";break;
            case POPUP_TYPE_LOGIN:event_name="login";break;
            case POPUP_TYPE_REG:event_name="reg";break;
            case POPUP_TYPE_INIT:event_name="init";break;
        }

        // Request parameters; they are all put before the sign is computed so that the signature
        // covers them.
        final Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("gid",initInfo.getGid());
        map.put("template_id", initInfo.getPopups_template_id());
        map.put("ctype", JZInfo.getInstance().getCtype());
        map.put("event_name", event_name);
        ActiveEntity.ExtBean mExtBean=new ActiveEntity.ExtBean();
        mExtBean.setSdk_ver(JZAPI.SDK_VERSION);
        map.put("ext", JsonHelper.bean2json(mExtBean));

        // Optional fields are added only when non-empty, so they take part in the signed string
        // only when present.
        String cgid = CacheHelper.getInstance().getCgid();
        if(!TextUtils.isEmpty(cgid)){
            map.put("cgid", cgid);
        }

        final UserEntity userInfo = JZInfo.getInstance().getUserInfo();
        if(userInfo!=null && !TextUtils.isEmpty(userInfo.getMhtOrderNo())){
            map.put("order_id", userInfo.getMhtOrderNo());
        }
        if(userInfo!=null && !TextUtils.isEmpty(userInfo.getUid())){
            map.put("uid", userInfo.getUid());
        }
        if(userInfo!=null && !TextUtils.isEmpty(userInfo.getRoleid())){
            map.put("role_id", userInfo.getRoleid());
        }
        String urlParam = Utils.formatUrlParam(map, "utf-8", true);
        // The sign is the MD5 of the formatted parameter string with a fixed suffix, and it is
        // added last, so it is not part of its own input.
        map.put("sign", Utils.encodeToMD5(urlParam+ "SIGN_KEY_PLACEHOLDER"));

        JLog.d(TAG,"requestActiveData params:"+map.toString());
        // Final local copy lets the async callback use this request's event name even if a later
        // request overwrites event_name.
        final String eventName = event_name;
        HttpClient.getInstance().httpPost(mContext, JZAPI.API_POPUP, map, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                JLog.d(TAG,"data:"+data.toString());
                PopupEntity popupEntity = JsonHelper.json2bean(data.toString(), PopupEntity.class);
                // Only status 200 is handled; any other status shows nothing.
                if (popupEntity.getStatus() == 200) {
                    List<PopupEntity.DataBean> dataBeanList = popupEntity.getData();
                    //后台弹窗倒序，SDK取值设置顺序
                    Collections.reverse(dataBeanList);
                    // Iterates the list after reversing it, so entries are shown in the opposite
                    // of the server's order.
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        PopupEntity.DataBean popupEntityData = dataBeanList.get(i);
                        //判断是否展示
                        boolean is_show = popupEntityData.isIs_show();
                        if (is_show){
                            //总次数
                            String times = popupEntityData.getTimes();
                            //总次数重置方式（1:everyday）
                            int times_ways = popupEntityData.getTimes_ways();
                            String serDate = popupEntityData.getDate();
                            String template_id = popupEntityData.getTemplate_id();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            simpleDateFormat.format(new Date());

                            boolean isLogined = JZInfo.getInstance().getIsLogined();
                            // A times of "0" means no limit: the counting block is skipped and
                            // nothing is decremented after showing. An empty times is read as a
                            // total of 0.
                            if (!TextUtils.equals(times, "0")) {
                                int num = 0;
                                if (!TextUtils.isEmpty(times)) {
                                    num = Integer.parseInt(times);
                                }
                                //获取本地保存的总次数
                                if (isLogined) {
                                    // Logged-in counts are keyed by uid + event name + template
                                    // id, and logged-out counts by "init_popup" + template id; num
                                    // is the default when nothing is stored yet.
                                    popupNum = CacheHelper.getInstance().getPopupNum(userInfo.getUid() + eventName + popupEntityData.getTemplate_id(), num);
                                }else{
                                    popupNum = CacheHelper.getInstance().getInitPopupNum("init_popup"+popupEntityData.getTemplate_id(), num);
                                }

                                //判断总次数重置时间是否相同（每个总次数各自的日期）
                                String dateKey = "date" + (isLogined ? userInfo.getUid() + eventName : "init_popup") + template_id;
                                // Example key: uid "42", event "login", template "7" gives
                                // "date42login7"; logged out, it gives "dateinit_popup7".
                                String popupDate = CacheHelper.getInstance().getPopupDate(dateKey, "");
                                JLog.d(TAG,"popupType popupDate:"+popupDate+">>>"+serDate);
                                // With daily reset (times_ways 1), an empty stored date or one
                                // that differs from the server's date refills the count to num and
                                // stores the server date.
                                if(times_ways==1&&(TextUtils.isEmpty(popupDate)||!TextUtils.equals(popupDate,serDate))){
                                    //时间不等，从新存储
                                    popupNum=num;
                                    CacheHelper.getInstance().setPopupDate(dateKey,serDate);
                                }

                                //获取本地保存的重置方式
                                int ways = CacheHelper.getInstance().getPopupNum(POPUP_TYPE + template_id, 0);
                                // The reset mode is cached per template only, not per user or
                                // event, so a mode change refills the count for whichever user
                                // triggers it first.
                                JLog.d(TAG,"popupType ways:"+ways+">>>"+times_ways);
                                //判断总次数重置方式是否相同
                                if(!TextUtils.equals(String.valueOf(ways),String.valueOf(times_ways))){
                                    //不等重新赋值，重置方式变化总次数也变化
                                    popupNum=num;
                                    // A changed reset mode refills the count and records the new
                                    // mode, e.g. under key "popup_type7".
                                    CacheHelper.getInstance().setPopupNum(POPUP_TYPE + template_id, times_ways);
                                }

                                //获取本地保存的接口总次数
                                int allNum = CacheHelper.getInstance().getPopupNum(POPUP_NUM + template_id, 0);
                                // Compares the cached server total with the current one; e.g.
                                // cached 3 and server 5 refills popupNum to 5 and caches 5.
                                JLog.d(TAG,"popupType allNum:"+allNum+">>>"+num);
                                //判断总次数是否相同
                                if(!TextUtils.equals(String.valueOf(allNum),String.valueOf(num))){
                                    //不等重新赋值
                                    popupNum=num;
                                    CacheHelper.getInstance().setPopupNum(POPUP_NUM + template_id, num);
                                }

                                // After the refills, a count of 0 or less skips the entry; e.g.
                                // total 3 with 1 left stored shows once, stores 0, and the next
                                // request skips it.
                                if(popupNum<1){
                                    continue;
                                }
                            }
                            // Sizes arrive as percentages: "35" becomes 0.35 of the window;
                            // missing values keep the 0.35 width and 0.85 height defaults.
                            String size_x = popupEntityData.getSize_x();//百分比*100
                            String size_y = popupEntityData.getSize_y();

                            float x = 0.35f;//窗口的宽比例
                            float y = 0.85f;//    高比例
                            if (!TextUtils.isEmpty(size_x)) {
                                x = Float.parseFloat(size_x) / 100;
                            }
                            if (!TextUtils.isEmpty(size_y)) {
                                y = Float.parseFloat(size_y) / 100;
                            }

                            // The URL comes from the entry's url, falling back to its content; an
                            // entry with neither shows no dialog and decrements nothing.
                            String url = "";
                            String redirect = popupEntityData.getRedirect();
                            if (TextUtils.isEmpty(url)) {
                                url = popupEntityData.getUrl();
                            }
                            if (TextUtils.isEmpty(url)) {
                                url = popupEntityData.getContent();
                            }
                            final boolean isCancelable = popupEntityData.isCancelable();
                            if (!TextUtils.isEmpty(url)) {
                                // Query parameters appended to the popup URL; uid, username and
                                // token are added only when user info exists.
                                Map<String, Object> params = new HashMap<>();
                                params.clear();
                                params.put("gid", initInfo.getGid());
                                String cgid = CacheHelper.getInstance().getCgid();
                                if (!TextUtils.isEmpty(cgid)) {
                                    params.put("cgid", cgid);
                                }
                                final UserEntity userInfo = JZInfo.getInstance().getUserInfo();
                                if (userInfo != null) {
                                    params.put("uid", userInfo.getUid());
                                    params.put("username", userInfo.getUsername());
                                    params.put("token", userInfo.getToken());
                                }
                                params.put("ctype", JZInfo.getInstance().getCtype());
                                params.put("sdk_ver",JZAPI.SDK_VERSION);

                                url = HttpClient.getAppendUrl(url, params);
                                // The redirect string is appended unencoded after "&".
                                if(!TextUtils.isEmpty(popupEntityData.getRedirect())) {
                                    url += "&" + redirect;
                                }
                                JLog.d(TAG,"x:"+x+">>>>>y:"+y+">>>>>url:"+url);

                                try {
                                    // mContext must be an Activity; a failed cast or show is
                                    // logged and the entry is skipped without touching its count.
                                    ActiveDialog activeDialog = ActiveDialog.newInstance(mContext, url, x, y, isCancelable);
                                    FragmentManager mFragmentManager = ((Activity) mContext).getFragmentManager();
                                    // Flushes pending fragment transactions so isAdded reflects
                                    // earlier show calls before a second show is attempted.
                                    mFragmentManager.executePendingTransactions();
                                    if (!activeDialog.isAdded()) {
                                        activeDialog.show(mFragmentManager,POPUP_DIALOG_MARK);
                                    }
                                }catch (Exception e){
                                    JLog.e(TAG,"show popup fail: "+e.getMessage());
                                    continue;
                                }

                                // The decrement happens only after the dialog was shown, and it is
                                // written under the same key the count was read from.
                                if (!TextUtils.equals(times, "0")) {//存在总次数
                                    if(isLogined){
                                        CacheHelper.getInstance().setPopupNum(userInfo.getUid() + eventName + popupEntityData.getTemplate_id(), popupNum - 1);
                                    }else {
                                        CacheHelper.getInstance().setInitPopupNum("init_popup"+popupEntityData.getTemplate_id(), popupNum - 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                // Failure only logs; no popup is shown.
                JLog.d(TAG,"data onFailed:"+error.messages);
            }
        });
    }

    @Override
    public void destroy() {
        // Only clears the singleton reference; the cached counts stay in CacheHelper.
        instance = null;
    }
}
