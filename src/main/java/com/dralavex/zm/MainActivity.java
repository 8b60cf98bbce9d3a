package com.dralavex.zm;

import android.os.Bundle;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CordovaActivity;

/**
 * @ClassName: MainActivity
 * @Description: 应用入口, 注册微信, 启动推送, 加载config.xml中的起始页面
 */
public class MainActivity extends CordovaActivity {

	/**
	 * 微信接口, WXLogin通过它发送登录请求
	 */
	public static IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = preferences.getString("WECHATAPPID", "");
		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		wxApi.registerApp(appId);
		// 绑定结果由BPushReceiver保存
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				preferences.getString("BAIDUAPIKEY", ""));
		// Set by <content src="index.html" /> in config.xml
		loadUrl(launchUrl);
	}
}
