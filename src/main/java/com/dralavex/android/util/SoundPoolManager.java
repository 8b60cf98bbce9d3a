package com.dralavex.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * @ClassName: SoundPoolManager
 * @Description: 应用的声音池
 */
public class SoundPoolManager {

	private static SoundPool soundPool;

	/**
	 * @Title: initSoundPool
	 * @Description: 创建应用的SoundPool, 只创建一次
	 * @param context
	 */
	public static void initSoundPool(Context context) {
		if (soundPool == null) {
			soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
		}
	}
}
