/*
 * Bridges a login dialog's web page to native code. callback reports the login result to the
 * dialog's listener and closes the dialog. getSign returns a formatted parameter string, and
 * analytics forwards registration and login events to AnalyticsManager. loadAgreement opens a link
 * outside the app. Messages arrive URL-encoded and are parsed as JSON with the inherited Gson.
 * setDialog and setOnRequestPopupListener must be called before the page sends results, because
 * the handlers call into both.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.PopupManager;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClass extends CenterDialogClass {
	private static final String TAG = "LoginClass";
	private static Context mContext;
	private static LoginClass mInstance;
	private LoginClass.OnRequestPopupListener mOnRequestPopupListener;

	public LoginClass(Activity activity) {
		super(activity);
	}

	public static synchronized LoginClass getInstance(Activity activity) {
		if (mInstance == null || mInstance.mActivity != activity){
			mInstance = new LoginClass(activity);
			// mContext is static and tracks the latest activity; analytics passes it to
			// AnalyticsManager.login.
			mContext=activity;
		}
		return mInstance;
	}
	
	@JavascriptInterface
	public void callback(final String data) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String deData = URLDecoder.decode(data);
				JLog.d(TAG,"callback url decode " + deData);
				HashMap<String, Object> map = mGson.fromJson(deData,
						new TypeToken<HashMap<String, Object>>() {
						}.getType());
				// statusCode is turned into text and parsed as an int, so it must read as a plain
				// integer such as "200". Other text throws NumberFormatException.
				int code = Integer.parseInt("" + map.get("statusCode"));
				// A missing data key becomes the text "null".
				String data = "" + map.get("data");
				JLog.d(TAG, map.get("statusCode") + "");
				switch (code) {
				case 200:
					// A 200 that arrives while the dialog is not visible is ignored and leaves the
					// dialog as it is.
					if (mDialog.isVisible()) {
						JLog.d(TAG, "login success,dismiss dialog");
						mDialog.getListener().onSuccess(data);
						mDialog.dismiss();
					}
					break;
				case 301:
					JLog.d(TAG, "login cancel,dismiss dialog");
					mDialog.getListener().onCancel(data);
					mDialog.dismiss();
					break;
				// Any code other than 200 or 301 counts as a failure and still closes the dialog.
				default:
					mDialog.getListener().onFail(data);
					mDialog.dismiss();
					break;
				}
			}
		});
	}
	
	@JavascriptInterface
	public String getSign(String params){
		// The JSON params are turned into a parameter string by Utils.formatUrlParam with UTF-8
		// and the flag true, and a fixed suffix is appended. The string goes back to JavaScript as
		// the return value.
		String sign = Utils.formatUrlParam(JsonHelper.json2map(params),"utf-8", true);
		sign +="+SIGN_KEY_PLACEHOLDER";
		return sign;
	}
	
	@JavascriptInterface
	public void analytics(String andata){
		// Unlike callback, this runs on the bridge thread and touches no views.
		String deData = URLDecoder.decode(andata);
		JLog.d(TAG," analytics url decode " + deData);
		HashMap<String, Object> map = mGson.fromJson(deData,
				new TypeToken<HashMap<String, Object>>() {
				}.getType());
		int code = Integer.parseInt("" + map.get("statusCode"));
		JLog.d(TAG, map.get("statusCode") + "");
		// Only statusCode 200 is acted on; every other code does nothing.
		switch (code) {
			case 200:
				String data = ""+ map.get("data");
				try {
					JSONObject jdata = new JSONObject(data);
					if (jdata != null){
						String uid = jdata.optString("uid");
						String name = jdata.optString("username");
						String method = jdata.optString("method");
						HashMap<String, Object> amap = new HashMap<>();
						amap.put("uid", uid);
						// The three registration methods differ only in the method label they
						// record. Each sends status 1 and asks the listener for the registration
						// popup.
						if ("phonereg".equals(method)){// 注册手机号
							amap.put("status", 1);
							amap.put("method", "phone");
							AnalyticsManager.register(amap);
							mOnRequestPopupListener.onPopupListener(PopupManager.POPUP_TYPE_REG);
						} else if ("autoreg".equals(method)){// 注册游客
							amap.put("status", 1);
							amap.put("method", "auto");
							AnalyticsManager.register(amap);
							mOnRequestPopupListener.onPopupListener(PopupManager.POPUP_TYPE_REG);
						} else if ("reg".equals(method)){// 注册普通用户
							amap.put("status", 1);
							amap.put("method", "nomal");
							AnalyticsManager.register(amap);
							mOnRequestPopupListener.onPopupListener(PopupManager.POPUP_TYPE_REG);
						} else if ("login".equals(method)){// 登录
							HashMap<String, Object> lmap = new HashMap<>();
							lmap.put("uid", uid);
							lmap.put("account", name);
							AnalyticsManager.login(mContext, lmap);
						}
					} else{
						JLog.e(TAG, "analytics error: jdata null");
					}
				} catch (JSONException e) {
					JLog.e(TAG, "analytics error: e["+e.getMessage()+"]");
				}
			default:
				break;
		}
	}

	@JavascriptInterface
	public void loadAgreement(final String data) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The decoded text is used as the URL. Any failure to parse it or to start an
				// activity is swallowed, so the bridge call returns quietly.
				String url = URLDecoder.decode(data);
				JLog.d(TAG,"loadAgreement data:" + data);
				try {
					Uri uri = Uri.parse(url);
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (Exception ignored) { }
			}
		});
	}

	public void setOnRequestPopupListener(OnRequestPopupListener onRequestPopupListener){
		mOnRequestPopupListener = onRequestPopupListener;
	}

	/**
	 * Implemented by the caller to show a popup. It receives a PopupManager type constant, which
	 * analytics always sends as POPUP_TYPE_REG.
	 */
	public interface OnRequestPopupListener {
		void onPopupListener(int popupType);
	}
}
