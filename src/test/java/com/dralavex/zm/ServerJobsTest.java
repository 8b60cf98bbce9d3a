package com.dralavex.zm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dralavex.android.session.DralavexConst;
import com.dralavex.stubs.AppServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the app's server, here the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private HttpServer server;
	private Hosts hosts;

	@Before
	public void launch() throws Exception {
		AppServer.IDENTITIES.clear();
		server = AppServer.start(new URL(DralavexConst.SERVER_URL).getPort(), files.getRoot());
		hosts = new Hosts();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void installApkSavesTheDownloadAndHandsItToTheInstaller() throws Exception {
		byte[] apk = { 'P', 'K', 3, 4 };
		Files.write(files.newFile("zm-2.apk").toPath(), apk);
		assertEquals(asList("S01 DevicePlugin1 sOK"), hosts.exec("DevicePlugin", "installApk", "[\"" + DralavexConst.SERVER_URL + "zm-2.apk\"]"));
		hosts.pollUntil(() -> shadowOf(hosts.app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(hosts.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(new File(DralavexConst.FILE_SAVE_DIR, "zm-2.apk").getAbsolutePath(), installer.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	@Test
	public void installApkOfAMissingFileToastsTheFailureAndInstallsNothing() throws Exception {
		hosts.exec("DevicePlugin", "installApk", "[\"" + DralavexConst.SERVER_URL + "none.apk\"]");
		hosts.pollUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("下载失败，请重新下载...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hosts.app).getNextStartedActivity());
	}

	@Test
	public void pushBindIsStoredThenAnsweredAndSentWithTheAccount() throws Exception {
		shadowOf((TelephonyManager) hosts.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals(asList("com.dralavex.plugin.baidu.BPushReceiver"), hosts.bind(0, "7001", "3300"));
		assertEquals("7001", MainApplication.BAIDU_USER_ID);
		assertEquals("3300", MainApplication.BAIDU_CHANNEL_ID);
		assertEquals(asList("S01 BPushPlugin1 {\"baiduChannelId\":\"3300\",\"baiduUserId\":\"7001\",\"deviceType\":\"android\"}"),
				hosts.exec("BPushPlugin", "getPushParam", "[]"));

		assertEquals(asList("S01 BPushPlugin2 sOK"), hosts.exec("BPushPlugin", "bpLogin", "[\"u1\"]"));
		hosts.pollUntil(() -> AppServer.IDENTITIES.containsKey("u1"));
		JSONObject identity = new JSONObject(AppServer.IDENTITIES.get("u1"));
		assertEquals("7001", identity.getString("user_id"));
		assertEquals("3300", identity.getString("channel_id"));
		assertEquals("860000000000001", identity.getString("imei"));
		assertEquals("android", identity.getString("systype"));
	}

	@Test
	public void failedPushBindStoresNothing() throws Exception {
		hosts.bind(30603, null, null);
		assertEquals(asList("S01 BPushPlugin1 {\"baiduChannelId\":\"\",\"baiduUserId\":\"\",\"deviceType\":\"android\"}"),
				hosts.exec("BPushPlugin", "getPushParam", "[]"));
	}

	@Test
	public void wechatLoginAnswersTheServersLoginInfoOrItsError() throws Exception {
		assertEquals(asList(), hosts.exec("WXLogin", "login", "[]"));
		hosts.wechat(0, "CODE1");
		assertEquals(asList("S01 WXLogin1 s{   \"errCode\" : 0,   \"loginInfo\" : \"{\\\"usercode\\\":\\\"wx-CODE1\\\"}\"}"), hosts.pollUntil(() -> false));
		assertFalse(AppServer.lastLoginQuery.contains("secret"));

		hosts.exec("WXLogin", "login", "[]");
		hosts.wechat(0, "");
		assertEquals(asList("F09 WXLogin2 s{   \"errCode\" : -1,   \"errMsg\" : \"code missing\"}"), hosts.pollUntil(() -> false));
	}

	@Test
	public void wechatCancelToastsAndACodelessAnswerGoesToTheWechatPlugin() throws Exception {
		hosts.exec("WXLogin", "login", "[]");
		assertTrue(hosts.wechat(-2, null).isFinishing());
		assertEquals("用户取消操作", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("F09 WXLogin1 s{   \"errCode\" : -2,   \"errMsg\" : \"\"}"), hosts.poll());

		assertEquals(asList(), hosts.exec("Wechat", "sendAuthRequest", "[]"));
		hosts.wechat(0, null);
		assertEquals(asList("S01 Wechat2 sOK"), hosts.poll());
	}
}
