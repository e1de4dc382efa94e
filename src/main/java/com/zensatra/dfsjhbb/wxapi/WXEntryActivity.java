/*
 * Runs a WeChat Open SDK login round trip. onCreate builds an API handle for the app id passed in
 * the launching intent and sends an authorization request. WeChat's reply comes back as a new
 * intent, which the handle turns into an onReq or onResp call. Only a successful authorization
 * hands a result, the auth code, back to the caller. Every path ends in finish.
 */
package com.zensatra.dfsjhbb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // no fixed orientation on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String appid = getIntent().getStringExtra("appId");
        // The api field is set only here and is read in onNewIntent, so a reply intent must come
        // after onCreate. The final true asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, appid, true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "jzsdk_wx";
        api.sendReq(req);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent pointing at the latest delivery. handleIntent parses WeChat's
        // reply and calls onReq or onResp on this handler.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = (SendAuth.Resp) resp;
                    String code = auth.code;

                    Intent i = new Intent();
                    i.putExtra("code", code);
                    // 200 is a custom result code, not RESULT_OK, so the caller must test for 200
                    // and read the "code" extra. Other branches set no result, and the caller gets
                    // the default RESULT_CANCELED.
                    setResult(200, i);
                    Toast.makeText(WXEntryActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(WXEntryActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(WXEntryActivity.this, "授权已拒绝", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(WXEntryActivity.this, "不支持授权", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(WXEntryActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                break;
        }
        // Finishing after every branch returns control to the caller once per reply. This includes
        // an OK reply whose type is not SENDAUTH.
        finish();
    }
}
