/*
 * Cordova plugin whose every action, whatever its name or arguments, starts a WeChat login. The
 * answer comes back later through WXEntryActivity, using the stored callback.
 */
package com.dralavex.zm.wxapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.dralavex.zm.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class WXLogin extends CordovaPlugin {
	
	public static CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// A later call overwrites this, so only the newest request gets answered.
		WXLogin.callbackContext = callbackContext;
		send();
		return true;
	}

	//发送请求
	private void send(){
		SendAuth.Req req = new SendAuth.Req();
	    req.scope = "snsapi_userinfo";
        MainActivity.wxApi.sendReq(req);
	}
}
