/*
 * Runs one authorization round trip: onCreate builds an IWXAPI from the "appId" extra and sends a
 * SendAuth request. The reply returns through onNewIntent, whose handleIntent call dispatches it
 * to onReq or onResp. onResp turns a successful auth into an activity result holding the code,
 * shows a toast for each outcome and finishes, while onReq finishes on any request.
 */
package com.tencent.tmgp.zrd.ajcqyxshldgyyb.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static String TAG = "MicroMsg.WXEntryActivity";
	private IWXAPI api;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Portrait is requested on every API level except 26 (Build.VERSION_CODES.O), where the
		// orientation is left unchanged.
		if(android.os.Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        String appid = getIntent().getStringExtra("appId");
        
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, appid, true);
        
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "jzsdk_wx";
        api.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) { 
            super.onNewIntent(intent);
            // setIntent keeps getIntent() pointing at the newest intent; handleIntent then parses
            // it and calls back onReq or onResp with this activity as handler.
            setIntent(intent);
            api.handleIntent(intent, this);
    }
	
    @Override
	public void onReq(BaseReq req) {

  		// The switch has only a default branch, so every incoming request just closes the
  		// activity.
  		switch (req.getType()) {
  			
  		default:
  			finish(); 
  			break;
  		}
  	}

    @Override
  	public void onResp(BaseResp resp) {
  		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// 1: 登录授权的返回
				if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
           			//拿到了微信返回的code,回传给调用方
           			String code = ((SendAuth.Resp) resp).code;

                	Intent infoData = new Intent();
                    infoData.putExtra("code",code);
                	// The caller receives result code 200 with the auth code in the "code" extra;
                	// other outcomes set no result.
                	setResult(200,infoData);
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                }
				
			
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			    Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, "授权已拒绝", Toast.LENGTH_SHORT).show();
				break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, "不支持授权", Toast.LENGTH_SHORT).show();
                break;
		default:
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			break;
  		}
  		// finish runs after every outcome, successful or not.
  		finish();
  	}
}
