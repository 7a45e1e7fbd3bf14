/*
 * Keeps three boolean flags in the PUSH_FLAGS preferences file; each getter reads false until its
 * setter has stored true.
 */
package com.bm.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送红点标记：新咨询、新评论、平台新消息
 */
public class PreferencesUtil {
	private static final String NAME = "PUSH_FLAGS";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, boolean value) {
		// commit writes synchronously, so a getter called right after sees the new value.
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getConsult(Context context) {
		// The key strings are the stored names: changing one makes a flag stored earlier read as
		// false.
		return sp(context).getBoolean("consult", false);
	}

	public static void setConsult(Context context, boolean value) {
		put(context, "consult", value);
	}

	public static boolean getHasComment(Context context) {
		return sp(context).getBoolean("hasComment", false);
	}

	public static void setHasComment(Context context, boolean value) {
		put(context, "hasComment", value);
	}

	public static boolean hasNew(Context context) {
		return sp(context).getBoolean("hasNew", false);
	}

	public static void setHasNew(Context context, boolean value) {
		put(context, "hasNew", value);
	}
}
