package com.dralavex.zm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays, under Robolectric, the hosts that can't run here: the page in the WebView (through the bridge
 * that Cordova gives it, as cordova.js uses it), WeChat answering a login, and the push service
 * answering a bind. Used by the README's start and by the tests.
 */
public class Hosts {

	public final Application app;
	public final Activity main;
	public final CordovaWebView appView;
	private final ExposedJsApi bridge;
	private final int secret;
	private int callbackId;

	/** the app as Android starts it: MainApplication is up, then the launcher activity starts */
	public Hosts() throws Exception {
		app = RuntimeEnvironment.getApplication();
		main = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		appView = ReflectionHelpers.getField(main, "appView");
		WebView webView = (WebView) appView.getView();
		// the page's first prompt: the bridge in polling mode, and its secret
		JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		});
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, appView.getUrl(), "", "gap_init:0", prompt);
		secret = Integer.parseInt(prompt.getStringResult());
		bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the page's cordova.exec; answers the messages that come back at once ("S01 callbackId payload") */
	public List<String> exec(String service, String action, String args) throws Exception {
		return unpack(bridge.exec(secret, service, action, service + ++callbackId, args));
	}

	/** lets the main thread run, then answers the messages that came back since */
	public List<String> poll() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		return unpack(bridge.retrieveJsMessages(secret, false));
	}

	/** polls until messages come back or the condition holds, 10 s at the most; answers those messages */
	public List<String> pollUntil(Callable<Boolean> condition) throws Exception {
		List<String> messages = poll();
		for (long end = System.currentTimeMillis() + 10000; messages.isEmpty() && !condition.call() && System.currentTimeMillis() < end; messages = poll()) {
			Thread.sleep(20);
		}
		return messages;
	}

	/** WeChat's answer to a login request: it starts the app's WXEntryActivity with a SendAuth.Resp bundle */
	public Activity wechat(int errCode, String code) throws Exception {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		return start(new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity").putExtras(bundle));
	}

	/** the push service's bind result, handed to the receivers the app declares for it; answers their names */
	public List<String> bind(int errorCode, String userId, String channelId) throws Exception {
		List<String> receivers = new ArrayList<String>();
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			PushMessageReceiver receiver = (PushMessageReceiver) Class.forName(info.activityInfo.name).newInstance();
			receiver.onBind(app, errorCode, "appid", userId, channelId, "request");
			receivers.add(info.activityInfo.name);
		}
		return receivers;
	}

	/** the bridge's packed form: "LENGTH MESSAGE" each, '*' when more wait */
	private static List<String> unpack(String packed) {
		List<String> messages = new ArrayList<String>();
		for (int at = 0; packed != null && at < packed.length() && packed.charAt(at) != '*';) {
			int space = packed.indexOf(' ', at);
			at = space + 1 + Integer.parseInt(packed.substring(at, space));
			messages.add(packed.substring(space + 1, at));
		}
		return messages;
	}
}
