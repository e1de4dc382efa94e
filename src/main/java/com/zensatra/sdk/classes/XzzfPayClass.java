/*
 * Runs payments from two sources: the IpaynowPlugin, through payRequest and its result callbacks,
 * and a payment web page, through the JavaScript callback. Plugin results are mapped to success,
 * fail or cancel and passed to closeDialog. closeDialog tells the SDK listener, records analytics
 * on success and dismisses the dialog. The order number taken from the page's callback data is
 * kept in mhtOrderNo and used later by closeDialog. setListener must be called before any result
 * arrives, because closeDialog calls mListener without a null check. setPayParams and setPayAttr
 * decide whether success is tracked and whether the dialog closes itself.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.UserEntity;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.PopupManager;
import com.zensatra.sdk.open.PayParams;
import com.zensatra.sdk.open.SDKListener;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * <p>XzzfPay XzzfPay类扩展了Class并提供用于与支付网页进行交互的功能
 * 支付成功、失败、取消回调SDK并根据属性标记自动关闭弹窗
 * <p>
 * 使用 <b>{@link XzzfPayClass#setPayParams(PayParams)}</b> 设置统计参数
 * <p>
 * 使用 <b>{@link XzzfPayClass#setListener(SDKListener)}</b> 设置SDK回调接口实现
 * <p>
 * 使用 <b>{@link XzzfPayClass#callback(String)}</b> js回调接口处理
 * <p>
 * 使用 <b>{@link XzzfPayClass#getInstance(Activity)}</b> 提供单例模式
 *
 */
public class XzzfPayClass extends CenterDialogClass implements ReceivePayResult {
    /**
     * Values for setPayAttr: with ATTR_MANUAL_CLOSE, success paths that check the flag leave the
     * dialog open.
     */
    public static final int ATTR_AUTO_CLOSE = 0;
    public static final int ATTR_MANUAL_CLOSE = 1;
    public static final String TAG = "XzzfPayClass";
    /**
     * 发起支付的时候，传入的一些统计参数
     */
    private PayParams mPayParams;
    private SDKListener mListener;
    private IpaynowPlugin mIpaynowplugin;
    /**
     * 单例设计模式
     */
    private static XzzfPayClass mInstance;
    /**
     * 支付属性标记 默认自动关闭弹窗
     */
    private int mAttrTag = ATTR_AUTO_CLOSE;

    private Context mContext;

    /**
     * Order number taken from the last web callback's data; saved to the user and added to success
     * analytics.
     */
    private String mhtOrderNo;

    public XzzfPayClass(Activity activity) {
        super(activity);
        mContext = activity;
        // The plugin is bound to this activity, which is why getInstance builds a new object when
        // the activity changes.
        mIpaynowplugin = IpaynowPlugin.getInstance().init(mActivity);
        //跳过环境检测
        mIpaynowplugin.unCkeckEnvironment();
    }

    /**
     * 获取单例
     *
     * @param activity
     * @return
     */
    public static synchronized XzzfPayClass getInstance(Activity activity) {
        // A new instance is created whenever a different activity is passed, so the listener, pay
        // params and close flag must be set again for it.
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new XzzfPayClass(activity);
        }

