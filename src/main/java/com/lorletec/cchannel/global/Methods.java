package com.lorletec.cchannel.global;

import android.content.Context;
import android.content.Intent;

import com.lorletec.cchannel.Activity_Intro;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 공통으로 사용되는 함수 모음
 */
public class Methods {

	private Context context;

	public Methods(Context context) {
		this.context = context;
	}

	/** 삼성 런처의 앱 아이콘 뱃지 숫자 변경 */
	public void setSamsungIconBadge(Context context, int count) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", Activity_Intro.class.getName());
		context.sendBroadcast(intent);
	}

	/** "yyyy-MM-dd HH:mm:ss" 문자열을 Calendar 로 변환, 변환할 수 없으면 null */
	public Calendar getCalFromStr(String str) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(str));
			return cal;
		} catch (Exception e) {
			return null;
		}
	}
}
