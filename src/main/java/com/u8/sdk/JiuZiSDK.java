/*
 * Adapts JZYXSDK to the U8 plugin calls through one lazily created instance. initSDK reads the app
 * ID and key from U8's SDKParams and registers an SDKListener that turns JZYXSDK events into U8SDK
 * results: login JSON, code 5 for login cancel or failure, and 10 and 11 for payment. It then
 * calls JZYXSDK.init and forwards U8 activity lifecycle events to JZYXSDK. login and pay check
 * state and network before calling JZYXSDK, and the other public methods map U8 data onto JZYXSDK
 * types or forward directly.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.RoleExtraData;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SDKUser;
import com.zensatra.sdk.open.SwitchLoginCallback;

import org.json.JSONObject;

public class JiuZiSDK {

    private static JiuZiSDK instance;
    private String appID;
    private String appKey;

    /**
     * Set by initSDK; the init toasts and the forwarded onStart use it.
     */
    Activity activity;

    private JiuZiSDK() {

    }

    public static JiuZiSDK getInstance() {
        if (instance == null)
            instance = new JiuZiSDK();
        return instance;
    }

    // 日志标识
    private String TAG = "jiuzi";

    // sdk的状态
    enum SDKState {
        /**
         * Declaration order matters: login and isInited compare ordinals, so StateInited and every
         * later state count as initialized.
         */
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    };

    private SDKState state = SDKState.StateDefault;
    private boolean loginAfterInit = false;

    private void parseSDKParams(SDKParams params) {
        // appID is later sent as "gid" in the login result JSON.
        this.appID=params.getString("HS_APPID");;
        this.appKey=params.getString("AppKey");
        Log.e(TAG,"appid:"+this.appID);
    }

    public void initSDK(SDKParams params) {
        parseSDKParams(params);
        // The one-argument overload gets U8SDK's context activity, not one chosen by the caller.
        initSDK(U8SDK.getInstance().getContext());
    }

    public void initSDK(Activity context) {
        activity = context;
        // Only a call made while state is StateIniting is skipped; in this code, state leaves
        // StateIniting only via login or the login cancel and fail callbacks.
        if (!(state == SDKState.StateIniting)) {
            state = SDKState.StateIniting;

            Log.e(TAG, "九紫初始化开始");
            // The listener is registered before JZYXSDK.init is called.
            initData();
            Log.e(TAG, "九紫初始化开始1");
            JZYXSDK.init(context, this.appID, this.appKey);
            Log.e(TAG, "九紫初始化开始2");

            // Each U8 activity event is forwarded to JZYXSDK; onStart, onNewIntent and
            // onConfigurationChanged call JZYXSDK before super, and the rest call it after.
            // onStart passes the activity field, while the others pass the captured context
            // argument.
            U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onResume() {
                    super.onResume();
                    JZYXSDK.onResume(context);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    JZYXSDK.onPause(context);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    JZYXSDK.onStop(context);
                }

                @Override
                public void onStart() {
                    JZYXSDK.onStart(activity);
                    super.onStart();
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    JZYXSDK.onDestroy(context);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    JZYXSDK.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onNewIntent(Intent intent) {
                    JZYXSDK.onNewIntent(intent);
                    super.onNewIntent(intent);
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    JZYXSDK.onConfigurationChanged(newConfig);
                    super.onConfigurationChanged(newConfig);
                }
            });
        }
    }

    private void initData() {
        JZYXSDK.setSDKCallback(new SDKListener() {
            @Override
            public void onLoginSuccess(SDKUser user) {
                Log.e(TAG, "uid:" + user.getUserID() + "avatar===>" + user.getAvatar());
                String mem_id = user.getUserID();
                String token = user.getToken();
                // User ID, token, app ID, avatar and nickname go into the JSON built by
                // encodeLoginResult, which U8SDK.onLoginResult receives; state is not changed
                // here.
                String result = encodeLoginResult(mem_id, token, appID, user.getAvatar(), user.getNickname());
                U8SDK.getInstance().onLoginResult(result);
            }

            // Result 5 reports a cancelled or failed login to U8; the SDK can be asked to log in again.
            @Override
            public void onLoginCancel() {
                state = SDKState.StateInited;
                U8SDK.getInstance().onResult(5, "登录取消");
            }
            @Override
            public void onLoginFail(String msg) {
                state = SDKState.StateInited;
                U8SDK.getInstance().onResult(5, msg);
            }

            @Override
            public void onLogoutSuccess() {
               
            }

            @Override
            public void onLogoutFail(String msg) {
                Log.e(TAG,msg);
            }

            @Override
            public void onInitSuccess(String msg) {
                // Both init toasts use the activity field set in initSDK.
                Toast.makeText(activity,"初始化成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInitFail(String msg) {
                Toast.makeText(activity,"初始化失败！",Toast.LENGTH_SHORT).show();
                
            }

            @Override
            public void onSwitchSuccess() {
            }

            @Override
            public void onSwitchFail(String s) {
            }

            @Override
            public void onPayCancel() {
                Log.d(TAG,"支付取消");
                // Cancel and failure both reach U8 as code 11 with fixed text; success below is
                // code 10.
                U8SDK.getInstance().onResult(11, "支付取消");
            }

            @Override
            public void onPayFail(String msg) {
                Log.d(TAG,"支付失败");
                U8SDK.getInstance().onResult(11, "支付失败");
            }

            @Override
            public void onPaySuccess() {
                Log.d(TAG,"支付成功");
                U8SDK.getInstance().onResult(10, "支付成功");
            }

            @Override
            public void onExitSuccess() {
                // Exit success finishes U8SDK's context activity.
                U8SDK.getInstance().getContext().finish();
            }

            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitFail() {
            }
        });
        JZYXSDK.setSwitchLoginCallback(new SwitchLoginCallback() {
            @Override
            public void onLogout(String logout_desc) {
                // A logout signalled by JZYXSDK during a switch is reported to U8 as a logout.
                U8SDK.getInstance().onLogout();
            }
        });
    }

    /**
     * Builds the login JSON with keys uid, access_token, gid, extension (the avatar) and
     * sdkUsername; for example, uid "42" and token "t" give {"uid":"42","access_token":"t",...}.
     * org.json's put drops a key whose value is null, and any exception is logged while the
     * partial JSON is still returned.
     */
    private String encodeLoginResult(String uid, String access_token, String gid, String avatar, String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("access_token", access_token);
            json.put("gid", gid);
            json.put("extension", avatar);
            json.put("sdkUsername", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "encodeLogin====>uid:" + uid);
        return json.toString();

    }

    public void login(Activity context) {
        // With state set to StateInited here, the ordinal test below is false, so every call goes
        // to the network check and then JZYXSDK.login.
        state=SDKState.StateInited;
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(context);
        } else {
            // 检测网络是否可用
            boolean networkOK = SDKTools.isNetworkAvailable(context);
            if (!networkOK) {
                String msg = "The network now is unavailable";
                // Code 0 reports no network, as in pay.
                U8SDK.getInstance().onResult(0, msg);
                return;
            }
            // StateLogin marks a login in progress; the cancel and fail callbacks put state back
            // to StateInited.
            state = SDKState.StateLogin;

            JZYXSDK.login();
        }
    }

    public void switchLogin() {
        // U8 is told about the logout before the SDK's switch, after which login shows the dialog.
        U8SDK.getInstance().onLogout();
        JZYXSDK.switchLogin();
    }

    public void logout() {
        // U8 hears of the logout before JZYXSDK.logout runs.
        U8SDK.getInstance().onLogout();
        JZYXSDK.logout();
    }

    public void exitSDK() {
        // The outcome returns through the listener, where onExitSuccess finishes U8SDK's context
        // activity.
        JZYXSDK.gameExit();
    }

    /**
     * Holds the most recently submitted role data; each submitExtraData call replaces it.
     */
    RoleExtraData newextraData=null;
    public void submitExtraData(UserExtraData extraData){
        newextraData=new RoleExtraData();
        newextraData.setDataType(extraData.getDataType());
        newextraData.setRoleLevel(extraData.getRoleLevel());
        newextraData.setRoleID(extraData.getRoleID());
        newextraData.setRoleName(extraData.getRoleName());
        newextraData.setVipLevel(extraData.getVip());
        // U8's vip maps to setVipLevel, and the create time is passed in its string form.
        newextraData.setRoleCreatTime(""+extraData.getRoleCreateTime());
        Log.d(TAG,"角色上报"+new Gson().toJson(newextraData));
        JZYXSDK.submitExtraData(newextraData);
    };

    public boolean isInited() {
        // True for StateInited, StateLogin and StateLogined.
        return state.ordinal() >= JiuZiSDK.SDKState.StateInited.ordinal();
    }

    public void pay(Activity context, PayParams params) {
        // Checks run in order: not initialized reports code 2 and no network reports code 0, and
        // either one returns before JZYXSDK.pay.
        if (!isInited()) {
            String msg = "The sdk is not inited.";
            U8SDK.getInstance().onResult(2, msg);
            return;
        }

        boolean networkOK = SDKTools.isNetworkAvailable(context);
        if (!networkOK) {
            String msg = "The network now is unavailable";
            U8SDK.getInstance().onResult(0, msg);
            return;
        }

        com.zensatra.sdk.open.PayParams newparams=new com.zensatra.sdk.open.PayParams();
        newparams.setProductId(params.getProductId());
        newparams.setProductName(params.getProductName());
        newparams.setProductDesc(params.getProductDesc());
        newparams.setPrice(params.getPrice());
        // U8's order ID travels in the extension field, and the time is the current epoch
        // milliseconds as a string.
        newparams.setExtension(params.getOrderID());
        newparams.setServerId(params.getServerId());
        newparams.setServerName(params.getServerName());
        newparams.setRoleId(params.getRoleId());
        newparams.setRoleLevel(params.getRoleLevel());
        newparams.setRoleName(params.getRoleName());
        newparams.setVip(params.getVip());
        newparams.setTime(""+System.currentTimeMillis());
        JZYXSDK.pay(newparams);
    }
}
