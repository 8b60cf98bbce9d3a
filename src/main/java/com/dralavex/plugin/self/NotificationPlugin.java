/*
 * Routes three page actions to notification handling: reading and storing notification settings
 * through NotificationUtil with the application context, and cancelling a posted notification by
 * id through NotificationManager. Each branch answers the callback once, and execute returns
 * whatever the base class returns.
 */
package com.dralavex.plugin.self;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.dralavex.android.util.NotificationUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: NotificationPlugin
 */
public class NotificationPlugin extends CordovaPlugin {
	private static final String TAG = NotificationPlugin.class.getSimpleName();
	public static final String GET_NOTIFICATION_INFO = "getNotificationInfo";
	public static final String SET_NOTIFICATION_INFO = "setNotificationInfo";
	public static final String CANCEL_NOTIFICATION = "cancelNotification";

	/**
	 * @Title: execute
	 * @Description: 过度方法
	 * @param action
	 * @param jsonArray
	 * @param callbackContext
	 * @return
	 * @throws JSONException
	 * @see org.apache.cordova.CordovaPlugin#execute(java.lang.String,
	 *      org.json.JSONArray, org.apache.cordova.CallbackContext)
	 */
	@Override
	public boolean execute(String action, JSONArray jsonArray, CallbackContext callbackContext) throws JSONException {
		Log.d(TAG, "action-->" + action + "   param-->" + jsonArray.toString());
		if (GET_NOTIFICATION_INFO.equals(action)) {
			JSONArray result = NotificationUtil.getNotificationInfo(cordova.getActivity().getApplicationContext());
			callbackContext.success(result);
		} else if (SET_NOTIFICATION_INFO.equals(action)) {
			// The whole argument array is handed on unchanged, so its layout is defined by
			// NotificationUtil.setNotificationInfo, not here.
			NotificationUtil.setNotificationInfo(cordova.getActivity().getApplicationContext(), jsonArray);
			callbackContext.success();
		} else if (CANCEL_NOTIFICATION.equals(action)) {
			// The id arrives as a string and is parsed in cancelNotification, so "7" cancels
			// notification 7 while a non-numeric value throws NumberFormatException out of execute
			// before success is sent.
			String nId = jsonArray.getString(0);
			cancelNotification(nId);
			callbackContext.success();
		}
		return super.execute(action, jsonArray, callbackContext);
	}

	/**
	 * @Title: cancelNotification
	 * @Description: 取消应用中该id的通知
	 * @param nId
	 */
	private void cancelNotification(String nId) {
		NotificationManager manager = (NotificationManager) cordova.getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		manager.cancel(Integer.parseInt(nId));
	}
}
