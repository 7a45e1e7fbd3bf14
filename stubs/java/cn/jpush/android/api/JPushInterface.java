// Stand-in for the JPush Android client (a push service; there is none here): init gives this install a
// registration id, made once and kept in SharedPreferences. It delivers nothing by itself: a push reaches the app as
// the SDK's broadcast (ACTION_MESSAGE_RECEIVED or ACTION_NOTIFICATION_OPENED, the app's package as category).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	private static final String TAG = "JPush";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static boolean debug;

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	/**
	 * Only stores a random id kept on this device, unlike the JPush SDK, whose init registers with
	 * JPush's servers and gets its registration id from them.
	 */
	public static void init(Context c) {
		SharedPreferences sp = prefs(c);
		if (!sp.contains("registration_id")) sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		if (debug) Log.d(TAG, "init, registration id " + getRegistrationID(c));
	}

	/**
	 * Only logs here, whereas the SDK's resumePush restarts a push service stopped by stopPush.
	 */
	public static void resumePush(Context c) {
		if (debug) Log.d(TAG, "resumePush");
	}

	/** "" until init has run once on this install. */
	public static String getRegistrationID(Context c) {
		return prefs(c).getString("registration_id", "");
	}
}
