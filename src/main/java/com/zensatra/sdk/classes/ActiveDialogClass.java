/*
 * Acts as the JavaScript bridge for an activity popup's web page. redirect URL-decodes a JSON
 * message and acts on its status code: it opens a floating view, an external URL or another
 * installed app. It then dismisses the popup dialog, found by tag. getInstance keeps one shared
 * object and replaces it whenever a different activity asks.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.JsonHelper;
import com.zensatra.common.utils.Utils;
import com.zensatra.common.widget.dialog.BaseDialogFragment;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.entity.ActiveEntity;
import com.zensatra.sdk.manager.PopupManager;

import java.net.URLDecoder;

public class ActiveDialogClass {

	private static String TAG = "ActiveDialogClass";
	private static ActiveDialogClass mInstance;

	private final Activity mActivity;
	private BaseDialogFragment mDialogFragment;

	public ActiveDialogClass(Activity activity) {
		this.mActivity = activity;
	}

	public static synchronized ActiveDialogClass getInstance(Activity activity) {
		if (mInstance == null || mInstance.mActivity != activity) {
			mInstance = new ActiveDialogClass(activity);
		}
		return mInstance;
	}

	public void setDialog(BaseDialogFragment dialogFragment){
		this.mDialogFragment = dialogFragment;
	}

	@JavascriptInterface
	public void redirect(final String data) {
		// Bridge calls arrive on a WebView background thread, so the activity and fragment work is
		// posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String deData = URLDecoder.decode(data);
				ActiveEntity entity = JsonHelper.json2bean(deData, ActiveEntity.class);
				ActiveEntity.DataBean dataBean = entity.getData();
				String statusCode = entity.getStatusCode();
				/**
				 * 判断跳转类型 statusCode 502内嵌 503外联 504启动包名
				 * */
				switch (statusCode) {
					// 501 and unlisted codes start nothing, but the dialog below is still
					// dismissed.
					case "501":
						break;
					case "502":
						JZCore.getInstance().openFloatView(dataBean.getTap_name());
						break;
					case "503":
						Uri uri = Uri.parse(dataBean.getUrl());
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						break;
					case "504":
						Utils.startPackageName(mActivity, dataBean.getApk());
						break;
				}
				// The dialog is looked up by tag in the activity's fragment manager. Dismissal
				// runs after every status code and is skipped only when no fragment has that tag.
				Fragment tempFragment = mActivity.getFragmentManager().findFragmentByTag(PopupManager.POPUP_DIALOG_MARK);
				if(tempFragment!=null){
					((DialogFragment) tempFragment).dismiss();
					JLog.d(TAG,"callback url decode " + deData+ ">>>>>>>>mDialogFragment:"+tempFragment.getTag());
				}
			}
		});
	}
}
