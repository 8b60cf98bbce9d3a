/*
 * Receives the result intent that WeChat delivers after a login request and rebuilds the
 * authorization response from its extras. It then settles the pending Cordova callback that
 * WXLogin keeps in a static field, so WXLogin.execute must run first. A successful code is
 * exchanged on a background thread, which replies with hand-built JSON. The activity finishes at
 * once without waiting for that reply. A fresh launch and a relaunch of the running instance take
 * the same path.
 */
package com.dralavex.zm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.dralavex.android.session.DralavexConst;
import com.dralavex.android.util.HttpUtils;
import com.dralavex.android.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import xu.li.cordova.wechat.Wechat;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent){
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		// Any code other than 0 answers the pending login with the error; -2 also shows a toast.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			if(resp.code == null){
				// With no code, this resolves the Wechat plugin's callback rather than WXLogin's.
				Wechat.currentCallbackContext.success();
			}else{
				// exchange the authorization code on the login server
				auth(resp);
			}
		}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			ToastUtils.getToast(this, "用户取消操作", Toast.LENGTH_LONG).show();
		}
		if(resp.errCode != BaseResp.ErrCode.ERR_OK && WXLogin.callbackContext != null){
			WXLogin.callbackContext.error("{ " + "  \"errCode\" : " + resp.errCode + ","
			+ "   \"errMsg\" : " + JSONObject.quote(resp.errStr) + "}");
		}
		finish();
	}
	
	/**
	 * Runs on its own thread so the network call stays off the main thread, and it outlives the
	 * finished activity.
	 */
	private void auth(final SendAuth.Resp resp){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> urlMap = new HashMap<String, Object>();
				urlMap.put("appid", "YOUR_WECHAT_APP_ID");
				urlMap.put("code", resp.code);
				try {
					String result = HttpUtils.httpGetForString(DralavexConst.THIRD_LOGIN_ACTION, urlMap, "utf-8");
					  JSONTokener jsonParser = new JSONTokener(result);
					  JSONObject person = (JSONObject) jsonParser.nextValue();
					  String errcode = person.getString("errCode");
					  // Only the string "-1" counts as failure; any other value, such as "0" or
					  // "2", is reported as success with errCode 0.
					  if("-1".equals(errcode)){
						  WXLogin.callbackContext.error("{ "+ "  \"errCode\" : " + errcode+","
						  + "   \"errMsg\" : " +JSONObject.quote(person.getString("errMsg"))+"}");
					  }else{
						  WXLogin.callbackContext.success("{ "+ "  \"errCode\" : " + "0,"
						  + "   \"loginInfo\" : " +JSONObject.quote(person.getString("loginInfo"))+"}");
					  }
				} catch (Exception e) {
					// A missing field, a reply that is not a JSON object, or a network failure all
					// end here with the generic error -1.
					WXLogin.callbackContext.error("{ " + "  \"errCode\" : " + "-1,"
					  + "   \"errMsg\" : \"" + "出现未知错误" + "\"}");
				}
			}
		}).start();
	}

}
