package com.dralavex.plugin.baidu;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dralavex.zm.MainApplication;

import java.util.List;

/**
 * @ClassName: BPushReceiver
 * @Description: 百度推送的回调, 保存绑定结果供BPushPlugin读取
 */
public class BPushReceiver extends PushMessageReceiver {

	/**
	 * @Title: onBind
	 * @Description: PushManager.startWork的绑定结果, 成功(errorCode为0)时保存user_id与channel_id
	 * @see com.baidu.android.pushservice.PushMessageReceiver#onBind(android.content.Context, int,
	 *      java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			context.getSharedPreferences("bd_push_info", Context.MODE_PRIVATE).edit()
					.putString("user_id", userId).putString("channel_id", channelId).commit();
			MainApplication.BAIDU_USER_ID = userId;
			MainApplication.BAIDU_CHANNEL_ID = channelId;
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}
}
