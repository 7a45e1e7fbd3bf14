/*
 * Stores three strings in the LOGIN_INFO file; every getter returns an empty string when its key
 * is absent.
 */
package com.bm.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息：手机号、登录密码、记住的密码。单独的文件，清空 "DOCTOR" 不影响它。
 */
public class PreferencesUtils {
	private static final String NAME = "LOGIN_INFO";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// commit finishes the write before returning; storing null removes the key, so the getter
		// falls back to its default.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getMobile(Context context) {
		return sp(context).getString("mobile", "");
	}

	public static void setMobile(Context context, String mobile) {
		put(context, "mobile", mobile);
	}

	public static String getLoginPwd(Context context) {
		// loginPwd and pwd are separate keys; setting one leaves the other unchanged.
		return sp(context).getString("loginPwd", "");
	}

	public static void setLoginPwd(Context context, String pwd) {
		put(context, "loginPwd", pwd);
	}

	/** 记住的密码，没有为 "" */
	public static String getPwd(Context context) {
		return sp(context).getString("pwd", "");
	}

	public static void setPwd(Context context, String pwd) {
		put(context, "pwd", pwd);
	}
}
