/*
 * Launch activity that a game extends. On first run it shows a privacy web dialog, then it checks
 * phone and storage permissions, and finally it reports device identifiers to analytics and calls
 * the subclass's gotoGame. The SharedPreferences flag firstrun and the CacheHelper popup flags
 * getPermission and getAndroidId decide which steps repeat on later launches. AppUtils.isMandatory
 * switches strictness: when it is true, refusing privacy exits the process and denied permissions
 * block on a settings dialog; when it is false, each refusal falls through toward gotoGame.
 */
package com.zensatra.sdk.open;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.AppUtils;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.DeviceUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.core.DialogListener;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";
    /**
     * Created only on first run; exit() dismisses it in the non-mandatory case.
     */
    private CenterWebViewDialog pDialog;

    /**
     * The same three permissions that JZYXSDK.init checks in mandatory mode.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //取消标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //取消状态栏


        // Analytics and CacheHelper are set up before the preference read, since the dialog and
        // permission paths below read and write CacheHelper flags.
        AnalyticsManager.getInstance(this);

        // 预加载OAID
        if (!OAIDSDKHelper.isLibraryLoaded()) {
            OAIDSDKHelper.preLoad(this);
        }
        CacheHelper.getInstance().init(this);

        final SharedPreferences sp = getSharedPreferences("jzgame", Context.MODE_PRIVATE);

        AnalyticsManager.SplashOnCreate(this, null);
        // firstrun defaults to true, so a fresh install shows the privacy dialog; only the "false"
        // and "2" answers clear it.
        boolean isFirstRun = sp.getBoolean("firstrun", true);
        if (isFirstRun) {

            final SharedPreferences.Editor se = sp.edit();
            String url = "";
            // Mandatory builds load the plain privacy URL; other builds add privacy_ver=1.
            if (AppUtils.isMandatory(this)) {
                url = JZAPI.API_PRIVACY;
            } else {
                url = JZAPI.API_PRIVACY + "?privacy_ver=1";
            }
            Log.d(TAG, url);
            pDialog = CenterWebViewDialog.newInstance(this, url, ToastClass.getInstance(this), CenterWebViewDialog.WEB_TYPE_INITDLG, CenterWebViewDialog.DIALOG_TYPE2);
            pDialog.setListener(new DialogListener() {
                @Override
                public void onSuccess(String msg) {
                    // The web dialog reports its choice as a string. "true" and "false" only set
                    // firstrun, "1" takes the refusal path through exit(), and "2" accepts by
                    // clearing firstrun, closing the dialog and moving to permissions; other
                    // strings are ignored.
                    switch (msg) {
                        case "true":
                            se.putBoolean("firstrun", true);
                            se.commit();
                            break;
                        case "false":
                            se.putBoolean("firstrun", false);
                            se.commit();
                            break;
                        case "1":
                            exit();
                            CacheHelper.getInstance().setPopupDate("getAndroidId", "false");
                            break;
                        case "2":
                            se.putBoolean("firstrun", false);
                            se.commit();
                            pDialog.dismiss();
                            checkPermission();
                            // getAndroidId records the privacy answer: "true" here and "false" on
                            // refusal.
                            CacheHelper.getInstance().setPopupDate("getAndroidId", "true");
                            break;
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Failure and cancel are treated like a refusal.
                    exit();
                }

                @Override
                public void onCancel(String msg) {
                    exit();
                }
            });
        } else {
            checkPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.SplashResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.SplashPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with request code 1024 rechecks permissions, so the splash continues once they
        // are granted.
        if (requestCode == 1024) {
            checkPermission();
        }
    }

    private void checkPermission() {
        if (!JZYXSDK.hasPermission(this, permissions)) {
            // Non-mandatory builds ask only once: after the getPermission flag is "true", missing
            // permissions no longer block and the game starts.
            if (!AppUtils.isMandatory(this) && TextUtils.equals("true", CacheHelper.getInstance().getPopupDate("getPermission", "false"))) {
                splashEnd();
            } else {
                JZYXSDK.getPermission(this, permissions, new IPermissionListener() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            splashEnd();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            // denied is derived as the requested permissions minus the granted
                            // ones. For example, if only READ_PHONE_STATE was granted, the two
                            // storage permissions remain and the hint names storage.
                            List<String> denied = new ArrayList<>(Arrays.asList(permissions));
                            denied.removeAll(granted);
                            showPermissionDialog(denied);
                        }
                        // The flag is written after either outcome, marking that the request has
                        // been shown.
                        CacheHelper.getInstance().setPopupDate("getPermission", "true");
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        showPermissionDialog(denied);
                        CacheHelper.getInstance().setPopupDate("getPermission", "true");
                    }
                });
            }
        } else {
            splashEnd();
        }
    }

    private AlertDialog permissionDialog;

    private void showPermissionDialog(final List<String> denied) {
        // Mandatory builds block with a dialog that cannot be cancelled and swallows Back, leaving
        // the permission screen as the only way forward; other builds go to the game regardless.
        if (AppUtils.isMandatory(this)) {
            // Built once and reused, so its message reflects the denied list from the first call.
            if (permissionDialog == null) {
                permissionDialog = new AlertDialog.Builder(this)
                        .setTitle("授权提醒")
                        .setCancelable(false)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                // Consumes the Back key.
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        })
                        .setMessage(getPermissionHint(this, denied))
                        .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens XXPermissions' permission screen for the denied
                                // permissions.
                                XXPermissions.startPermissionActivity(SplashActivity.this, denied);
                            }
                        }).create();
            }
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        } else {
            splashEnd();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to the destroyed activity.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Maps each permission to a label, with both storage permissions sharing one and duplicates
     * dropped. It then fills the common_permission string resource with the labels joined by "、"
     * plus a trailing space; for example, [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
     * READ_PHONE_STATE] gives "存储权限、电话权限 ". Unknown permissions are skipped, and if none map, the
     * fixed fallback text is returned.
     */
    protected String getPermissionHint(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return "获取权限失败，请手动授予权限";
        }
        String hint = "获取权限失败，请手动授予权限";
        List<String> hints = new ArrayList();
        for (String str : permissions) {
            switch (str) {
                case Manifest.permission.READ_PHONE_STATE:
                    str = "电话权限";
                    if (!hints.contains(str)) {
                        hints.add(str);
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    str = "存储权限";
                    if (!hints.contains(str)) {
                        hints.add(str);
                    }
                    break;
            }
        }
        if (!hints.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String str : hints) {
                if (sb.length() == 0) {
                    sb.append(str);
                } else {
                    sb.append("、").append(str);
                }
            }
            sb.append(" ");
            hint = context.getString(InflaterUtils.getIdByName(this, "string", "common_permission"), sb.toString());
        }
        return hint;
    }

    private void preInit() {
        // Sends only the cached Android ID and IMEI to analytics, under the keys androidid and
        // imei.
        String phoneModel = CacheHelper.getInstance().getPhoneModel();
        String operator = DeviceUtil.getOperator(this);
        String sysOs = CacheHelper.getInstance().getSysOs();
        String screenSize = CacheHelper.getInstance().getScreenSize();

        String androidid = CacheHelper.getInstance().getAndroidid();
        String imei = CacheHelper.getInstance().getImei();
        HashMap<String, Object> amap = new HashMap<>();
        amap.put("androidid", androidid);
        amap.put("imei", imei);
        AnalyticsManager.PreInit(this, amap);
    }

    /**
     * Mandatory builds end the whole process; other builds close the privacy dialog and continue
     * to the permission check.
     */
    private void exit() {
        if (AppUtils.isMandatory(this)) {
            System.exit(0);
        } else {
            pDialog.dismiss();
            checkPermission();
        }
    }

    /**
     * Every path that lets the user into the game ends here: analytics pre-init first, then the
     * subclass hook.
     */
    private void splashEnd() {
        preInit();
        gotoGame();
    }

    /**
     * Implemented by the game's subclass and called at the end of splashEnd.
     */
    public abstract void gotoGame();
}
