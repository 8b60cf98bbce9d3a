/*
 * Exposes device and app facts to the page and performs app maintenance: reading IMEI and build
 * fields, reading the package version, downloading and launching an APK install, finishing the
 * activity and emptying the cache directory. execute dispatches on the action constants and
 * answers the callback synchronously for every action except closeApp. installApk is the only
 * asynchronous path: it shows a progress dialog stored in pd, downloads on Cordova's thread pool,
 * and then always posts a message to hander, which dismisses and clears pd.
 */
package com.dralavex.plugin.self;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dralavex.android.session.DralavexConst;
import com.dralavex.android.util.FileUtils;
import com.dralavex.android.util.HttpUtils;
import com.dralavex.android.util.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: DevicePlugin
 */
public class DevicePlugin extends CordovaPlugin {

	public static final String TAG = DevicePlugin.class.getSimpleName();
	public static final String GET_DEVICE_INFO = "getDeviceInfo";
	public static final String GET_APP_VERSION = "getAppVersion";
	public static final String INSTALL_APK = "installApk";
	public static final String CLOSE_APP = "closeApp";
	public static final String CLEAR_CACHE = "clearCache";
	private static final int DEVICE_HANDLER_PROGRESS_DIALOG_DISMISS = 1;
	

	/**
	 * Set only by installApk and reset to null by hander; the null check there makes a repeated
	 * dismiss message harmless.
	 */
	private ProgressDialog pd = null;
	// =========================================消息处理hander====================================
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEVICE_HANDLER_PROGRESS_DIALOG_DISMISS:// 消除更新应用程序提示框 并将取消消息框置空
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				break;

			default:
				break;
			}
		};
	};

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
		if (GET_DEVICE_INFO.equals(action)) {
			JSONArray resultArray = getDeviceInfo();
			callbackContext.success(resultArray);
		} else if (GET_APP_VERSION.equals(action)) {
			JSONArray resultArray = getAppVersion();
			callbackContext.success(resultArray);
		} else if (INSTALL_APK.equals(action)) {
			String url = jsonArray.getString(0);
			installApk(url);
			callbackContext.success();
		} else if (CLOSE_APP.equals(action)) {
			// No callback is sent for closeApp; the activity simply finishes.
			cordova.getActivity().finish();
		} else if (CLEAR_CACHE.equals(action)) {
			clearCache();
			callbackContext.success();
		}
		return super.execute(action, jsonArray, callbackContext);
	}

	/**
	 * @Title: clearCache
	 * @Description: 清除缓存
	 */
	private void clearCache() {
		File file = cordova.getActivity().getCacheDir();
		// Deletes the cache directory through FileUtils.delFile, then shows the fixed success
		// toast without checking any result.
		FileUtils.delFile(file);
		ToastUtils.getToast(cordova.getActivity(), "缓存清除成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Title: getDeviceInfo
	 * @Description: 返回设备的基本信息
	 * @return
	 */
	private JSONArray getDeviceInfo() {
		// 获取手机imei
		TelephonyManager telephoneManager = (TelephonyManager) cordova.getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		String imei = telephoneManager.getDeviceId();
		// 获取手机型号
		String model = Build.MODEL;
		// 获取固件版本
		String display = Build.DISPLAY;
		// 获取sdk版本
		String sdk = Build.VERSION.SDK;
		// 获取系统发行版本
		String release = Build.VERSION.RELEASE;

		JSONArray resultArray = new JSONArray();
		try {
			// {imei,model,display,sdk,release}
			resultArray.put(0, imei);
			// The page reads the result by index, so the order [imei, model, display, sdk,
			// release] must stay fixed; sdk is the string form of the API level.
			resultArray.put(1, model);
			resultArray.put(2, display);
			resultArray.put(3, sdk);
			resultArray.put(4, release);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultArray;
	}

	/**
	 * @Title: getAppVersion
	 * @Description: 返回应用程序版本信息 versionCode, versionName
	 * @return
	 */
	private JSONArray getAppVersion() {
		// Defaults used when the package lookup throws, so the result always has two entries;
		// versionCode is turned into a string, e.g. 12 becomes "12".
		String versionCode = "1";
		String versionName = "1.0.0";
		PackageManager pmManager = cordova.getActivity().getPackageManager();
		try {
			PackageInfo pif = pmManager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
			versionCode = pif.versionCode + "";
			versionName = pif.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 数据封装
		JSONArray result = new JSONArray();
		try {
			result.put(0, versionCode);
			result.put(1, versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @Title: installApk
	 * @Description: 安装apk文件 更新新版本程序
	 * @param url
	 */
	private void installApk(final String url) {
		// pd is assigned before the task is queued, so the dismiss message sent from the finally
		// block always finds a dialog to close.
		pd = ProgressDialog.show(cordova.getActivity(), "提示", "正在更新应用程序,请耐心等待...");
		cordova.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					byte[] data = HttpUtils.httpGetForByte(url, null, "utf-8");
					if (data != null) {
						// The file name is the text after the last slash: ".../files/app-2.apk"
						// gives "app-2.apk"; with no slash, lastIndexOf returns -1 and the whole
						// url is kept.
						String filename = url.substring(url.lastIndexOf("/") + 1);
						String saveFile = FileUtils.saveFile(DralavexConst.FILE_SAVE_DIR, filename, data);
						Uri uri = Uri.fromFile(new File(saveFile));
						Intent installer = new Intent(Intent.ACTION_VIEW);
						// The Android package MIME type makes the system's package installer
						// handle the saved file.
						installer.setDataAndType(uri, "application/vnd.android.package-archive");
						cordova.getActivity().startActivity(installer);
					} else {
						ToastUtils.getToast(cordova.getActivity(), "下载失败，请重新下载...", Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtils.getToast(cordova.getActivity(), "下载失败，请重新下载...", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs after success, after a null download and after an IOException alike, so
					// the dialog is always dismissed once the task ends.
					hander.obtainMessage(DEVICE_HANDLER_PROGRESS_DIALOG_DISMISS).sendToTarget();
				}
			}
		});
	}
}
