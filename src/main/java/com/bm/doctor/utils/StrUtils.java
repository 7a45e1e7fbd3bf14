/*
 * Small static helpers that turn codes, map values, amounts and dates into display text.
 */
package com.bm.doctor.utils;

import com.google.gson.internal.LinkedTreeMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StrUtils {

	/** 在 "编码,名称" 对中找 code 的名称，找不到返回 "" */
	public static String getValueByStatus(String[] pairs, String code) {
		for (String pair : pairs) {
			// Limit 2 keeps later commas in the name: "1,a,b" gives code "1" and name "a,b". Each
			// entry needs a comma, and the first match wins.
			String[] kv = pair.split(",", 2);
			if (kv[0].equals(code))
				return kv[1];
		}
		return "";
	}

	/** map 中 key 的值的文字，null 为 "" */
	public static String getValue(LinkedTreeMap<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	/** 金额保留 scale 位小数，如 "12.5" → "12.50" */
	public static String normalStr2FinanceStr(Object money, int scale) {
		// Going through toString lets BigDecimal take the decimal text as written; HALF_UP turns
		// "2.345" at scale 2 into "2.35", and toPlainString avoids exponent form.
		return new BigDecimal(money.toString()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/** 日期从 inPattern 格式转为 outPattern 格式，无法解析时原样返回 */
	public static String getDateStr(String date, String inPattern, String outPattern) {
		try {
			return new SimpleDateFormat(outPattern, Locale.CHINA).format(
					new SimpleDateFormat(inPattern, Locale.CHINA).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** "1" 男，"2" 女 */
	public static String getSexByCode(String code) {
		if ("1".equals(code))
			return "男";
		if ("2".equals(code))
			return "女";
		return "";
	}
}
