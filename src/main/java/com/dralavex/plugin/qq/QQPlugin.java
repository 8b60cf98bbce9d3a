package com.dralavex.plugin.qq;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: QQPlugin
 */
public class QQPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("qqCustomerService")) {
			String qqServicerNumber = args.getString(0);
			qqCustomerService(qqServicerNumber);
		}
		// success is sent for every action, including ones this plugin does not recognise.
		callbackContext.success();
		return super.execute(action, args, callbackContext);
	}

	/**
	 * @Title: qqCustomerService
	 * @Description: 跳转QQ界面,客服交谈
	 * @param qqServicerNumber 
	 */
	private void qqCustomerService(String qqServicerNumber) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqServicerNumber;
		cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
