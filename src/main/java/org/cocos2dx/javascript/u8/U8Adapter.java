/*
 * Bridges the Cocos JavaScript layer and the U8 platform SDK through static methods and static
 * state. init must run first: it stores the activity in mActivity and registers a listener that
 * turns login, logout and pay results into calls on the JS object SdkCallback. Methods such as pay
 * and submitExtra parse a JSON string into SDK parameter objects. SDK and Android UI work is
 * posted to the UI thread, and JS scripts are posted to the GL thread through toCocos or
 * evalOnGLThread. Settings come from GameConfig.
 */
package org.cocos2dx.javascript.u8;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.duoyou.ad.openapi.DyAdApi;
import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.cocos2dx.javascript.Utils;
import org.cocos2dx.javascript.admobie.AdMobieFactory;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class U8Adapter {
    public static String TAG = "U8Adapter";
    /**
     * Set only by init. toCocos, evalOnGLThread, closePlane and toDuoyou check it for null and do
     * nothing before init. Others, such as login, exit and shakeOnce, dereference it directly and
     * need init to have run.
     */
    private static Cocos2dxActivity mActivity = null;
    /**
     * Holds the last non-empty text that getClipboardContent read. Only a non-empty read
     * overwrites it, so an empty clipboard returns the previous value, or null if nothing was ever
     * read.
     */
    public static String clipboardContent;
    /**
     * When non-null, it is added as the "url" field of the type-0 login payload.
     */
    public static JSONObject mSocketUrl;
    private static UToken mUToken;
    private static int mFinalCount;
    public static void init(Cocos2dxActivity activity) {
        Log.d(TAG, "init");
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                U8Platform.getInstance().init(mActivity, new U8InitListener() {
                    @Override
                    public void onInitResult(int code, String msg) {
                        Log.d(TAG, "init result.code:" + code + ";msg:" + msg);
                    }

                    @Override
                    public void onLoginResult(int code, UToken uToken) {
                        Log.e(TAG, "onLoginResult code is " + code);
                        mUToken = uToken;
                        JSONObject param = new JSONObject();

                        try {
                            switch (code) {
                                case 4:
                                    param.put("type", 0);
                                    JSONObject auth = new JSONObject();
                                    Log.d(TAG, "JIUZI  is  " + GameConfig.getInstance(mActivity).getIsJz());
                                    auth.put("uid", uToken.getUserID());
                                    // Only the exact string "true" takes this branch. It adds isJz
                                    // to msg and puts the parsed extension under "extension"
                                    // instead of "auth".
                                    if (GameConfig.getInstance(mActivity).getIsJz()!=null && GameConfig.getInstance(mActivity).getIsJz().equals("true")) {
                                        auth.put("isJz", true);
                                        Log.d(TAG, "ext====>" + uToken.getExtension());
                                        String authJson = uToken.getExtension();
                                        if (!TextUtils.isEmpty(authJson)) {
                                            // If the extension is not valid JSON, the
                                            // JSONException skips the rest of the method, so JS
                                            // gets no login callback for this result.
                                            JSONObject authO = new JSONObject(authJson);
                                            param.put("extension", authO);
                                        }
                                    } else {
                                        String authJson = uToken.getExtension();
                                        if (!TextUtils.isEmpty(authJson)) {
                                            JSONObject authO = new JSONObject(authJson);
                                            param.put("auth", authO);
                                        }
                                    }
                                    auth.put("cid", U8SDK.getInstance().getCurrChannel());
                                    auth.put("did", Utils.getDeviceId(mActivity));
                                    auth.put("aid", GameConfig.getInstance(mActivity).getAppID());
                                    param.put("msg", auth);
                                    if (mSocketUrl != null) {
                                        param.put("url", mSocketUrl);
                                    }
                                    break;
                                case 5://注册
                                    param.put("type", 1);
                                    break;
                                default:
                                    break;
                            }
                            // Uses evalOnGLThread with a quoted literal instead of toCocos.
                            // toCocos strips every backslash, which would break the escapes inside
                            // the quoted JSON. JS receives the whole payload as one string
                            // argument.
                            evalOnGLThread("SdkCallback.sdkLoginSucess(" + toJsStringLiteral(param.toString()) + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLogout() {
                        Log.d(TAG, "onLogout");
                        toCocos("SdkCallback.sdkLogoutSucess()");
                    }

                    @Override
                    public void onPayResult(int payState, String msg) {
                        Log.d(TAG, "pay result. code:" + payState + ";msg:" + msg);
                        // State 10 is reported to JS as '0'; every other state is reported as '1'.
                        if (payState == 10) {
                            toCocos("SdkCallback.sdkPayResult('0')");
                        } else {
                            toCocos("SdkCallback.sdkPayResult('1')");
                        }
                    }

                    @Override
                    public void onProductQueryResult(List<ProductQueryResult> list) {
                        Log.d("QFSDK", "product query result:" + list.size());

                    }

                    @Override
                    public void onSwitchAccount(UToken uToken) {
                    }
                });
            }
        });
    }

    public static void login() {
        Log.d(TAG, "login");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                U8Platform.getInstance().login(mActivity);
            }
        });
    }

    public static void logout() {
        Log.d(TAG, "logout");
        U8Platform.getInstance().logout();
    }

    /**
     * Every key read here must be present, because getString and getInt throw on a missing key.
     * That aborts the payment with only a stack trace: no SDK call and no JS callback. A numeric
     * string such as "productprice":"6" is still accepted as 6.
     */
    public static void pay(String json) {
        Log.d(TAG, "pay  json is " + json);
        try {
            JSONObject payJson = new JSONObject(json);
            PayParams payParams = new PayParams();
            payParams.setBuyNum(1);
            payParams.setOrderID(payJson.getString("orderid"));
            payParams.setExtension(payJson.getString("orderid"));//透传参数
            payParams.setPrice(payJson.getInt("productprice"));
            // An empty purchId falls back to productid. A missing purchId key throws before this
            // check and aborts the payment.
            String purchId = payJson.getString("purchId");
            if(TextUtils.isEmpty(purchId)){
                purchId = payJson.getString("productid");
            }
            payParams.setProductId(purchId);//商品Id
            payParams.setProductName(payJson.getString("productdes"));
            payParams.setProductDesc(payJson.getString("productdes"));
            payParams.setRoleId(String.valueOf(payJson.getInt("id")));
            payParams.setRoleLevel(payJson.getInt("level"));
            payParams.setRoleName(payJson.getString("name"));
            // The server ID and name are fixed, and they match the values that submitExtra sends.
            payParams.setServerId("1");
            payParams.setServerName("server_10");
            payParams.setVip(String.valueOf(payJson.getInt("vip")));
            U8Platform.getInstance().pay(mActivity, payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void submitExtra(String submitData) {
        Log.d(TAG, "submitData is " + submitData);
        try {
            JSONObject submitJson = new JSONObject(submitData);
            UserExtraData data = new UserExtraData();

            // isNew 1 submits data type 2, and any other value submits type 3; for example,
            // {"isNew":0,...} gives 3.
            int isNew = submitJson.getInt("isNew");
            if (isNew == 1) {
                data.setDataType(2);
            } else {
                data.setDataType(3);
            }
            data.setServerID(1);
            data.setServerName("server_10");
            data.setRoleID(String.valueOf(submitJson.getInt("id")));
            data.setRoleName(submitJson.getString("name"));
            data.setRoleLevel(String.valueOf(submitJson.getInt("level")));
            data.setVip(String.valueOf(submitJson.getInt("vip")));
            // Both timestamps are the current time in Unix seconds, so creation and level-up times
            // are set to the moment of each submission.
            data.setRoleCreateTime(System.currentTimeMillis() / 1000);
            data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
            U8Platform.getInstance().submitExtraData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs out through the user plugin's switch and then immediately logs in with the SDK context,
     * not mActivity, and without waiting for the logout callback.
     */
    public static void swichLogin() {
        Log.d(TAG, "swichLogin");
        U8Platform.getInstance().switchLogin();
        U8Platform.getInstance().login(U8SDK.getInstance().getContext());
    }

    //void 退出游戏

    public static void exit() {
        Log.d(TAG, "exit");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the SDK supplies its own exit dialog, exiting is left to it; otherwise a
                // native confirmation dialog is shown.
                if (U8SDK.getInstance().hasExitDialog()) {
                    U8Platform.getInstance().exitSDK();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                    builder.setTitle("退出确认");
                    builder.setMessage("主公，现在还早，要不要再玩一会儿？");
                    builder.setCancelable(true);
                    // The positive button only closes the dialog, as does tapping outside it
                    // because it is cancelable; the game keeps running.
                    builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            return;
                        }
                    });
                    builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Tells the SDK to exit, finishes the activity, and then
                            // System.exit(0) ends the whole process.
                            U8Platform.getInstance().exitSDK();
                            mActivity.finish();
                            System.exit(0);
                        }
                    });
                    builder.show();
                }
            }
        });
    }


    //返回：渠道标识
    public static int sdkChannT() {
        // Parses SDKCHANNT on each call. Integer.parseInt throws NumberFormatException when the
        // key is absent (null) or not an integer, so the config must hold a plain integer such as
        // "2".
        Log.e(TAG, "渠道标示：" + Integer.parseInt(GameConfig.getInstance(mActivity).getSDKChannT()));
        return Integer.parseInt(GameConfig.getInstance(mActivity).getSDKChannT());
    }

    //void 打开app

    public static void toAppForPackage(String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity. Any exception from startActivity is caught and only logged.
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "检查是否安装应用");
        }
    }

    //void  震动
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static void shakeOnce() {
        // Vibrates once for 1000 ms.
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
//获得系统震动服务  需要震动权限
        vibrator.vibrate(1000);
    }

    //void 分享复制口令
    public static void setClipboardContent(final String msg) {
        Log.d(TAG, msg);
        // Posted to the UI thread and not awaited, so the clipboard may not yet hold msg when this
        // method returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", msg));
                }
            }
        });
    }

    //void  清空缓存
    public static void cleanExternalCache(Context context) {
        // The directory removed lies under internal getFilesDir, whatever the external storage.
        String cachePath=context.getFilesDir().getAbsolutePath()+"/blackjack-remote-asset";
        deleteDirWithFile(new File(cachePath));
    }

    /**
     * Works depth-first: it deletes files, recurses into subdirectories, then deletes the
     * directory itself. A null, missing or non-directory argument is ignored. Delete results are
     * not checked, so any entry that cannot be removed stays without notice.
     */
    private static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    //string  获取剪贴板内容
    public static String getClipboardContent() {
        Log.d(TAG, "getClipboardContent");
        // JS calls from the GL thread: wait for the read on the UI thread before returning.
        FutureTask<Void> read = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null) {
                        ClipData.Item data = clipData.getItemAt(0);
                        // Only the first clip item is read, and only non-empty text replaces the
                        // cached value.
                        if (data != null && data.getText() != null && !TextUtils.isEmpty(data.getText().toString())) {
                            clipboardContent = data.getText().toString();
                        }
                    }
                }
            }
        }, null);
        // Activity.runOnUiThread runs the task at once when the caller is already on the UI
        // thread, so a call from there does not wait on itself.
        mActivity.runOnUiThread(read);
        try {
            read.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipboardContent;
    }

    //跳转多游广告列表
    private static void toDuoyou() {
        if (mActivity == null) {
            Log.d(TAG, "this Activity is null");
            return;
        }
        Log.d(TAG, "toDuoyou");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //跳转到广告列表页面
                //调用跳转API
                DyAdApi.getDyAdApi().jumpAdList(mActivity, "59630845", 0);
            }
        });
    }

    public static boolean needChangeUI() {
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing
        // NEEDCHANGEUI (null) or any other value gives false; for example, "yes" gives false.
        boolean needChangeUI = Boolean.parseBoolean(GameConfig.getInstance(mActivity).getNeedChangeUI());
        Log.d(TAG, "needChangeUi is " + needChangeUI);
        return needChangeUI;
    }

    public static void watchad(String showInfo) {
        Log.d(TAG, showInfo);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the fallback can reuse whatever watchAdType was read
                // before parsing failed.
                String watchAdType=null;
                try {
                    /*{"watchAdType":"havestone","showAdType":1,"showAdCode":"g-165312"}*/
                    JSONObject jsonObject = new JSONObject(showInfo);
                    watchAdType =jsonObject.getString("watchAdType");
                    int showAdType = jsonObject.getInt("showAdType");
                    String showAdCode = jsonObject.getString("showAdCode");
                    new AdMobieFactory().getAdMobie(showAdType).showRewardVideo(mActivity,watchAdType,showAdCode);
                } catch (JSONException e) {
                    // Any parse failure falls back to ad type 1 with a null code. For example,
                    // {"watchAdType":"x"} without showAdType shows type 1 with "x", and invalid
                    // JSON passes null for both values.
                    new AdMobieFactory().getAdMobie(1).showRewardVideo(mActivity,watchAdType,null);

                    e.printStackTrace();
                }

            }
        });

    }
    /***********   JS调用JAVA接口区域   ************/

    public static void startPlane() {
    }

    public static void closePlane() {
        if (mActivity == null) {
            return;
        }
        // This task runs on the GL thread and toCocos posts the script again, so the script runs
        // in a further queued GL task.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                toCocos("SdkCallback.sdkClosePlane()");
            }
        });
    }


    /**
     * Removes every backslash before logging and evaluating the script, so scripts passed here
     * must not depend on escape sequences. For example, the JS text f("a\"b") becomes f("a"b").
     * Before init, the call is dropped with a log line.
     */
    public static void toCocos(final String script) {
        Log.d(TAG, script.replace("\\", ""));
        if (mActivity == null) {
            Log.d(TAG, "this Activity is null");
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script.replace("\\", ""));
            }
        });
    }

    private static String getHuoSuAppId()
    {
        return GameConfig.getInstance(mActivity).getHuoSuAppId();
    }

    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
     * control characters. U+2028 and U+2029 are escaped too, because older JavaScript treats them
     * as line terminators inside string literals. Example: {"a":1} becomes "{\"a\":1}".
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Evaluates the script unchanged, unlike toCocos, so escaped string literals inside it
     * survive.
     */
    private static void evalOnGLThread(final String script) {
        Log.d(TAG, script);
        if (mActivity == null) {
            Log.d(TAG, "this Activity is null");
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }


}
