/*
 * Static helpers for toasts, string checks, weekday numbering, screen width and phone numbers.
 */
package com.bm.doctor.utils;

import android.app.Activity;
import android.content.Context;

import com.bm.doctor.http.StaticField;

import java.util.Calendar;

/**
 * 常用工具
 */
public class Tools {

	/** 短提示；text 为 null 时（如无 msg 的失败响应）不提示 */
	public static void Toast(Context context, String text) {
		if (text != null)
			android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** null 或 "" */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** 今天星期几：周一为1 … 周日为7 */
	public static int getCurrentDayOfWeek() {
		// Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 makes Wednesday 3 and
		// Sunday 0, which is then moved to 7.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	/** 两个字符串是否相等，null 只等于 null */
	public static boolean judgeStringEquals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/** 屏幕宽度，同时记入 StaticField.SCREEN_WIDHT */
	public static int getScreenWidth(Activity activity) {
		StaticField.SCREEN_WIDHT = activity.getResources().getDisplayMetrics().widthPixels;
		return StaticField.SCREEN_WIDHT;
	}

	/** 11位手机号 */
	public static boolean isPhone(String mobile) {
		// matches needs the whole string to fit: 1 followed by exactly ten digits, so spaces or a
		// country prefix fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
