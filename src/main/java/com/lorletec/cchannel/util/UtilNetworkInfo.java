package com.lorletec.cchannel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 현재 네트워크 연결 상태를 확인하기 위해 사용되는 class
 */
public class UtilNetworkInfo {

	public boolean isAvailableConnection(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** Wi-Fi 는 "WIFI", 모바일 데이터는 "MOBILE", 그 외와 연결이 없으면 "" */
	public String checkConnectType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null) {
			return "";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "WIFI";
			case ConnectivityManager.TYPE_MOBILE:
				return "MOBILE";
			default:
				return "";
		}
	}

	private NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
