/*
 * Sends one form-encoded POST to the address of a URLs entry and reports the outcome to
 * Connects.HttpCallback from this worker thread. The outcome is finished with a Bundle, failed
 * with a message, or timed out. setCallback must be called before start, because every path uses
 * callback. The static openPost and readAnswer are shared with ImageUploadMultipart, so both use
 * the same timeouts and UTF-8 body reading.
 */
package com.lorletec.cchannel.util;

import android.content.Context;

import com.lorletec.cchannel.global.Connects;
import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.global.Values;
import com.lorletec.cchannel.helper.JsonToBundleHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 서버에 params 를 POST 로 전달하고 결과 JSON 을 HttpCallback 으로 돌려주는 Thread <br />
 * isLog : 응답을 로그로 출력, isEssential : 연결이 없으면 요청 없이 바로 실패 처리, isConnectMsg : 접속 정보를 로그로 출력
 */
public class RequestHttpThread extends Thread {

	private Context context;
	private URLs urls;
	private HashMap<String, String> params;
	private boolean isLog;
	private boolean isEssential;
	private boolean isConnectMsg;
	private Connects.HttpCallback callback;

	public RequestHttpThread(Context context, URLs urls, HashMap<String, String> params, boolean isLog, boolean isEssential, boolean isConnectMsg) {
		this.context = context;
		this.urls = urls;
		this.params = params;
		this.isLog = isLog;
		this.isEssential = isEssential;
		this.isConnectMsg = isConnectMsg;
	}

	public void setCallback(Connects.HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Only essential requests check connectivity first; others go straight to the network and
		// fail through the exceptions below.
		if (isEssential && !new UtilNetworkInfo().isAvailableConnection(context)) {
			callback.onHttpFailed(urls, "No connection");
			return;
		}
		String answer;
		try {
			if (isConnectMsg) {
				UtilLog.info("connect : " + urls.getValue());
			}
			HttpURLConnection conn = openPost(urls.getValue(), "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Params become the body, e.g. {a: "x y"} gives a=x+y; pair order follows HashMap
			// iteration, not insertion.
			out.write(toForm(params).getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including redirects and other 2xx codes, is reported as
			// failed with text such as HTTP 500.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				callback.onHttpFailed(urls, "HTTP " + conn.getResponseCode());
				return;
			}
			answer = readAnswer(conn.getInputStream());
		} catch (SocketTimeoutException e) {
			callback.onHttpTimeout(urls, e.toString());
			return;
		} catch (Exception e) {
			callback.onHttpFailed(urls, e.toString());
			return;
		}
		if (isLog) {
			UtilLog.info("answer : " + answer);
		}
		try {
			JsonToBundleHelper helper = new JsonToBundleHelper(false);
			// JsonToBundleHelper decides success. For an unsuccessful result the server's message
			// field goes to the callback, or "" when the field is absent.
			if (helper.isSuccessResult(answer)) {
				callback.onHttpFinished(urls, helper.getBundleFromJson(answer));
			} else {
				callback.onHttpFailed(urls, new JSONObject(answer).optString(Values.JSON_RESULT_MESSAGE));
			}
		} catch (Exception e) {
			// An answer that is not valid JSON lands here with the parse error's text.
			callback.onHttpFailed(urls, e.toString());
		}
	}

	/**
	 * A null key or value makes URLEncoder throw, and run reports that as a failure.
	 */
	private String toForm(HashMap<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	/** Values.TIME_LIMIT 을 연결, 읽기 제한 시간으로 하는 POST 연결 */
	public static HttpURLConnection openPost(String url, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Values.TIME_LIMIT);
		// The same limit applies to connecting and to each read, in milliseconds.
		conn.setReadTimeout(Values.TIME_LIMIT);
		conn.setRequestMethod("POST");
		// Needed before getOutputStream, which otherwise refuses to send a request body.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	/** 응답 본문 전체를 UTF-8 문자열로 읽는다 */
	public static String readAnswer(InputStream in) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		in.close();
		// An empty body gives "". The stream is closed here, so callers must not read it again.
		return body.toString("UTF-8");
	}
}
