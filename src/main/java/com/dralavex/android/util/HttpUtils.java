package com.dralavex.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @ClassName: HttpUtils
 * @Description: http请求工具类, 参数按给定字符集做表单编码
 */
public class HttpUtils {

	/**
	 * @Title: httpPost
	 * @Description: POST请求, 参数作为表单内容发送
	 * @param url
	 * @param params 可为null
	 * @param charset
	 * @return 返回的内容
	 * @throws IOException 连接失败
	 */
	public static String httpPost(String url, Map<String, Object> params, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(encodeParams(params, charset).getBytes(charset));
		} finally {
			out.close();
		}
		return new String(read(conn.getInputStream()), charset);
	}

	/**
	 * @Title: httpGetForString
	 * @Description: GET请求, 返回文本
	 * @param url
	 * @param params 可为null
	 * @param charset
	 * @return 返回的内容
	 * @throws IOException 连接失败
	 */
	public static String httpGetForString(String url, Map<String, Object> params, String charset) throws IOException {
		return new String(read(openGet(url, params, charset).getInputStream()), charset);
	}

	/**
	 * @Title: httpGetForByte
	 * @Description: GET请求, 返回字节
	 * @param url
	 * @param params 可为null
	 * @param charset
	 * @return 返回的内容, 响应码不是200时为null
	 * @throws IOException 连接失败
	 */
	public static byte[] httpGetForByte(String url, Map<String, Object> params, String charset) throws IOException {
		HttpURLConnection conn = openGet(url, params, charset);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return read(conn.getInputStream());
	}

	private static HttpURLConnection openGet(String url, Map<String, Object> params, String charset) throws IOException {
		String query = encodeParams(params, charset);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return (HttpURLConnection) new URL(url).openConnection();
	}

	private static String encodeParams(Map<String, Object> params, String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
			}
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
