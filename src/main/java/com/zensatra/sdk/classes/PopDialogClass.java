/*
 * Bridges JavaScript calls from the web page in a PopWebViewDialog to native actions: status
 * callbacks, analytics events, account switching, red-dot counts and customer service. Each void
 * bridge method URL-decodes its string argument and parses it as JSON. It then does the work
 * inside runOnUiThread, because WebView runs JavaScript-interface methods off the UI thread. The
 * dialog (via setDialog) and the red-dot listener (via setOnReduceRedDotListener) are read without
 * null checks, so they must be set before the page calls the matching methods.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.DataEntity;
import com.zensatra.sdk.entity.RedDotEntity;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.CustomeServiceManager;
import com.zensatra.sdk.widget.PopWebViewDialog;
import com.qiyukf.unicorn.api.Unicorn;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>PopDialog用来与web页面进行回调和交互
 *
 */
public class PopDialogClass {

    private static final String TAG = "DialogClass";
    /**
     * Dialog that hosts the page; its listeners receive the results and its dismiss closes the
     * page.
     */
    protected PopWebViewDialog mDialog;


    protected Activity mActivity;
    private OnReduceRedDotListener mOnReduceRedDotListener;

    public PopDialogClass(Activity activity) {
        mActivity = activity;

    }

    public void setDialog(PopWebViewDialog dialog) {
        mDialog = dialog;
    }
    private FrameLayout mWebContainer;

    public void setDialog(PopWebViewDialog dialog, FrameLayout frameLayout) {
        this.mDialog = dialog;
        this.mWebContainer = frameLayout;
    }


    /**
     * Dispatches on the decoded JSON's statusCode: 301 cancels, 210 reports an analytics event,
     * 202 switches account, and any other code, including a missing one, fails. The 301 and
     * default branches dismiss the dialog.
     */
    @JavascriptInterface
    public void callback(final String data) {

        // Dialog and listener calls touch UI, so the work is posted from the JavaScript thread to
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JLog.d(TAG, "url decode " + URLDecoder.decode(data));

                try {
                    JSONObject dataJson = new JSONObject(URLDecoder.decode(data));
                    // A missing statusCode defaults to 0, which falls into the default branch and
                    // is reported as a failure.
                    int code = dataJson.optInt("statusCode", 0);
                    String rdata = dataJson.optString("data", "");

                    JLog.d(TAG, "" + code);
                    switch (code) {
                        case 301:
                            JLog.d(TAG, "login cancel,dismiss dialog");
                            mDialog.getListener().onCancel(rdata);
                            mDialog.dismiss();
                            break;
                        //KIBI统计
                        case 210:
                            // Events arriving after the dialog is hidden are dropped; the data
                            // string is the event name.
                            if (mDialog.isVisible()) {
                                JLog.d(TAG, "on KBIEvent upload, data: " + rdata);
                                if (!TextUtils.isEmpty(rdata)) {
                                    HashMap<String, Object> amap = new HashMap<>();
                                    amap.put("event_name", rdata);
                                    amap.put("androidid", CacheHelper.getInstance().getAndroidid());
                                    amap.put("imei", CacheHelper.getInstance().getImei());
                                    amap.put("ctype", JZInfo.getInstance().getCtype());
                                    amap.put("gid", JZInfo.getInstance().getInitInfo().getGid());
                                    amap.put("deviceno", CacheHelper.getInstance().getDeviceno());
                                    // uid is added only for a logged-in user; otherwise the map
                                    // has no uid key at all.
                                    if (JZInfo.getInstance().getIsLogined()) {
                                        amap.put("uid", JZInfo.getInstance().getUserInfo().getUid());
                                    }

                                    // The report endpoint travels inside the same map under "url"
                                    // for AnalyticsManager to use.
                                    amap.put("url", JZAPI.API_REPORT);

                                    AnalyticsManager.KBIEvent(mActivity, amap);

                                } else {
                                    JLog.e(TAG, "KBIEvent params error. data null");
                                }

                            }
                            break;
                        //切换账号
                        case 202:
                            if (mDialog.isVisible()) {
                                JLog.d(TAG, "on switch login");
                                // The dialog is closed before the logout, and the optional
                                // switch-login listener is told last, with the page's data.
                                mDialog.dismiss();
                                JZCore.getInstance().switchLogout();
                                if (mDialog.getSwitchLoginListener() != null) {
                                    mDialog.getSwitchLoginListener().onLogout(rdata);
                                }
                            }
                            break;

                        default:
                            // Unknown codes hand the raw data to onFail and close the dialog.
                            mDialog.getListener().onFail(rdata);
                            mDialog.dismiss();
                            break;
                    }
                    // 不同的数据代表不同的操作
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; no listener is called and the
                    // dialog stays open.
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * H5调用客户端接口  减少红点
     *
     * @param data
     */
    @JavascriptInterface
    public void reduceRedDot(final String data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JLog.d(TAG, "reduceRedDot>>>>>>>>: " + URLDecoder.decode(data));

                String deData = URLDecoder.decode(data);

                // The decoded JSON is mapped to a MenusBean, of which only menu and reduce_num are
                // used here.
                RedDotEntity.MenusBean menusBean = JsonHelper.json2bean(deData, RedDotEntity.MenusBean.class);

                int reduce_num = menusBean.getReduce_num();
                String menu = menusBean.getMenu();

                // Passes the menu name and the amount to subtract to the listener set through
                // setOnReduceRedDotListener.
                mOnReduceRedDotListener.onDotListener(menu, reduce_num);
            }
        });

    }

    /**
     * H5调用客户端接口  打开客服
     * @param data
     */
    @JavascriptInterface
    public void getCustomerService(final String data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JLog.d(TAG, "getCustomerService>>>>>>>>: " + URLDecoder.decode(data));
                String deData = URLDecoder.decode(data);
                DataEntity dataEntity = JsonHelper.json2bean(deData, DataEntity.class);

                // Opens the customer-service screen for the page's groupid, then asks the dialog
                // to refresh its service data.
                CustomeServiceManager.getInstance().openServiceActivity(mActivity, dataEntity.getGroupid());
                mDialog.upServiceData();

            }
        });
    }

    /**
     * 获取未读消息数量
     *
     * @return
     */
    @JavascriptInterface
    public int getUnreadMessage() {
        // Returns synchronously on the JavaScript thread, without the UI-thread hop, so the page
        // gets the count as the call's return value.
        return Unicorn.getUnreadCount();
    }

    /**
     * H5调用客户端接口  原有气泡新增红点
     *
     * @param data
     */
    @JavascriptInterface
    public void showRedDot(final String data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JLog.d(TAG, "addRedDot>>>>>>>>: " + URLDecoder.decode(data));
                String deData = URLDecoder.decode(data);
                RedDotEntity.MenusBean menusBean = JsonHelper.json2bean(deData, RedDotEntity.MenusBean.class);

                int red_num = menusBean.getRed_num();
                String menu = menusBean.getMenu();
                // Unlike reduceRedDot, this passes red_num, the count to show, to
                // onDotAllListener.
                mOnReduceRedDotListener.onDotAllListener(menu, red_num);
            }
        });
    }

    public void setOnReduceRedDotListener(OnReduceRedDotListener onReduceRedDotListener) {
        this.mOnReduceRedDotListener = onReduceRedDotListener;

    }

    /**
     * Receives red-dot changes from the page: onDotListener for reductions and onDotAllListener
     * for setting a count on a menu.
     */
    public interface OnReduceRedDotListener {
        void onDotListener(String menu, int red_num);
        void onDotAllListener(String menu, int red_num);

    }



}
