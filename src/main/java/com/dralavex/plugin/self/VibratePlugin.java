/*
 * Drives the phone vibrator from the page, either for one duration or for an on/off pattern.
 * initialize caches the Vibrator service once, so execute relies on initialize having run first.
 */
package com.dralavex.plugin.self;

import android.app.Service;
import android.os.Vibrator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: VibratePlugin
 * @Description: 震动插件,调用手机震动
 */
public class VibratePlugin extends CordovaPlugin {

	private Vibrator vibrator;

	/**
	 * @Title: initialize
	 * @Description: 继承自CordovaPlugin的接口，作为插件初始化方法
	 * @param cordova
	 * @param webView
	 * @see org.apache.cordova.CordovaPlugin#initialize(org.apache.cordova.CordovaInterface,
	 *      org.apache.cordova.CordovaWebView)
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		vibrator = (Vibrator) cordova.getActivity().getSystemService(Service.VIBRATOR_SERVICE);
	}

	/**
	 * @Title: execute
	 * @Description: cordova调用执行的方法
	 * @param action
	 * @param args
	 * @param callbackContext
	 * @return
	 * @throws JSONException
	 * @see org.apache.cordova.CordovaPlugin#execute(java.lang.String,
	 *      org.json.JSONArray, org.apache.cordova.CallbackContext)
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		if ("vibrateByTime".equals(action)) {
			int milliseconds = args.getInt(0);
			vibrator.vibrate(milliseconds);
		} else if ("vibrateByPattern".equals(action)) {
			// Every argument becomes one pattern entry in milliseconds, alternating wait and
			// vibrate starting with a wait: [0, 200, 100, 300] vibrates 200 ms, pauses 100 ms,
			// then vibrates 300 ms.
			int length = args.length();
			long[] pattern = new long[length];
			for (int i = 0; i < length; i++) {
				pattern[i] = args.getInt(i);
			}
			// A repeat index of -1 plays the pattern once instead of looping.
			vibrator.vibrate(pattern, -1);
		}
		// success and true are returned for every action, including unknown ones; only a
		// JSONException from reading the arguments ends execute early.
		callbackContext.success();
		return true;
	}
}
