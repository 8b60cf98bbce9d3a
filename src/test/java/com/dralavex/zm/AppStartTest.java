package com.dralavex.zm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationReadsTheDeviceAndMainActivityReachesEveryPlugin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		app.onCreate();
		assertEquals("860000000000001", MainApplication.IMEI);
		assertEquals("a1b2c3", MainApplication.UUID);

		Hosts hosts = new Hosts();
		assertNotNull(MainActivity.wxApi);
		assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) hosts.appView.getView()).getLastLoadedUrl());
		PluginManager plugins = hosts.appView.getPluginManager();
		String[][] features = {
				{ "BPushPlugin", "com.dralavex.plugin.baidu.BPushPlugin" },
				{ "QQPlugin", "com.dralavex.plugin.qq.QQPlugin" },
				{ "DevicePlugin", "com.dralavex.plugin.self.DevicePlugin" },
				{ "NotificationPlugin", "com.dralavex.plugin.self.NotificationPlugin" },
				{ "TestPlugin", "com.dralavex.plugin.self.TestPlugin" },
				{ "VibratePlugin", "com.dralavex.plugin.self.VibratePlugin" },
				{ "WXLogin", "com.dralavex.zm.wxapi.WXLogin" },
				{ "Wechat", "xu.li.cordova.wechat.Wechat" } };
		for (String[] feature : features) {
			assertEquals(feature[1], plugins.getPlugin(feature[0]).getClass().getName());
		}
	}
}
