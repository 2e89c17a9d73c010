package com.soldalin.beauty.mobile.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.util.OutsideServer;

/**
 * 获取API访问token
 */
public class AuthService {

	/**
	 * 获取权限token
	 */
	public static void getAuth() {
		// 官网获取的 API Key 更新为你注册的
		String clientId = "YOUR_API_KEY";
		// 官网获取的 Secret Key 更新为你注册的
		String clientSecret = "YOUR_SECRET_KEY";
		// Uses the key pair held above.
		getAuth(clientId, clientSecret);
	}

	/**
	 * 获取API访问token，并保存到 MMKV 的 access_token
	 *
	 * @param ak - 百度云官网获取的 API Key
	 * @param sk - 百度云官网获取的 Secret Key
	 */
	public static void getAuth(String ak, String sk) {
		// 获取token地址
		String authHost = "https://aip.baidubce.com/oauth/2.0/token?";
		// ak and sk are appended without URL encoding, so they must contain only URL-safe
		// characters.
		String getAccessTokenUrl = authHost
			// 1. grant_type为固定参数
			+ "grant_type=client_credentials"
			// 2. 官网获取的 API Key
			+ "&client_id=" + ak
			// 3. 官网获取的 Secret Key
			+ "&client_secret=" + sk;
		// Blocking network I/O on the calling thread; Android rejects this on the main thread.
		try {
			URL realUrl = new URL(OutsideServer.url(getAccessTokenUrl));
			// 打开和URL之间的连接
			HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			// 获取所有响应头字段
			connection.getHeaderFields();
			// 定义 BufferedReader输入流来读取URL的响应
			BufferedReader in = new BufferedReader(
				new InputStreamReader(connection.getInputStream()));
			String result = "";
			String line;
			// readLine drops line breaks, which does not matter for JSON.
			while ((line = in.readLine()) != null) {
				result += line;
			}
			in.close();
			connection.disconnect();
			JSONObject jsonObject = new JSONObject(result);
			// Throws if the response has no access_token, leaving the stored value unchanged.
			MmkvUtil.set("access_token", jsonObject.getString("access_token"));

		} catch (Exception e) {
			System.out.printf("获取token失败！");
			e.printStackTrace(System.err);
		}
	}
}
