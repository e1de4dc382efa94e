/*
 * Shows a menu dialog whose tabs come from a JSON array given at construction; each tab loads its
 * URL, with user and channel query parameters added, into one JZWebView. initView drives setup: it
 * reports an analytics event, builds the tabs, exposes the PopDialogClass bridge to page scripts
 * and selects the first tab. Tab clicks, setCurrentItem and upServiceData all go through
 * selectTab. Red-dot counts arrive through setRedDotData and the bridge callbacks, and showRedDot
 * applies them to the tab badges and the floating button. A static field keeps one instance alive
 * until dismissal.
 */
package com.zensatra.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.DensityUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.common.widget.JZWebView;
import com.zensatra.common.widget.dialog.BaseDialogFragment;
import com.zensatra.common.widget.dialog.ViewHandlerListener;
import com.zensatra.common.widget.tab.JTabItem;
import com.zensatra.common.widget.tab.JTabLayout;
import com.zensatra.sdk.classes.PopDialogClass;
import com.zensatra.sdk.core.DialogListener;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.RedDotEntity;
import com.zensatra.sdk.entity.TabEntity;
import com.zensatra.sdk.entity.UserEntity;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.FloatViewManager;
import com.zensatra.sdk.open.JZYXApplication;
import com.zensatra.sdk.open.SwitchLoginCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopWebViewDialog extends BaseDialogFragment<PopWebViewDialog> {

    public static final String TAG = "PopWebViewDialog";
    public static final String TAB_TYPE_KF = "service";
    private static final String TAB_PAGE_VER = "3";
    /**
     * Cached instance returned by newInstance; onDismiss clears it, so only the next newInstance
     * call after a dismissal builds a dialog with new arguments.
     */
    private static PopWebViewDialog popWebViewDialog;
    private FrameLayout webContainer;
    private Configuration configuration;
    private JZWebView mPopWebView;
    private JTabLayout mTabLayout;
    /**
     * Red-dot state per tab; the entry at index i has tab id i and matches the entry at index i of
     * mTabItemList, both filled in initTabData.
     */
    private List<TabEntity> mTabBeanList;

    private static final String TAB_DATA_KEY_IDX = "idx";
    private static final String TAB_DATA_KEY_TITLE = "title";
    private static final String TAB_DATA_KEY_URL = "url";
    private static final String TAB_DATA_KEY_RES = "res";
    private static final String TAB_DATA_KEY_PARAMS = "params";
    private static final String TAB_DATA_KEY_MENU = "menu";
    /**
     * Tab JSON objects in display order, which is reversed idx order; selectTab reads them by tab
     * position.
     */
    private List<JSONObject> mTabItemList;
    private DialogListener mListener;
    private SwitchLoginCallback mSwitchLoginListener;
    /**
     * Updated only by the tab-bar listener; upServiceData reloads the tab at this position.
     */
    private int mCurrentPosition;
    private View mView;
    private int unreadCount;
    /**
     * True means the floating button's dot should be hidden; it is also handed to dotVisibility
     * when the dialog is dismissed.
     */
    private boolean hideRedPackageDot = true;
    private List<RedDotEntity.MenusBean> mDotData = new ArrayList<>();
    private FloatViewManager mFloatViewManager;//用于控制悬浮按钮红点
    private VisibilityListener mVisibilityListener;//控制显隐回调
    /**
     * Red count for the service menu. The NUM_TYPE_DEFAULT case falls back to it when there are no
     * unread messages. Set by setRedDotData and by a refresh callback for the service menu.
     */
    private int service_num;
    private PopDialogClass mDialogClass;
    private String mMethod;

    private String mDialogData;

    public PopWebViewDialog(PopDialogClass mDialogClass, String method, String mDialogData) {
        this.mDialogClass = mDialogClass;
        this. mMethod = method;
        this.mDialogData = mDialogData;
    }

    /**
     * Arguments are used only when no cached instance exists; while an earlier dialog is still
     * alive, the old instance is returned unchanged.
     */
    public static PopWebViewDialog newInstance(PopDialogClass mDialogClass, String method, String dialogData) {
        if (popWebViewDialog == null){
            popWebViewDialog = new PopWebViewDialog(mDialogClass, method, dialogData);
        }
        return popWebViewDialog;

    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // mVisibilityListener must be set before the dialog is shown or dismissed, since both
        // initView and this method call it without a null check.
        if (popWebViewDialog != null) popWebViewDialog = null;
        mVisibilityListener.visibility(false);
        mVisibilityListener.dotVisibility(hideRedPackageDot);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changedLayoutOrientation(newConfig);
    }

    /**
     * 根据布局方向设置布局位置
     */
    private void changedLayoutOrientation(Configuration newConfig) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        final int screenWidth = mDisplayMetrics.widthPixels;
        final int screenHeight = mDisplayMetrics.heightPixels;
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Orientation is chosen by comparing display pixel sizes, and newConfig is not read. For
        // example, 1080x2340 takes the bottom-sheet branch and 2340x1080 the start-edge branch.
        if (screenWidth < screenHeight) {//竖屏
            //底部
            lp.gravity = Gravity.BOTTOM;
            // The dimension is looked up by resource name and passed through dip2px before it
            // becomes the window height; the width is the full screen width.
            float d_h = mContext().getResources().getDimension(InflaterUtils.getIdByName(mContext(),"dimen","jzyx_popup_dialog_h"));
            lp.height = DensityUtil.dip2px(getActivity(),d_h);
            lp.width = screenWidth;     //获取屏幕的宽
            mWindow.setAttributes(lp);
            mWindow.setWindowAnimations(InflaterUtils.getIdByName(mContext(),"style","dialogAnimation_bt"));//动画效果
        } else {//横屏
            //起始边
            lp.gravity = Gravity.START;
            // The landscape case mirrors portrait: the height is the full screen height and the
            // width comes from a named dimension.
            float d_w = mContext().getResources().getDimension(InflaterUtils.getIdByName(mContext(),"dimen","jzyx_popup_dialog_v_w"));
            lp.height = screenHeight;    // 获取屏幕的高
            lp.width = DensityUtil.dip2px(getActivity(),d_w);
            mWindow.setAttributes(lp);
            mWindow.setWindowAnimations(InflaterUtils.getIdByName(mContext(),"style","dialogAnimation_lr"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(TAG, "onResume");
        // The window placement is applied again on each resume, because the dialog window's
        // attributes are only set in changedLayoutOrientation.
        configuration = mContext().getResources().getConfiguration();
        changedLayoutOrientation(configuration);
    }

    @Override
    protected int layoutRes() {
        configuration = mContext().getResources().getConfiguration();
        // The portrait layout is used only when the configuration says portrait; any other
        // orientation value gets the landscape layout.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? InflaterUtils.getIdByName(mContext(), "layout", "jzyx_pop_webview_dialog") : InflaterUtils.getIdByName(mContext(), "layout", "jzyx_pop_webview_dialog_v");
    }

    @Nullable
    @Override
    protected View layoutView() {
        return null;
    }

    @Nullable
    @Override
    protected ViewHandlerListener viewHandler() {
        return null;
    }

    @Override
    public void onViewCreated(@NotNull final View view, @Nullable final Bundle savedInstanceState) {
        // The window stays non-focusable until the show listener runs; that listener makes it
        // focusable again and applies the fullscreen and immersive system UI flags.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 设置Dialog全屏(状态栏也会隐藏)
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // 只有第一次显示对话框后才能操作
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(@NotNull View view) {
        mView = view;
        // The analytics event is sent each time the view is initialised, before any tab data is
        // parsed.
        reportData();
        unreadCount = Unicorn.getUnreadCount();
        mTabLayout = view.findViewById(InflaterUtils.getIdByName(mContext(), "id", "popTabBar"));
        webContainer = view.findViewById(InflaterUtils.getIdByName(mContext(), "id", "popWebView_layout"));
        mPopWebView = new JZWebView(getActivity());
        mPopWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(mPopWebView);

        // initTabData needs mTabLayout, and initWebData needs both mPopWebView and webContainer,
        // so both calls must come after the view lookups above.
        initTabData();
        initWebData();
        mTabLayout.setOnItemSelectedListener(new JTabLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(JTabItem tabItem, int previousPosition, int currentPosition) {
                // Clicking the current tab again does nothing, so the first page load needs the
                // explicit selectTab(0) below.
                if (previousPosition != currentPosition) {
                    mCurrentPosition = currentPosition;
                    selectTab(currentPosition);
                }
            }
        });
        mTabLayout.setCurrentItem(0);
        selectTab(0);
        mVisibilityListener.visibility(true);
        // This is reset before showRedDot so that only menus that still have positive counts can
        // turn the floating dot back on.
        hideRedPackageDot = true;
        showRedDot(NUM_TYPE_DEFAULT, TAB_TYPE_KF, unreadCount);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebData(){
        if (mPopWebView != null){
            // The bridge object is exposed to page scripts under the name given by mMethod.
            mPopWebView.addJavascriptInterface(mDialogClass, mMethod);
        }
        mDialogClass.setOnReduceRedDotListener(new PopDialogClass.OnReduceRedDotListener() {
            @Override
            public void onDotListener(String menu, int reduce_num) {
                hideRedPackageDot = true;
                // The reduce count is subtracted from the stored count for that menu; for example,
                // 3 stored and 1 reduced leaves 2.
                showRedDot(NUM_TYPE_REDUCE, menu, reduce_num);
            }

            @Override
            public void onDotAllListener(String menu, int allRedNum) {
                hideRedPackageDot = true;
                // Storing the service total here keeps the NUM_TYPE_DEFAULT fallback in step with
                // what the page reported.
                if (TextUtils.equals(TAB_TYPE_KF, menu)) service_num = allRedNum;
                showRedDot(NUM_TYPE_REFRESH, menu, allRedNum);
            }
        });

        // Gives the bridge a back reference to this dialog and the web container.
        mDialogClass.setDialog(this, webContainer);
    }

    private void reportData() {
        HashMap<String,Object> amap = new HashMap<String,Object>();
        amap.put("event_name", "awaken_float");
        amap.put("androidid", CacheHelper.getInstance().getAndroidid());
        amap.put("imei", CacheHelper.getInstance().getImei());
        amap.put("ctype",JZInfo.getInstance().getCtype());
        amap.put("gid", JZInfo.getInstance().getInitInfo().getGid());
        amap.put("deviceno", CacheHelper.getInstance().getDeviceno());
        // uid is added only when a user is logged in and user info exists; all other fields are
        // always sent.
        if (JZInfo.getInstance().getIsLogined()&&JZInfo.getInstance().getUserInfo()!=null){
            amap.put("uid", JZInfo.getInstance().getUserInfo().getUid());
        }
        amap.put("url", JZAPI.API_REPORT);
        AnalyticsManager.KBIEvent(mContext(), amap);
    }

    private void initTabData() {
        mTabBeanList = new ArrayList<>();
        mTabBeanList.clear();
        mTabItemList = new ArrayList<>();
        mTabItemList.clear();
        try {
            JSONArray mData = new JSONArray(mDialogData);
            for (int i = 0; i < mData.length(); i++) {
                JSONObject item = mData.getJSONObject(i);
                // Each item is inserted at its own idx, so every idx must be no larger than the
                // list size at that point; items with idx 0,1,2 in any order that keeps this rule
                // give [i0,i1,i2]. A larger idx throws, and the catch below then leaves only the
                // tabs built so far.
                mTabItemList.add(item.getInt(TAB_DATA_KEY_IDX), item);
                JLog.d(TAG, "json idx: " + item.get(TAB_DATA_KEY_IDX) + " title: " + item.get(TAB_DATA_KEY_TITLE));
            }
            // 反转
            Collections.reverse(mTabItemList);

            // After the reverse, [i0,i1,i2] becomes [i2,i1,i0], so tab 0 shows the item with the
            // highest idx.
            for (int i = 0; i < mTabItemList.size(); i++) {
                JSONObject item = mTabItemList.get(i);
                String itemRes_selected = "jzyx_btn_home_" + item.getString(TAB_DATA_KEY_RES) + "_select";
                String itemRes_normal = "jzyx_btn_home_" + item.getString(TAB_DATA_KEY_RES) + "_normal";
                String item_title = item.getString(TAB_DATA_KEY_TITLE);
                JTabItem tabItem = new JTabItem.Builder(mContext())
                        .titleTextBold(true)
                        .titleTextSize(DensityUtil.dip2px(mContext(), 4))
                        .titleNormalColor(InflaterUtils.getIdByName(mContext(), "color", "tab_title"))
                        .titleSelectedColor(InflaterUtils.getIdByName(mContext(), "color", "tab_title_selected"))
                        .create(InflaterUtils.getDrawable(mContext(), itemRes_normal), InflaterUtils.getDrawable(mContext(), itemRes_selected), item_title);
                mTabLayout.addItem(tabItem);

                //for red dot
                TabEntity mTab = new TabEntity();
                // optString gives an empty menu name when the key is absent; such a tab never
                // matches a red-dot menu.
                mTab.setTabName(item.optString(TAB_DATA_KEY_MENU));
                // The tab id equals the display position, which showRedDot uses to find the badge
                // item.
                mTab.setTabId(i);
                mTabBeanList.add(mTab);
            }

        } catch (Exception e) {
            // Any missing key or bad JSON stops tab building here. Tabs already added stay, and
            // tabs after the failing one are never created.
            JLog.e(TAG, "json error: ", e);

        }
    }

    /**
     * 选中不同的tab，显示对应的H5页面
     */
    public void selectTab(int tabIdx) {
        JLog.d(TAG, "selectTab:" + tabIdx);
        // An empty list means parsing failed or the data had no items; nothing is loaded.
        if (mTabBeanList.isEmpty()) {
            JLog.e(TAG, "TabSelect error: no tab data");
            return;
        }
        // Every branch below fills parameters from the user info, so no page loads before login.
        if (JZInfo.getInstance().getUserInfo() == null) {
            JLog.e(TAG, "TabSelect error: no user info");
            return;
        }
        try {
            JSONObject item = mTabItemList.get(tabIdx);
            String item_url = item.getString(TAB_DATA_KEY_URL);
            if (TextUtils.isEmpty(item_url)) {
                JLog.e(TAG, "TabSelect error: item url error: " + item_url);
                return;
            }
            UserEntity userInfo = JZInfo.getInstance().getUserInfo();
            ChannelEntity channelInfo = JZInfo.getInstance().getChannelInfo();
            Map<String, Object> lmap = new HashMap<String, Object>();
            lmap.clear();
            // A params object in the tab data is a template: keys present but empty are filled
            // from the user or channel info, while filled keys and extra keys pass through
            // unchanged.
            if (item.has(TAB_DATA_KEY_PARAMS)) {
                JSONObject item_params = item.getJSONObject(TAB_DATA_KEY_PARAMS);
                Map<String, Object> paramsMap = JsonHelper.json2map(item_params.toString());
                if (paramsMap != null && !paramsMap.isEmpty()) {
                    lmap = paramsMap;
                    // For example, params {"gid":"","uid":"7"} becomes gid set to the user's gid,
                    // uid kept as "7", and new_ver "3".
                    if (paramsMap.containsKey("gid") && TextUtils.isEmpty(paramsMap.get("gid").toString())) {
                        lmap.put("gid", userInfo.getGid());
                    }
                    if (paramsMap.containsKey("uid") && TextUtils.isEmpty(paramsMap.get("uid").toString())) {
                        lmap.put("uid", userInfo.getUid());
                    }
                    if (paramsMap.containsKey("username") && TextUtils.isEmpty(paramsMap.get("username").toString())) {
                        lmap.put("username", userInfo.getUsername());
                    }
                    if (paramsMap.containsKey("ctype") && TextUtils.isEmpty(paramsMap.get("ctype").toString()) && channelInfo != null) {
                        lmap.put("ctype", channelInfo.getCtype());
                    }
                    // new_ver is added only in this branch and the no-params branch; an empty or
                    // unparseable params object falls to the else branch below, which adds no
                    // new_ver.
                    lmap.put("new_ver", TAB_PAGE_VER);
                } else {
                    // type is sent only by the default branches; a params template gets it only if
                    // the page data lists it.
                    lmap.put("gid", userInfo.getGid());
                    lmap.put("uid", userInfo.getUid());
                    lmap.put("username", userInfo.getUsername());
                    if (channelInfo != null) {
                        lmap.put("type", channelInfo.getGos());
                        lmap.put("ctype", channelInfo.getCtype());
                    }
                }

            } else {
                // When no params key exists, the full default set is sent, including new_ver.
                lmap.put("gid", userInfo.getGid());
                lmap.put("uid", userInfo.getUid());
                lmap.put("username", userInfo.getUsername());
                if (channelInfo != null) {
                    lmap.put("type", channelInfo.getGos());
                    lmap.put("ctype", channelInfo.getCtype());
                }
                lmap.put("new_ver", TAB_PAGE_VER);
            }

            // cgid is added only when the cache holds a non-empty value.
            String cgid = CacheHelper.getInstance().getCgid();
            if (TextUtils.isEmpty(cgid)){
                JLog.d(TAG, "cgid is null");
            } else {
                lmap.put("cgid", cgid);
            }

            // 选取要上传服务导数量
            TabEntity tabEntity = mTabBeanList.get(tabIdx);
            // Only the tab whose menu is the service menu reports the unread count to its page.
            if (TextUtils.equals(tabEntity.getTabName(), TAB_TYPE_KF)){
                lmap.put("unread_num", unreadCount);
            }

            // The query map is appended to the tab's URL, and the result replaces the current
            // page.
            String url = HttpClient.getAppendUrl(item_url, lmap);
            JLog.d(TAG, url);
            mPopWebView.loadUrl(url);
        } catch (Exception e) {
            // Any failure, such as a bad index or a missing url key, is logged and leaves the
            // current page showing.
            JLog.e(TAG, "error:" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JLog.d(TAG, "resultCode:" + requestCode);
        // Only handles result 200 for request 100 with data present; the returned code is posted
        // together with the current user's uid and gid.
        if (resultCode == 200 && requestCode == 100 && data != null && JZInfo.getInstance().getUserInfo() != null) {
            UserEntity userEntity = JZInfo.getInstance().getUserInfo();
            String uid = userEntity.getUid();
            String gid = userEntity.getGid();
            String code = data.getStringExtra("code");

            Map<String,Object> amap = new HashMap<String,Object>();
            // Prefixing with an empty string turns a missing extra into the text "null" instead of
            // a null value.
            amap.put("code", "" + code);
            amap.put("uid", uid);
            amap.put("gid", gid);
            HttpClient.getInstance().httpPost(getActivity(), JZAPI.API_BINDING, amap, new HttpClient.HttpResponseListener() {

                @Override
                public void onSucceed(Object data) {
                    String strData = (String) data;
                    String msg;
                    try {
                        JSONObject json = new JSONObject(strData);
                        JLog.d(TAG, "onActivityResult: json:" + json);
                        int code = json.optInt("statusCode", 0);
                        msg = json.optString("message");
                        // statusCode 200 reloads the page. Other positive codes keep the server
                        // message, and a zero or missing code replaces it with the binding-failure
                        // text.
                        if (code > 0) {
                            switch (code) {
                                case 200:
                                    mPopWebView.reload();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            JLog.e(TAG, "onActivityResult: json error: " + json);
                            msg = "绑定失败";
                        }
                    } catch (JSONException e) {
                        JLog.e(TAG, "onActivityResult json error ", e);
                        msg = "绑定失败";
                    }
                    JLog.d(TAG, "onActivityResult: toast:" + msg);
                    // 消息内容作为JS字符串字面量转义后再拼接
                    String js = "document.getElementById('bindTips').style.display = 'block';"
                            + "document.getElementById('bindTips').innerHTML=" + JSONObject.quote(msg) + ";"
                            + "void(0);";
                    assert mPopWebView != null;
                    // evaluateJavascript is called on KitKat and later; older versions run the
                    // same script through a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mPopWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        mPopWebView.loadUrl("javascript:" + js);
                    }
                }

                @Override
                public void onFailed(HttpClientError error) {
                    // A failed request only logs; the page receives no tip.
                    JLog.e(TAG, "onActivityResult error: " + error.messages);
                }
            });
        }
    }

    public void setRedDotData(List<RedDotEntity.MenusBean> menus, FloatViewManager mFloatViewManager) {
        // A null or empty list is ignored, which keeps the earlier menus and floating-view
        // manager.
        if (menus != null && !menus.isEmpty()) {
            mDotData.clear();
            mDotData.addAll(menus);
            this.mFloatViewManager = mFloatViewManager;

            // If several menus are named service, the last one's count becomes service_num.
            for (RedDotEntity.MenusBean menuBean : mDotData) {
                String menuName = menuBean.getMenu();
                if (TextUtils.equals(TAB_TYPE_KF, menuName)) {
                    service_num = menuBean.getRed_num();
                }
            }
        }
    }

    /**
     * Applies one update to the stored count of the matching menu, then rewrites the badges of the
     * tabs for every menu from the stored counts. If no red-dot data has been set, nothing
     * changes, including the floating dot.
     */
    private void showRedDot(int type, String menu, int dotNum) {
        if (!mDotData.isEmpty()) {
            for (RedDotEntity.MenusBean menuBean : mDotData) {
                String menuName = menuBean.getMenu();
                int red_num = menuBean.getRed_num();
                if (TextUtils.equals(menuName, menu)) {
                    switch (type) {
                        case NUM_TYPE_DEFAULT:
                            // With unread messages, dotNum (the unread count passed in) is used;
                            // otherwise service_num is used. So 0 unread and service_num 2 shows
                            // 2.
                            if (unreadCount > 0) red_num = dotNum;
                            else red_num = service_num;
                            break;
                        case NUM_TYPE_REDUCE:
                            // There is no lower bound; a count that drops to zero or below hides
                            // the badge instead of showing a number.
                            red_num -= dotNum;
                            break;
                        case NUM_TYPE_REFRESH:
                            red_num = dotNum;
                            break;
                    }
                    menuBean.setRed_num(red_num);
                }

                // This runs for every menu, not just the matching one; non-matching menus re-apply
                // their stored, unchanged count.
                for (TabEntity tabBean : mTabBeanList) {
                    String tabName = tabBean.getTabName();
                    if (TextUtils.equals(menuName, tabName)) {
                        tabBean.setNum(red_num);
                        // getBottomItem is indexed by tab id, which matches the display position
                        // set in initTabData.
                        JTabItem bottomItem = mTabLayout.getBottomItem(tabBean.getTabId());
                        if (tabBean.getNum() > 0) {
                            bottomItem.setUnreadNum(tabBean.getNum());
                        } else {
                            bottomItem.setGone();
                        }
                    }
                }
                int beanRed_num = menuBean.getRed_num();
                if (beanRed_num > 0) {
                    // hideRedPackageDot is reset to true by every caller before this method, so
                    // any menu still holding a positive count turns the floating-button dot back
                    // on.
                    hideRedPackageDot = false;
                }
            }
            assert mFloatViewManager != null;
            // Hiding passes INVISIBLE with true and showing passes VISIBLE with false as the third
            // argument.
            if (hideRedPackageDot) {
                mFloatViewManager.setDotVisibility(getActivity(), View.INVISIBLE, true);
            } else {
                mFloatViewManager.setDotVisibility(getActivity(), View.VISIBLE, false);
            }

            JLog.d(TAG, "showRedDot:" + type + ">>>>>menu:" + menu +
                    ">>>>dotNum:" + dotNum + ">>hideRedPackageDot:" + hideRedPackageDot);
        }

    }

    /**
     * Update modes for showRedDot: DEFAULT sets the count from unread messages or service_num,
     * REDUCE subtracts, and REFRESH replaces.
     */
    public static final int NUM_TYPE_DEFAULT = 1;
    public static final int NUM_TYPE_REDUCE = 2;
    public static final int NUM_TYPE_REFRESH = 3;

    /**
     * 处理dialog中startActivityForResult请求
     */
    public void classStartActivityForResult(Intent intent, int requestCode) {
        // Started on the host activity, so the result goes to that activity's onActivityResult
        // with the given request code.
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void setListener(DialogListener listener) {
        this.mListener = listener;
    }

    public DialogListener getListener() {
        return mListener;
    }

    public SwitchLoginCallback getSwitchLoginListener() {
        return mSwitchLoginListener;
    }

    public void setSwitchLoginListener(SwitchLoginCallback mSwitchLoginListener) {
        this.mSwitchLoginListener = mSwitchLoginListener;
    }

    public interface VisibilityListener {

        /**
         * Called with true when the view is initialised and with false on dismissal.
         */
        void visibility(boolean show);

        /**
         * Receives hideRedPackageDot on dismissal, so true means the dot should stay hidden.
         */
        void dotVisibility(boolean hidden);

    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.mVisibilityListener = listener;
    }

    public void upServiceData() {
        // 延迟后刷新客服未读消息数
        Handler handler = new Handler(mContext().getMainLooper()/** 主线程looper */);
        // After three seconds on the main thread, the unread count is read again, the service
        // badge is recomputed, and the current tab reloads so its unread_num parameter is current.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideRedPackageDot = true;
                unreadCount = Unicorn.getUnreadCount();
                showRedDot(NUM_TYPE_DEFAULT, TAB_TYPE_KF, unreadCount);
                selectTab(mCurrentPosition);
            }
        }, 3 * 1000);
    }

    public void setCurrentItem(String  tab_name) {
        if (mTabBeanList != null && !mTabBeanList.isEmpty()){
            for (TabEntity tabEntity : mTabBeanList){
                // Every tab with a matching name is selected in turn, so with duplicate names the
                // last match ends up shown; an unknown name changes nothing.
                if (TextUtils.equals(tab_name, tabEntity.getTabName())){
                    mTabLayout.setCurrentItem(tabEntity.getTabId());
                    selectTab(tabEntity.getTabId());
                }
            }
        }

    }

    public Context mContext(){
        // Prefers the attached activity, then the inherited mContext field, then the application,
        // so resource lookups still work while the fragment is detached.
        return getActivity()!=null?getActivity(): mContext !=null? mContext : JZYXApplication.getApplication();
    }
}
