package com.dralavex.zm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.webkit.WebView;

import com.dralavex.android.session.DralavexConst;
import com.dralavex.stubs.AppServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: launches the app under Robolectric as Android does, with the app server
 * stand-in of stubs/ on the address of DralavexConst, then plays the hosts that can't run here.
 * The steps come from -Dsteps, separated by ';':
 *   SERVICE ACTION JSONARGS   the page's cordova.exec
 *   wechat ERRCODE [CODE]     WeChat's answer to the login request
 *   bind USERID CHANNELID     the push service's bind result
 * Every message that comes back to the page is printed, with the toasts, the activities started,
 * the vibrator and the main activity finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private Hosts hosts;
	private String vibration = "";
	private int toasts;
	private boolean finishing;

	@Test
	public void start() throws Exception {
		HttpServer server = AppServer.start(new URL(DralavexConst.SERVER_URL).getPort(),
				new File(System.getProperty("stub.files", "target")));
		try {
			hosts = new Hosts();
			System.out.println("started " + hosts.app.getClass().getName() + ": IMEI=" + MainApplication.IMEI + " UUID=" + MainApplication.UUID);
			System.out.println("started " + hosts.main.getClass().getName() + ": "
					+ shadowOf((WebView) hosts.appView.getView()).getLastLoadedUrl() + ", wxApi=" + MainActivity.wxApi);
			for (String step : System.getProperty("steps", "").split(";")) {
				if (!step.trim().isEmpty()) {
					run(step.trim().split("\\s+", 3));
				}
			}
		} finally {
			server.stop(0);
		}
	}

	private void run(String[] step) throws Exception {
		System.out.println("> " + String.join(" ", step));
		if ("wechat".equals(step[0])) {
			hosts.wechat(Integer.parseInt(step[1]), step.length > 2 ? step[2] : null);
		} else if ("bind".equals(step[0])) {
			System.out.println("bind result handed to " + hosts.bind(0, step[1], step[2]));
		} else {
			print(hosts.exec(step[0], step[1], step.length > 2 ? step[2] : "[]"));
		}
		// what comes back later, from the plugins' threads: until nothing comes for a second
		for (long quietUntil = System.currentTimeMillis() + 1000; System.currentTimeMillis() < quietUntil; Thread.sleep(50)) {
			if (print(hosts.poll()) | printDevice()) {
				quietUntil = System.currentTimeMillis() + 1000;
			}
		}
	}

	private boolean print(List<String> messages) {
		for (String message : messages) {
			System.out.println("< " + message);
		}
		return !messages.isEmpty();
	}

	private boolean printDevice() {
		boolean any = false;
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			any = true;
		}
		for (Intent started; (started = shadowOf(hosts.app).getNextStartedActivity()) != null; any = true) {
			System.out.println("activity started: " + started.getAction() + " " + started.getDataString() + " " + started.getType());
		}
		Vibrator vibrator = (Vibrator) hosts.app.getSystemService(Context.VIBRATOR_SERVICE);
		String now = shadowOf(vibrator).getMilliseconds() + " ms, pattern " + Arrays.toString(shadowOf(vibrator).getPattern());
		if (shadowOf(vibrator).isVibrating() && !now.equals(vibration)) {
			System.out.println("vibrating: " + (vibration = now));
			any = true;
		}
		if (hosts.main.isFinishing() && !finishing) {
			System.out.println("finishing: " + hosts.main.getClass().getName());
			finishing = any = true;
		}
		return any;
	}
}
