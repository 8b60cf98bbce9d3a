/*
 * Runs once per process when the application starts. It reads the device and Android identifiers
 * into static fields and prepares the shared sound pool before other components use them.
 */
package com.dralavex.zm;

import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dralavex.android.util.SoundPoolManager;

public class MainApplication extends Application{

	/**
	 * Holds an empty string until onCreate runs, then whatever getDeviceId returns.
	 */
	public static String IMEI="";
	public static String UUID="";
	public static String BAIDU_USER_ID="";
	public static String BAIDU_CHANNEL_ID="";
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init(){
		initDevice();
	}
	private void initConfig() {
	}

	private void initDevice(){
		TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		IMEI = telephonyManager.getDeviceId();
		UUID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SoundPoolManager.initSoundPool(getApplicationContext());

	}

}
