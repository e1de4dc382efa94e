/*
 * Base for JavaScript-bridge objects of a centered web-view dialog. It holds the host activity,
 * the dialog supplied later through setDialog, and a Gson instance that subclasses use to parse
 * messages from the page.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;

import com.google.gson.Gson;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.widget.CenterWebViewDialog;

public class CenterDialogClass {
	private static final String TAG = "CenterDialogClass";
	
    protected Activity mActivity;
    protected CenterWebViewDialog mDialog;
    Gson mGson;

    public CenterDialogClass(Activity activity){
        mActivity = activity;
        mGson = Utils.getGson();
    }
    
    public void setDialog(CenterWebViewDialog dialog) {
        mDialog = dialog;
    }
}
