/*
 * Reuses CommentAdapter with the news row layout, filling only the title, content and time views
 * it contains.
 */
package com.bm.doctor.adapter;

import android.content.Context;

import com.bm.doctor.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 平台消息ADAPTER：getPushMessages 的行(title, content, createTime)
 */
public class NewsAdapter extends CommentAdapter {

	public NewsAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
		super(context, data, R.layout.news_item);
	}

}
