// Stand-in for the JPush Android client's base activity (the push SDK is not available): a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
