package com.dralavex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: NotificationUtil
 * @Description: 保存页面的通知信息
 */
public class NotificationUtil {

	private static final String SP_NAME = "notification_info";
	private static final String KEY_INFO = "info";

	/**
	 * @Title: setNotificationInfo
	 * @Description: 保存通知信息到SharedPreferences
	 * @param context
	 * @param info
	 */
	public static void setNotificationInfo(Context context, JSONArray info) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_INFO, info.toString()).commit();
	}

	/**
	 * @Title: getNotificationInfo
	 * @Description: 读取最后保存的通知信息, 未保存过时为空数组
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray getNotificationInfo(Context context) throws JSONException {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return new JSONArray(sp.getString(KEY_INFO, "[]"));
	}
}
