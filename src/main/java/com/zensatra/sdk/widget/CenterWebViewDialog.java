/*
 * A centered dialog fragment that shows a web page with the CenterDialogClass bridge exposed under
 * the caller-given name. newInstance keeps one static instance: it creates the dialog only when
 * none exists, shows it if it is not yet added, and onDestroy clears the field so the next call
 * builds a new one. The window size comes from dimension resources chosen by dialog type, and is
 * applied in onStart, in onShow and on configuration changes. When the view is destroyed, the
 * registration popup is requested if the init info asks for it. loadPageUrl appends the cached
 * cgid to every URL it loads.
 */
package com.zensatra.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.DensityUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.widget.JZWebView;
import com.zensatra.common.widget.dialog.BaseDialogFragment;
import com.zensatra.common.widget.dialog.ViewHandlerListener;
import com.zensatra.sdk.classes.CenterDialogClass;
import com.zensatra.sdk.core.DialogListener;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.InitEntity;
import com.zensatra.sdk.manager.PopupManager;
import com.zensatra.sdk.open.JZYXApplication;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ValidFragment")
public class CenterWebViewDialog extends BaseDialogFragment<CenterWebViewDialog> {

    public static final String TAG = "CenterWebDialog";
    public static final String WEB_TYPE_LOGIN = "login";
    public static final String WEB_TYPE_IPAYNOW = "ipaynow";
    public static final String WEB_TYPE_INITDLG = "initdlg";
    /**
     * Single shared instance. It is set by the first newInstance call and cleared in onDestroy.
     */
    private static CenterWebViewDialog centerWebViewDialog;
    /**
     * Types 1 and 3 use the standard size. Type 2 and any other value use the larger size, and
     * type 2 also cannot be cancelled.
     */
    public final static int DIALOG_TYPE1 = 1;
    public final static int DIALOG_TYPE2 = 2;
    public final static int DIALOG_TYPE3 = 3;

    private final String mMethod;
    private String mUrl;
    private int mType;
    /**
     * configurationChanged always replaces both values from resources before sizing, so these
     * starting values hold only until the first call.
     */
    private float dp_h = 520f;
    private float dp_w = 320f;

    private JZWebView mWebView;
    private FrameLayout webContainer;
    private final CenterDialogClass mDialogClass;
    private DialogListener mListener;
    private CancelListener mCancelListener;


    public CenterWebViewDialog(String url, CenterDialogClass dialogClass, String method, int type) {
        super();
        mDialogClass = dialogClass;
        mMethod = method;
        mType = type;
        mUrl = url;
    }

    public static CenterWebViewDialog newInstance(Activity activity,
                                                  String url,
                                                  CenterDialogClass dialogClass,
                                                  String method, int type) {
        // While an instance exists, its url, bridge, method name and type are kept. The arguments
        // of later calls are ignored until onDestroy clears the field.
        if (centerWebViewDialog == null) {
            centerWebViewDialog = new CenterWebViewDialog(url, dialogClass, method, type);
            centerWebViewDialog.setFragmentManager(activity.getFragmentManager());
        }

        // A dialog that is already attached is returned as it is, without another show call.
        if (!centerWebViewDialog.isAdded()){
            centerWebViewDialog.show();
        }

        return centerWebViewDialog;
    }

    @Override
    protected int layoutRes() {
        return InflaterUtils.getIdByName(mContext(), "layout", "jzyx_center_webview_dialog");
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
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // Type 2 turns off both cancel settings before the base class sets up the view.
        if (mType == DIALOG_TYPE2) {
            setCancelableAll(false);
            setCancelableOutside(false);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void configurationChanged(Context context) {
        Window window = getDialog().getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Types 1 and 3 share the standard dimensions; every other type falls to the default
        // branch.
        switch (mType) {
            case DIALOG_TYPE1:
            case DIALOG_TYPE3:
                dp_h = context.getResources().getDimension(InflaterUtils.getIdByName(context, "dimen", "jzyx_center_dialog_h"));
                dp_w = context.getResources().getDimension(InflaterUtils.getIdByName(context, "dimen", "jzyx_center_dialog_w"));
                break;
            default:
                dp_h = context.getResources().getDimension(InflaterUtils.getIdByName(context, "dimen", "jzyx_larger_center_dialog_h"));
                dp_w = context.getResources().getDimension(InflaterUtils.getIdByName(context, "dimen", "jzyx_larger_center_dialog_w"));
                break;
        }
        lp.gravity = Gravity.CENTER;
        lp.height = DensityUtil.dip2px(context, dp_h);
        lp.width = DensityUtil.dip2px(context, dp_w);
        window.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field lets the next newInstance build a fresh dialog with new
        // arguments.
        if (centerWebViewDialog != null) {
            centerWebViewDialog = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanged(mContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs here, on show and on configuration changes, so each pass reads the
        // dimensions that fit the current configuration, such as after a rotation.
        configurationChanged(mContext());
    }

    @Override
    public void initView(@NotNull View view) {
        webContainer = view.findViewById(InflaterUtils.getIdByName(mContext(), "id", "center_webView_layout"));
        initWebView();
        // The bridge receives this dialog before the show listener is set and before the page can
        // call back.
        mDialogClass.setDialog(this);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                configurationChanged(mContext());
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method interact with this window,
                // so text fields in the page can bring up the keyboard.
                Objects.requireNonNull(getDialog().getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, the registration popup is requested if the init info asks for it.
        // The request is posted to the main looper, so it runs after the current teardown returns.
        InitEntity initInfo = JZInfo.getInstance().getInitInfo();
        if (initInfo != null && initInfo.getReg_popup() == PopupManager.POPUP_TYPE_REG) {
            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    JZCore.getInstance().requestPopup(PopupManager.POPUP_TYPE_REG);
                }
            });
            //请求游戏相关信息弹窗
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This runs only when the dialog is cancelled, for example by back or an outside touch. A
        // plain dismiss does not reach the listener.
        if (mCancelListener != null) mCancelListener.cancel();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = new JZWebView(mContext());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Touching down or up requests focus if the view lacks it. Returning false lets the web
        // view still handle the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        webContainer.addView(mWebView);
        // The bridge is registered under the caller-given name before the first load, so the page
        // sees it.
        mWebView.addJavascriptInterface(mDialogClass, mMethod);
        loadPageUrl(mUrl);
    }

    public void loadPageUrl(String url) {
        String cgid = CacheHelper.getInstance().getCgid();
        if (!TextUtils.isEmpty(cgid)) {
            // cgid is joined with an ampersand, so the URL should already carry a query; for
            // example, page?a=1 becomes page?a=1&cgid= followed by the cached value.
            url += "&cgid=" + cgid;
        } else {
            JLog.d(TAG, "cgid is null");
        }
        mWebView.loadUrl(url);
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    public DialogListener getListener() {
        return mListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public interface CancelListener {
        void cancel();
    }

    /**
     * Falls back from the attached activity to the inherited context field and then to the
     * application. This keeps resource lookups working before the fragment is attached and after
     * it is detached.
     */
    public Context mContext() {
        return getActivity() != null ? getActivity() : mContext != null ? mContext : JZYXApplication.getApplication();
    }
}
