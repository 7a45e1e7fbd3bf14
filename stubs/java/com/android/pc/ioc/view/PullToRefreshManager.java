// Stand-in for the com.android.pc.ioc pull-to-refresh list: a ListView marked @InjectView(down/pull) calls
// the activity's @InjectPullRefresh method with 2 when pulled down at its top and 1 when pulled up at its
// bottom (no header/footer views); the manager acts on the current activity's list. A list loads one way at a
// time: while it loads, pulls are ignored, and only the complete call of that way ends the load (the header's
// for a pull down, the footer's for a pull up).
package com.android.pc.ioc.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

public class PullToRefreshManager {
	private static final PullToRefreshManager INSTANCE = new PullToRefreshManager();
	private final WeakHashMap<Activity, Pull> pulls = new WeakHashMap<>();
	private Activity current;

	public static PullToRefreshManager getInstance() {
		return INSTANCE;
	}

	/** Ioc: the activity created or resumed last. */
	public void setCurrent(Activity a) {
		current = a;
	}

	/** Ioc: lv gets the pull gestures of the directions given. */
	public void register(Activity a, ListView lv, boolean down, boolean up, Method refresh) {
		Pull p = new Pull(a, refresh, down, up);
		pulls.put(a, p);
		lv.setOnTouchListener(p);
	}

	private Pull cur() {
		Pull p = pulls.get(current);
		return p != null ? p : new Pull(current, null, false, false);
	}

	public void onHeaderRefreshComplete() {
		cur().end(2);
	}

	public void onFooterRefreshComplete() {
		cur().end(1);
	}

	public void headerUnable() {
		cur().downOff = true;
	}

	public void headerEnable() {
		cur().downOff = false;
	}

	public void footerUnable() {
		cur().upOff = true;
	}

	public void footerEnable() {
		cur().upOff = false;
	}

	private static class Pull implements View.OnTouchListener {
		private static final float SLOP = 80;
		final Activity a;
		final Method refresh;
		final boolean down, up;
		/** The way the list loads: 0 none, 1 up (footer), 2 down (header). */
		int loading;
		boolean downOff, upOff;
		float y;

		void end(int way) {
			if (loading == way)
				loading = 0;
		}

		Pull(Activity a, Method refresh, boolean down, boolean up) {
			this.a = a;
			this.refresh = refresh;
			this.down = down;
			this.up = up;
		}

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			ListView lv = (ListView) v;
			int n = lv.getCount();
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				y = e.getY();
			} else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
				float dy = e.getY() - y;
				if (loading != 0) {
					return false;
				} else if (dy > SLOP && down && !downOff && (n == 0 || lv.getFirstVisiblePosition() == 0)) {
					loading = 2;
					Ioc.invoke(a, refresh, 2);
				} else if (dy < -SLOP && up && !upOff && (n == 0 || lv.getLastVisiblePosition() == n - 1)) {
					loading = 1;
					Ioc.invoke(a, refresh, 1);
				}
			}
			return false;
		}
	}
}
