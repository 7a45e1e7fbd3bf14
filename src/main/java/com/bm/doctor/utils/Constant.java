package com.bm.doctor.utils;

/**
 * 常量
 */
public class Constant {
	/** CitySelectActivity 返回所选城市时的 resultCode */
	public static final int RESULT_CITYLIST = 1;
}
