/*
 * Gives a WeChat-authorization web page one JavaScript call that starts the app's own WeChat entry
 * activity with the app id and secret the page supplies. The activity is started through the
 * dialog, so its result comes back there.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * <p>WXAuth 提供微信授权的JS回调接口
 * <p>与微信授权界面的web页面进行交互回调
 *
 * 响应回调参数格式：返回参数
 *
 */
public class WXAuthClass extends PopDialogClass {
    private static final String TAG = "DialogClass";
    /**
     * 单例设计模式
     */
    private static WXAuthClass mInstance;

    public WXAuthClass(Activity activity) {
        super(activity);
    }

    /**
     * One shared instance whose activity is replaced with the one passed on each call.
     */
    public static synchronized WXAuthClass getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new WXAuthClass(activity);
        }
        mInstance.mActivity = activity;

        return mInstance;
    }

    /**
     * js调用的对象映射至java方法名auth
     *
     * @param data
     */
    @JavascriptInterface
    public void auth(final String data) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JLog.d(TAG, "url decode " + URLDecoder.decode(data));

                String deData = URLDecoder.decode(data);
                Gson gson=new Gson();
                // Expects a flat JSON object of strings; missing appId or appSecret keys become
                // null extras.
                HashMap<String, String> map = gson.fromJson(deData, new TypeToken<HashMap<String,String>>() {}.getType());
                //获取包名
                String pkgName = mActivity.getPackageName().replace('/', '.').trim();
                //启动微信登陆页面
                Intent intent = new Intent();
                // The class name is built from the package; for a package "com.example.game" it is
                // "com.example.game.wxapi.WXEntryActivity".
                intent.setClassName(mActivity, pkgName + ".wxapi.WXEntryActivity");
                intent.putExtra("appId",map.get("appId"));
                intent.putExtra("appSecret",map.get("appSecret"));
                // Started with request code 100 through the dialog, which receives the activity
                // result.
                mDialog.classStartActivityForResult(intent,100);
            }

        });
    }

}
