/*
 * Answers JavaScript calls from a toast-style web page by turning them into success or cancel
 * calls on the dialog's listener. One shared instance serves every activity, and each getInstance
 * call rebinds it to the given activity. The dialog and the Gson parser come from
 * CenterDialogClass.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * <p>与Toast中的web页面进行交互回调
 *
 * 响应回调参数格式：返回参数
 *
 */
public class ToastClass extends CenterDialogClass {

    private static final String TAG = ToastClass.class.getSimpleName();

    // 勾选时回调false 未勾选时回调true -注意取反
    public static final String PRIVACY_NO_SHOW = "false";
    /**
     * check(true) sends PRIVACY_NO_SHOW ("false") and check(false) sends PRIVACY_SHOW ("true"), so
     * receivers must read the value inverted.
     */
    public static final String PRIVACY_SHOW = "true";

    public static final String TOAST_DISMISS_NORMAL = "0";
    public static final String TOAST_DISMISS_QUIT = "1";
    public static final String TOAST_DISMISS_CONFIRM = "2";
    /**
     * 单例设计模式
     */
    private static ToastClass mInstance;

    public ToastClass(Activity activity){
        super(activity);
    }

    /**
     * The instance is created once, but mActivity is replaced on every call, so UI work runs on
     * the most recently passed activity.
     */
    public static synchronized ToastClass getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new ToastClass(activity);
        }
        mInstance.mActivity = activity;

        return mInstance;
    }

    /**
     * js调用的对象映射至java方法名check
     *
     */
    @JavascriptInterface
    public void check(final boolean isCheck){
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JLog.d(TAG, "check: " + isCheck);
                // With no listener set, the checkbox state is dropped silently.
                if (mDialog.getListener() != null) {
                    if (isCheck) {
                        mDialog.getListener().onSuccess(PRIVACY_NO_SHOW);
                    } else {
                        mDialog.getListener().onSuccess(PRIVACY_SHOW);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void callback(final String data) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JLog.d(TAG, "url decode " + URLDecoder.decode(data));

                // statusCode and data become text through + "", so a missing data key yields the
                // text "null".
                HashMap<String,Object> map = mGson.fromJson(URLDecoder.decode(data), new TypeToken<HashMap<String,Object>>() {}.getType());
                int code = Integer.parseInt(map.get("statusCode")+"");
                // This local shadows the method parameter; from here on, data is the payload field
                // only.
                String data=map.get("data")+"";
                JLog.d(TAG, map.get("statusCode")+"");

                //判断toast返回code的类型进行相应处理
                switch (code) {
                    // The 200, 201 and 301 codes report success with the payload, "1" or "2"
                    // respectively, and leave the dialog open; only the default branch dismisses
                    // it.
                    case 200:
                        //返回code为200，即回调toast的成功回调，并传回data
                        if(mDialog.getListener()!=null){
                            mDialog.getListener().onSuccess(data);
                        }
                        break;
                    case 201:

                        //返回code为201，即以退出标记回调toast的成功回调
                        if(mDialog.getListener()!=null){
                            mDialog.getListener().onSuccess(TOAST_DISMISS_QUIT);
                        }

                        break;
                    case 301:

                        //返回code为301，即以确认标记回调toast的成功回调
                        JLog.d(TAG, "callback confirm,dismiss dialog");

                        if(mDialog.getListener()!=null){
                            mDialog.getListener().onSuccess(TOAST_DISMISS_CONFIRM);
                        }

                        break;
                    //其他情况都进行取消回调而且关闭窗口
                    default:
                        if(mDialog.getListener()!=null){
                            // Every unrecognised code reports an empty cancel and then closes the
                            // dialog, even when no listener is set.
                            mDialog.getListener().onCancel("");
                        }
                        mDialog.dismiss();
                        break;
                }

            }

        });
    }

}
