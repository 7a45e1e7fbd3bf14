/*
 * Handles JPush broadcasts. For a custom message, the code parses the extras JSON for its type,
 * saves the matching red-dot flag through PreferencesUtil, and rebroadcasts the message to HomeAc
 * with its type, text and raw extras. When a notification is opened, it starts JpushAc.
 */
package com.bm.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.bm.doctor.home.HomeAc;
import com.bm.doctor.utils.PreferencesUtil;

/**
 * 推送接收：自定义消息按附加字段 type 记下红点(1 新咨询、2 新评价、3 平台动态)并通知打开着的首页；点开通知显示 JpushAc。
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Stays empty when extras are missing or are not valid JSON; then no flag is set, but
			// the rebroadcast to HomeAc still goes out with an empty type.
			String type = "";
			try {
				if (extras != null)
					type = new JSONObject(extras).optString("type").trim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("1".equals(type)) {
				PreferencesUtil.setConsult(context, true);
			} else if ("2".equals(type)) {
				PreferencesUtil.setHasComment(context, true);
			} else if ("3".equals(type)) {
				PreferencesUtil.setHasNew(context, true);
			}
			Intent msgIntent = new Intent(HomeAc.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra("type", type);
			msgIntent.putExtra(HomeAc.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(HomeAc.KEY_EXTRAS, extras);
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, JpushAc.class);
			// Needed because a receiver's context is not an activity, so startActivity from it
			// requires a new task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

}
