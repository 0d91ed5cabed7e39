/*
 * Small HTTP helpers built on HttpURLConnection, plus connectivity checks through
 * ConnectivityManager. postData gets its connection from openConnection, so both share the
 * 5-second connect and 20-second read timeouts. It returns the response body as one string or
 * throws IOException.
 */
package net.ixtano.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 封装了一些HTTP访问常用的方法集
 */
public final class HttpTools {

	/**
	 * 以POST方式发送数据
	 * 
	 * @param url
	 *            发送到指定的URL
	 * @param content
	 *            发送的内容
	 * @return 返回的结果
	 * @throws IOException
	 */
	public static String postData(String url, String content)
			throws IOException {
		String result = null;
		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// The body is encoded as GBK and the response is decoded as GBK, so both directions use
		// the same character set.
		byte[] postData = content.getBytes("gbk");
		Logger.logDebug("HttpTools", "sending to " + url + " with data " + content);
		OutputStream output = conn.getOutputStream();
		output.write(postData);
		output.flush();
		output.close();
		conn.connect();
		BufferedReader response = null;
		// Only HTTP 200 counts as success. Any other status, for example 404, disconnects and
		// throws an IOException whose message carries the code.
		int status = conn.getResponseCode();
		if (status == HttpURLConnection.HTTP_OK) {
			response = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "gbk"));
			StringBuilder builder = new StringBuilder();
			try {
				String line = null;
				// readLine drops line breaks, so a response with the two lines a and b comes back
				// as ab.
				while ((line = response.readLine()) != null) {
					Logger.logDebug("HttpTools", "read line:" + line);
					builder.append(line);
				}
			} catch (Exception e) {
				// On a read failure the reader and the connection are closed before the exception
				// is rethrown to the caller.
				Logger.logError("HttpTools", "read line error", e);
				response.close();
				conn.disconnect();
				throw e;
			}
			result = builder.toString();
			Logger.logDebug("HttpTools", "success response:" + result);
		} else {
			Logger.logDebug("HttpTools", "status code error:" + status);
			conn.disconnect();
			throw new IOException("status code error:" + status);
		}

		if (response != null) {
			response.close();
		}
		conn.disconnect();
		return result;
	}

	/**
	 * 返回一个URL连接对象
	 * 
	 * @param url
	 *            URL地址
	 * @return
	 * @throws IOException
	 */
	public static HttpURLConnection openConnection(String url)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000); /*-设定连接的超时值 单位 毫秒 -*/
		conn.setReadTimeout(20000); /*-设定取数据的超时值 单位 毫秒-*/
		return conn;
	}
	
	/**
	 * 判断网络连接是否已经开启
	 * 
	 * @param context
	 * @return true 已打开 false 未打开
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// No active network means not connected. Otherwise only the CONNECTED state counts, so
		// CONNECTING returns false.
		if (networkinfo == null) {
			return false;
		} else {
			return (networkinfo.getState() == NetworkInfo.State.CONNECTED);
		}
	}
	
	/**
	 * 是否已经连接WIFI
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// True only when the active network is connected and of Wi-Fi type; a connected mobile
		// network returns false.
		if (networkinfo != null
				&& networkinfo.isConnected()
				&& networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
