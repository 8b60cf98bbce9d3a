package com.dralavex.zm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	private Hosts hosts;

	@Before
	public void launch() throws Exception {
		hosts = new Hosts();
	}

	@Test
	public void qqCustomerServiceOpensTheChatWithThatNumber() throws Exception {
		assertEquals(asList("S01 QQPlugin1 sOK"), hosts.exec("QQPlugin", "qqCustomerService", "[\"12345\"]"));
		Intent chat = shadowOf(hosts.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", chat.getDataString());
	}

	@Test
	public void deviceInfoAndAppVersionComeFromTheDeviceAndTheManifest() throws Exception {
		shadowOf((TelephonyManager) hosts.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		JSONArray info = new JSONArray(asList("860000000000001", Build.MODEL, Build.DISPLAY, Build.VERSION.SDK, Build.VERSION.RELEASE));
		assertEquals(asList("S01 DevicePlugin1 " + info), hosts.exec("DevicePlugin", "getDeviceInfo", "[]"));
		assertEquals(asList("S01 DevicePlugin2 [\"1\",\"1.0.0\"]"), hosts.exec("DevicePlugin", "getAppVersion", "[]"));
	}

	@Test
	public void closeAppFinishesTheActivity() throws Exception {
		hosts.exec("DevicePlugin", "closeApp", "[]");
		assertTrue(hosts.main.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolderAndSaysSo() throws Exception {
		File nested = new File(hosts.app.getCacheDir(), "pages/old.html");
		nested.getParentFile().mkdirs();
		assertTrue(nested.createNewFile());
		assertEquals(asList("S01 DevicePlugin1 sOK"), hosts.exec("DevicePlugin", "clearCache", "[]"));
		assertFalse(new File(hosts.app.getCacheDir(), "pages").exists());
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testToastsTheRawArgsAndAnswersWin() throws Exception {
		assertEquals(asList("S01 TestPlugin1 sWIN.."), hosts.exec("TestPlugin", "test", "[\"hi\"]"));
		assertEquals("hello-->[\"hi\"]", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vibrateByTimeAndByPattern() throws Exception {
		Vibrator vibrator = (Vibrator) hosts.app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(asList("S01 VibratePlugin1 sOK"), hosts.exec("VibratePlugin", "vibrateByTime", "[300]"));
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		assertEquals(asList("S01 VibratePlugin2 sOK"), hosts.exec("VibratePlugin", "vibrateByPattern", "[100,200,300]"));
		assertArrayEquals(new long[] { 100, 200, 300 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void notificationInfoIsEmptyThenGivesBackWhatWasSetLast() throws Exception {
		assertEquals(asList("S01 NotificationPlugin1 []"), hosts.exec("NotificationPlugin", "getNotificationInfo", "[]"));
		hosts.exec("NotificationPlugin", "setNotificationInfo", "[{\"id\":1}]");
		assertEquals(asList("S01 NotificationPlugin3 sOK"), hosts.exec("NotificationPlugin", "setNotificationInfo", "[{\"id\":7},\"铃声\"]"));
		assertEquals(asList("S01 NotificationPlugin4 [{\"id\":7},\"铃声\"]"), hosts.exec("NotificationPlugin", "getNotificationInfo", "[]"));
	}

	@Test
	public void cancelNotificationRemovesOnlyThatId() throws Exception {
		NotificationManager manager = (NotificationManager) hosts.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(7, new Notification.Builder(hosts.app).setContentTitle("7").build());
		manager.notify(8, new Notification.Builder(hosts.app).setContentTitle("8").build());
		assertEquals(asList("S01 NotificationPlugin1 sOK"), hosts.exec("NotificationPlugin", "cancelNotification", "[\"7\"]"));
		assertNull(shadowOf(manager).getNotification(7));
		assertNotNull(shadowOf(manager).getNotification(8));
	}
}
