package com.dralavex.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * @ClassName: ToastUtils
 * @Description: Toast工具类, 子线程中也可调用
 */
public class ToastUtils {

	/**
	 * @Title: getToast
	 * @Description: 生成Toast; 在没有Looper的子线程中调用时, 由主线程生成
	 * @param context
	 * @param text
	 * @param duration
	 * @return
	 */
	public static Toast getToast(final Context context, final CharSequence text, final int duration) {
		if (Looper.myLooper() != null) {
			return Toast.makeText(context, text, duration);
		}
		FutureTask<Toast> task = new FutureTask<Toast>(new Callable<Toast>() {
			@Override
			public Toast call() {
				return Toast.makeText(context, text, duration);
			}
		});
		new Handler(Looper.getMainLooper()).post(task);
		try {
			return task.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
