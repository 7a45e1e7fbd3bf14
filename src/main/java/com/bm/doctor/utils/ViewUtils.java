/*
 * Reads, checks and measures views; each check shows its message as a toast and returns false on
 * failure.
 */
package com.bm.doctor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 控件工具
 */
public class ViewUtils {

	/** 去掉首尾空白的文字 */
	public static String getStr(TextView tv) {
		return tv.getText().toString().trim();
	}

	/** 输入为空时提示 msg 并返回 false */
	public static boolean checkInput(EditText et, String msg) {
		if (getStr(et).length() == 0) {
			Tools.Toast(et.getContext(), msg);
			return false;
		}
		return true;
	}

	/** 号量须为整数，否则提示是哪一天并返回 false */
	public static boolean checkNumSetText(EditText et, String day) {
		// The text is trimmed first, so " 3 " passes, while an empty field, "-1" and "2.5" fail.
		if (!getStr(et).matches("\\d+")) {
			Tools.Toast(et.getContext(), "请输入" + day + "的号量（整数）");
			return false;
		}
		return true;
	}

	/** 未勾选时提示 msg 并返回 false */
	public static boolean checkCheckBox(CheckBox cb, String msg) {
		if (!cb.isChecked()) {
			Tools.Toast(cb.getContext(), msg);
			return false;
		}
		return true;
	}

	/** 布局前先测量，使 getMeasuredHeight() 可用 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		// Parent spec 0 is UNSPECIFIED, so a fixed width gives an exact spec and MATCH_PARENT or
		// WRAP_CONTENT an unspecified one; the view must already have layout params.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}
}
