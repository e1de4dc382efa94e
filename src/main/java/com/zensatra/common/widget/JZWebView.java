/*
 * Wraps the com.tencent.smtt WebView with a full-size loading overlay, broad web settings and URL
 * routing for payment apps. Every constructor inflates the overlay by resource name, adds it as a
 * child, installs the clients and applies the settings. Page start shows the overlay and page
 * finish hides it. Each navigation passes through handleThirdApp, which hands Alipay and WeChat
 * pay links to the installed app or offers an install dialog, loads http(s) links in place and
 * consumes anything else.
 */
package com.zensatra.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.common.utils.JZDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class JZWebView extends WebView {
    private static String TAG = "JZWebView";
    /**
     * Child view that covers the whole WebView while a page loads; onPageStarted shows it and
     * onPageFinished hides it.
     */
    private View mProgressLayout;

    public JZWebView(Context context) {
        super(context);
        initView(context);
    }

    public JZWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public JZWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, android.R.attr.webViewStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The view is inflated with no parent, so its layout params are set explicitly before
        // addView to make it fill the view.
        mProgressLayout = LayoutInflater.from(context).inflate(InflaterUtils.getLayout(context, "jzyx_loading_layout"), null);
        mProgressLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mProgressLayout);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                JLog.d(TAG, "onReceivedTitle:" + title);
            }
        });
        // mWebViewClient is a field initializer, which runs after super() and before the
        // constructor body, so it is already set when initView reaches this line.
        setWebViewClient(mWebViewClient);
        initWebSetting();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            JLog.d(TAG, "shouldOverrideUrlLoading:" + url);
            boolean handled;
            // Returning true marks the URL as handled, so the WebView does not load it by itself;
            // any loading happens here or in handleThirdApp.
            if (getContext() != null)
                handled = handleThirdApp(webView, getContext(), url);
            else {
                webView.loadUrl(url);
                handled = true;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (mProgressLayout != null)
                mProgressLayout.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            JLog.d(TAG, "onPageFinished:" + url);
            super.onPageFinished(webView, url);
            // The overlay is hidden only while it is still visible, so repeated finish callbacks
            // do nothing extra.
            if (mProgressLayout != null && mProgressLayout.getVisibility() == View.VISIBLE) {
                mProgressLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Errors are only logged; nothing is shown to the user from here.
            JLog.d(TAG, errorCode + "\n" + description + "\n" + failingUrl);
        }


    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);//支持JavaScript
        webSetting.setAllowContentAccess(true);//启用或禁止WebView访问内容数据
        webSetting.setAllowFileAccess(true);//启用或禁止WebView访问文件数据
        // On API 16 and later, pages loaded from file URLs may not read other files or
        // cross-origin content, while general file and content access stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        JLog.i("databasepath", webSetting.getDatabasePath());
        webSetting.setUseWideViewPort(true);// 使用宽视口
        webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSetting.setSupportZoom(false);//禁止缩放
        webSetting.setAppCacheEnabled(true);
        // The app cache goes in a jzwebcache folder under the app's private files directory.
        String cacheDirPath = getContext().getFilesDir().getAbsolutePath() + "/jzwebcache";
        webSetting.setDatabaseEnabled(true);
        JLog.i("cachePath", cacheDirPath);
        webSetting.setAppCachePath(cacheDirPath);
        //设置字体大小
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        //设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        // 设置是否允许webview使用JS弹出窗口,例window.open()
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);

        // On API 21 and later, compatibility mode lets an https page load some http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //混合内容使用兼容模式
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // On API 17 and later, media may autoplay without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //媒体播放无需手势启动
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        //硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 支付链接跳转到对应App，http(s)链接在当前WebView中加载
     */
    private boolean handleThirdApp(WebView webView, final Context context, final String backUrl) {
        if (backUrl.startsWith("alipays") || backUrl.startsWith("alipay")) {
            if (hasPackage(context, "com.eg.android.AlipayGphone")) {
                startActivity(context, backUrl);
            } else {
                JZDialog.showBtnTwoDialog(context, true, context.getString(InflaterUtils.getIdByName(context, "string", "no_alipay_client")), context.getString(InflaterUtils.getIdByName(context, "string", "install")), context.getString(InflaterUtils.getIdByName(context, "string", "cancel")), new JZDialog.OnButtonListener() {
                    @Override
                    public void onPositive(String positive) {
                        // This opens through ACTION_VIEW, so the page goes to an external handler
                        // such as a browser and not to this WebView.
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        startActivity(context, alipayUrl.toString());
                    }

                    @Override
                    public void onCancel(String negative) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } else if (backUrl.startsWith("weixin://wap/pay?")) {
            if (hasPackage(context, "com.tencent.mm")) {
                startActivity(context, backUrl);
            } else {
                JZDialog.showBtnTwoDialog(context, true, context.getString(InflaterUtils.getIdByName(context, "string", "no_wx_client")), context.getString(InflaterUtils.getIdByName(context, "string", "install")), context.getString(InflaterUtils.getIdByName(context, "string", "cancel")), new JZDialog.OnButtonListener() {
                    @Override
                    public void onPositive(String positive) {
                        Uri wxUrl = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                        startActivity(context, wxUrl.toString());
                    }

                    @Override
                    public void onCancel(String negative) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });

            }
        } else if (backUrl.startsWith("http") || backUrl.startsWith("https")) {
            // The http prefix also covers https. Any other scheme, e.g. tel: or mailto:, reaches
            // the return without being loaded or launched.
            webView.loadUrl(backUrl);
        }

        // This is always true, so the WebView never loads an overridden URL on its own.
        return true;
    }

    private boolean hasPackage(Context context, String packageName) {
        boolean isExist = false;
        if (context != null) {
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent; a
                    // null context or an empty name also gives false.
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
                    isExist = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isExist = false;
                }
            }
        }
        return isExist;
    }

    /**
     * webView跳转第三方App
     */
    private void startActivity(Context context, String url) {
        // Any failure, such as no app handling the URI, is swallowed, so the navigation just does
        // nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the launch work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {

        }
    }
}
