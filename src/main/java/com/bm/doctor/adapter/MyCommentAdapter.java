/*
 * Reuses CommentAdapter with the grade row layout, where grade 1, 2 or 3 becomes a good, neutral
 * or bad label.
 */
package com.bm.doctor.adapter;

import android.content.Context;

import com.bm.doctor.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 评价数ADAPTER：getDoctorGrade 的行(icon, nickname, grade, createTime, content)
 */
public class MyCommentAdapter extends CommentAdapter {

	public MyCommentAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
		super(context, data, R.layout.item_commen_count);
	}

}
