package com.dralavex.android.session;

import android.os.Environment;

/**
 * @ClassName: DralavexConst
 * @Description: 应用常量: 服务器地址与文件保存目录
 */
public class DralavexConst {

	/**
	 * 应用服务器地址, 由系统属性 dralavex.server 设定, 默认为本机
	 */
	public static final String SERVER_URL = System.getProperty("dralavex.server", "http://127.0.0.1:18080/");

	/**
	 * 绑定手机推送与账号
	 */
	public static final String BPUSH_LOGIN_ACTION = SERVER_URL + "bpush/login";

	/**
	 * 第三方(微信)登录, 用code换取登录信息
	 */
	public static final String THIRD_LOGIN_ACTION = SERVER_URL + "third/login";

	/**
	 * 下载文件的保存目录(外部存储)
	 */
	public static final String FILE_SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dralavex/";
}
