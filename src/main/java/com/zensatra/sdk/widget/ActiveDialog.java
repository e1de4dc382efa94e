/*
 * A dialog fragment that shows a web page at a given URL, with a JavaScript bridge object exposed
 * to that page. newInstance builds a new dialog on each call and configures its scale, centering
 * and outside-touch cancelling. onViewCreated keeps the window non-focusable until it is shown,
 * then switches it to immersive fullscreen. initView places a web view in the layout, attaches the
 * bridge and loads the URL.
 */
package com.zensatra.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.widget.JZWebView;
import com.zensatra.common.widget.dialog.BaseDialogFragment;
import com.zensatra.common.widget.dialog.ViewHandlerListener;
import com.zensatra.sdk.classes.ActiveDialogClass;
import com.zensatra.sdk.open.JZYXApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ValidFragment")
public class ActiveDialog extends BaseDialogFragment<ActiveDialog> {

    public static final String TAG = "ActiveDialog";

    private String mUrl;
    /**
     * Holds the dialog most recently built by newInstance; each call replaces it.
     */
    private static ActiveDialog activeDialog;

    public ActiveDialog(String url) {
        super();
        mUrl = url;
    }

    public static ActiveDialog newInstance(Context mContext, String url, float x, float y, boolean cancelable) {
        JLog.d(TAG, url);
            activeDialog = new ActiveDialog(url);
            activeDialog.setWidthScale(x);
            activeDialog.setHeightScale(y);
            activeDialog.setKeepWidthScale(true);
            activeDialog.setKeepHeightScale(true);
            activeDialog.setGravity(Gravity.CENTER);
            activeDialog.setCancelableOutside(cancelable);

        return activeDialog;
    }

    @Override
    protected int layoutRes() {
        return InflaterUtils.getLayout(JZYXApplication.getApplication(), "jzyx_active_layout");
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // The window stays non-focusable until it is shown. onShow clears the flag only after, and
        // together with, the fullscreen setup.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Immersive mode with the navigation bar and status bar both hidden, and the
                // layout extending under the navigation area.
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        super.onViewCreated(view, savedInstanceState);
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
    public void initView(@NotNull View view) {
        // The container id is looked up by name at run time, using the context field inherited
        // from the base class.
        FrameLayout webParent = view.findViewById(InflaterUtils.getIdByName(mContext, "id", "web_parent"));
        JZWebView mWebView = new JZWebView(getActivity());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webParent.addView(mWebView);
        ActiveDialogClass instance = ActiveDialogClass.getInstance(getActivity());
        // The bridge receives this dialog before the page loads, so it is in place when scripts
        // first run.
        instance.setDialog(this);
        mWebView.addJavascriptInterface(instance, "android");
        // Loading comes last, because objects added with addJavascriptInterface are visible only
        // to pages loaded afterwards.
        mWebView.loadUrl(mUrl);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
