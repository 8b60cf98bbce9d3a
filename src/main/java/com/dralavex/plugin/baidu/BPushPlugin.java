/*
 * Bridges web-side calls to the push binding stored on the device. Both actions read channel_id
 * and user_id from the private "bd_push_info" preferences, which this class only reads; until
 * those keys are written there, both return empty strings. getPushParam hands the values back to
 * the page. bpLogin bundles them with the user code and the device IMEI into one JSON string and
 * posts it on a separate thread without waiting for a reply.
 */
package com.dralavex.plugin.baidu;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dralavex.android.session.DralavexConst;
import com.dralavex.android.util.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BPushPlugin
 */
public class BPushPlugin extends CordovaPlugin {

	private static final String TAG = BPushPlugin.class.getSimpleName();

	/**
	 * @Title: execute
	 * @Description: 过度方法
	 * @param action
	 * @param args
	 * @param callbackContext
	 * @return
	 * @throws JSONException
	 * @see org.apache.cordova.CordovaPlugin#execute(java.lang.String, org.json.JSONArray, org.apache.cordova.CallbackContext)
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// bpLogin answers success as soon as the upload thread has started, not when the server
		// replies; args[0] must be present or getString throws JSONException out of execute.
		if(action.equals("bpLogin")) {
			String usercode = args.getString(0);
			bpLogin(usercode);
			callbackContext.success();
		} else if(action.equals("getPushParam")) {
			JSONObject result = getPushParam();
			callbackContext.success(result);
		}
		// Each recognised action has already answered its callback; whatever the base class
		// returns is passed back for every action, known or not.
		return super.execute(action, args, callbackContext);
	}

	/**
	 * @Title: getPushParam
	 * @Description: 获取推送信息的参数
	 * @return
	 */
	private JSONObject getPushParam() {
		// 从sharedPreferences中读取保存的bp信息
		SharedPreferences bp_info_sp = cordova.getActivity().getSharedPreferences(
				"bd_push_info", Context.MODE_PRIVATE);
		// Missing keys fall back to "", so a device with nothing stored yields empty ids rather
		// than null.
		String channel_id = bp_info_sp.getString("channel_id", "");
		String user_id = bp_info_sp.getString("user_id", "");
		
		JSONObject json = new JSONObject();
		try {
			json.put("baiduChannelId", channel_id);
			json.put("baiduUserId", user_id);
			json.put("deviceType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @Title: bpLogin
	 * @Description: 绑定手机推送与账号
	 * @param usercode 
	 */
	private void bpLogin(final String usercode) {
				
		// param is final so the anonymous thread can capture it; it carries a single entry whose
		// value is the whole identity JSON as text, e.g.
		// {"usercode":"u1","user_id":"","channel_id":"","imei":...,"systype":"android"}.
		final Map<String, Object> param = new HashMap<String, Object>();
		JSONObject json = new JSONObject();
		try {
			// 从sharedPreferences中读取保存的bp信息
			SharedPreferences bp_info_sp = cordova.getActivity().getSharedPreferences(
					"bd_push_info", Context.MODE_PRIVATE);
			String channel_id = bp_info_sp.getString("channel_id", "");
			String user_id = bp_info_sp.getString("user_id", "");
			//硬件imei
			TelephonyManager teleManager = (TelephonyManager) cordova.getActivity().getSystemService(
					Context.TELEPHONY_SERVICE);
			String imei = teleManager.getDeviceId();//获取imei
			
			json.put("usercode", usercode);
			json.put("user_id", user_id);
			json.put("channel_id", channel_id);
			json.put("imei", imei);
			json.put("systype", "android");
			
			final String userPushIdentity = json.toString();
			param.put("userPushIdentity", userPushIdentity);
			// 开启一个子线程 绑定手机推送与账号 不需反馈
			new Thread() {

				@Override
				public void run() {
					super.run();
					try {
						// The response is ignored and an IOException is only printed, so a failed
						// binding is invisible to the page, which was already told success.
						HttpUtils.httpPost(DralavexConst.BPUSH_LOGIN_ACTION, param, "utf-8");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
			Log.d(TAG, "usercoe,user_id,channel_id-->"+usercode +" , "+user_id +" , "+channel_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
