/*
 * Reuses CommentAdapter's binding with the fan row layout, so only the icon, nickname and time
 * views present there get filled.
 */
package com.bm.doctor.adapter;

import android.content.Context;

import com.bm.doctor.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 粉丝ADAPTER：getFansList 的行(icon, nickname, createTime)
 */
public class FansAdapter extends CommentAdapter {

	public FansAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
		super(context, data, R.layout.item_fans);
	}

}