        return mInstance;
    }

    public void setListener(SDKListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置统计参数
     *
     */
    public void setPayParams(PayParams state) {
        this.mPayParams = state;
    }

    /**
     * 设置自定义支付窗口动作结束标记
     *
     * @param attrTag
     */
    public void setPayAttr(int attrTag) {
        mAttrTag = attrTag;
    }

    public void payRequest(String signal) {
        // The result receiver is registered before pay so the plugin's answer reaches
        // onIpaynowTransResult.
        mIpaynowplugin.setCallResultReceiver(this);
        mIpaynowplugin.pay(signal);
    }

    //支付返回结果
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;

        String MESSAGE_CODE = "";
        // Plugin codes map as follows: "00" gives "0" (success), "02" gives "-1" (cancel), "01"
        // and "03" give "2", and anything else gives "-1". "2" has no case of its own below, so it
        // reaches default and closeDialog(1), a failure.
        if (respCode.equals("00")) {
            //00: 支付成功
            MESSAGE_CODE = "0";
        } else if (respCode.equals("02")) {
            //02: 取消支付
            MESSAGE_CODE = "-1";
        } else if (respCode.equals("01")) {
            //01 支付失败
            MESSAGE_CODE = "2";
        } else if (respCode.equals("03")){
            MESSAGE_CODE = "2";
        }else {
            MESSAGE_CODE = "-1";
        }

        switch (MESSAGE_CODE) {
            case "0":
            case "1":
                /**
                 * 支付成功通知SDK，并按属性标记关闭弹窗
                 */
                closeDialog(0, "");

                JLog.d(TAG, "pay success");
                break;
            case "-1":
                /**
                 * 支付取消通知SDK且关闭弹窗
                 */
                closeDialog(2,"pay cancel");
                break;

            default:
                /**
                 * 其他情况 --> 支付失败通知SDK且关闭弹窗
                 */
                closeDialog(1,"");
                JLog.e(TAG, "pay fail: " + errorMsg);
                break;
        }
    }

    @Override
    public void onPluginError(Throwable throwable) {
        // Plugin errors are treated as a payment failure carrying the message "pay error".
        JLog.e(TAG, "pay error" + throwable.getMessage());
        closeDialog(1, "pay error");
    }

    /**
     * These match the first argument of closeDialog: 0 for success, 1 for fail and 2 for cancel.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_CANCEL = 2;

    /**
     * 通知SDK支付结果并关闭弹窗
     */
    private void closeDialog(int i,String m) {
        JLog.d(TAG, "mhtOrderNo:" + mhtOrderNo);
        switch (i) {
            case RESULT_SUCCESS:
                //  支付成功
                if (mPayParams != null) {
                    //充值成功
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    map.put("Amount", mPayParams.getPrice());
                    map.put("ProductID", mPayParams.getProductId());
                    map.put("ProductName", mPayParams.getProductName());
                    map.put("ProductDesc", mPayParams.getProductDesc());
                    map.put("GameServerId", mPayParams.getServerId());
                    map.put("GameServerName", mPayParams.getServerName());
                    map.put("RoleId", mPayParams.getRoleId());
                    map.put("RoleName", mPayParams.getRoleName());
                    // Besides the caller's pay params, success analytics carry status 1 and, when
                    // known, the order number.
                    map.put("status", 1);

                    if (!TextUtils.isEmpty(mhtOrderNo)) {
                        map.put("mhtOrderNo", mhtOrderNo);
                    }
                    JLog.d(TAG, "pay success now sumit analytics");
                    AnalyticsManager.pay(mContext, map);

                    // In manual-close mode with pay params set, neither dismiss nor onPaySuccess
                    // is called here.
                    if (mAttrTag == ATTR_AUTO_CLOSE) {
                        mDialog.dismiss();
                        mListener.onPaySuccess();
                    }


                } else {
                    // Without pay params, success is reported but the dialog is not dismissed and
                    // no analytics are sent.
                    mListener.onPaySuccess();
                }

                //保存订单号
                UserEntity userEntity = JZInfo.getInstance().getUserInfo();
                if (userEntity != null) {
                    // Stores the current order number, which may be null, on the logged-in user
                    // when one exists.
                    userEntity.setMhtOrderNo(mhtOrderNo);
                }
                //request Active
                PopupManager.getInstance().requestActiveData(mContext, 2);

                break;
            case RESULT_FAIL:
                // The listener is told first, then the dialog is closed.
                mListener.onPayFail(m);


                /**
                 * 关闭弹窗UI
                 */
                mDialog.dismiss();
                break;
            case RESULT_CANCEL:

                /**
                 * 取消
                 */
                mListener.onPayCancel();

                /**
                 * 关闭弹窗UI
                 */
                mDialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 支付结果回调
     */
    @JavascriptInterface
    public void callback(final String data) {
        // Results from the web page are handled on the UI thread. Every branch acts only while the
        // dialog is visible, so late callbacks are ignored.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JLog.d(TAG, "pay url decode " + URLDecoder.decode(data));

                HashMap<String, Object> map = mGson.fromJson(URLDecoder.decode(data), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                int code = Integer.parseInt(map.get("statusCode") + "");
                String data = map.get("data") + "";

                JLog.d(TAG, map.get("statusCode") + "");
                // The order number is read from the data text before the switch, so it is updated
                // whatever the code.
                mhtOrderNo = Utils.getValueByName(data, "mhtOrderNo");
                switch (code) {
                    // Code 200 goes to the dialog's own listener with the raw data and dismisses
                    // only in auto-close mode.
                    case 200:
                        if (mDialog.isVisible()) {
                            JLog.d(TAG, "pay success,dismiss dialog");
                            mDialog.getListener().onSuccess(data);
                            if (mAttrTag == ATTR_AUTO_CLOSE) {
                                mDialog.dismiss();
                            }
                        }
                        break;
                    // Code 201 goes straight to the SDK listener as a success and always
                    // dismisses, ignoring the close flag.
                    case 201:
                        if (mDialog.isVisible()) {
                            JLog.d(TAG, "pay success,dismiss dialog");
                            mListener.onPaySuccess();
                            mDialog.dismiss();
                        }
                        break;
                    // Code 301 is a cancel through the dialog's listener, followed by dismiss.
                    case 301:
                        if (mDialog.isVisible()) {
                            JLog.d(TAG, "pay cancel,dismiss dialog");
                            mDialog.getListener().onCancel(data);
                            mDialog.dismiss();
                        }
                        break;
                    default:
                        // Any other code is a failure through the dialog's listener, with the raw
                        // data, followed by dismiss.
                        if (mDialog.isVisible()) {
                            JLog.e(TAG, "pay fail code:" + code);
                            mDialog.getListener().onFail(data);
                            mDialog.dismiss();
                        }
                        break;
                }

            }

        });
    }

}
