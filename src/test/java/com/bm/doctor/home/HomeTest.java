/*
 * Checks HomeAc: the counts and red dots it loads from the server, pull-to-refresh recovering
 * after a refused reload, the hub buttons and push dots working before any answer arrives, the
 * push receiver being released on destroy, the menu navigation, and the first back press. home()
 * is the common starting point. It returns only after the server's answers are on screen, so later
 * asserts never race the load.
 */
package com.bm.doctor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.login.LoginAc;
import com.bm.doctor.newfunction.FeedBackAc;
import com.bm.doctor.newfunction.InfoSetAc;
import com.bm.doctor.newfunction.MyTidingAc;
import com.bm.doctor.newfunction.PlatfromAc;
import com.bm.doctor.personal.CustomerRecordActivity;
import com.bm.doctor.personal.TodayCustomerRecordActivity;

public class HomeTest extends AppTestBase {


	private HomeAc home() {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		// Both the consultation count and the v_tishi dot must be present, because they come from
		// the home's loads.
		waitFor(() -> text(home, R.id.tv_ing).equals("11人") && home.findViewById(R.id.v_tishi).isShown());
		return home;
	}

	@Test
	public void countsAndDotsComeFromTheServer() {
		HomeAc home = home();
		assertEquals("12人", text(home, R.id.tv_his));
		// 15 slots on every weekday, 11 consultations today.
		assertEquals("4人", text(home, R.id.tv_banlance));
		assertEquals(View.VISIBLE, home.findViewById(R.id.feedback_tishi).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.platfrom_tishi).getVisibility());
		click(home, R.id.ibtn_income);
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent income = shadowOf(home).getNextStartedActivity();
		assertEquals(TodayEarningAC.class.getName(), income.getComponent().getClassName());
		assertEquals("770.00元", income.getStringExtra("earning"));
	}

	@Test
	public void pullingDownReloadsAndAFailedReloadEnds() {
		HomeAc home = home();
		// A reload the server refuses ends, and the next pull loads.
		refusedPullDown(home.findViewById(R.id.ptr_sv));
		((TextView) home.findViewById(R.id.tv_ing)).setText("");
		// tv_ing was blanked first, so the wait below succeeds only if this pull really reloaded
		// the count.
		pullDown(home.findViewById(R.id.ptr_sv));
		waitFor(() -> text(home, R.id.tv_ing).equals("11人"));
	}

	@Test
	public void beforeTheCountsArriveTheHubsOpenAndAPushShowsItsDot() {
		LoginAc login = login(MOBILE);
		synchronized (backend()) { // the stand-in answers nothing meanwhile
			// While the backend lock is held, the home has no counts. The hubs must still open,
			// and a type "1" push must still show v_tishi.
			HomeAc home = follow(login, HomeAc.class);
			click(home, R.id.ibtn_feedback);
			follow(home, FeedBackAc.class);
			click(home, R.id.ibtn_platfrom);
			follow(home, PlatfromAc.class);
			// The category is the app package and the extras carry type "1"; the looper idle runs
			// the receiver before the dot is checked.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
					.addCategory("com.bm.doctor").putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}"));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(home.findViewById(R.id.v_tishi).isShown());
		}
	}

	@Test
	public void aClosedHomeLetsGoOfItsPushReceiver() {
		login(MOBILE);
		// A separate HomeAc is taken through its whole lifecycle to destroy. Afterwards no
		// receiver may remain registered for MESSAGE_RECEIVED_ACTION.
		Robolectric.buildActivity(HomeAc.class).setup().pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(HomeAc.MESSAGE_RECEIVED_ACTION)).isEmpty());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		HomeAc home = home();
		// Each entry pairs a view id with the activity class its click must start. Each started
		// intent is consumed right after its click, so one entry never sees another's.
		Object[][] menu = { { R.id.ll_ing, TodayCustomerRecordActivity.class }, { R.id.ll_his, CustomerRecordActivity.class },
				{ R.id.ibtn_info_set, InfoSetAc.class }, { R.id.ibtn_feedback, FeedBackAc.class },
				{ R.id.ibtn_reder_send, DoctorWord.class }, { R.id.ibtn_my_deve, MyTidingAc.class },
				{ R.id.ibtn_platfrom, PlatfromAc.class } };
		for (Object[] m : menu) {
			click(home, (Integer) m[0]);
			assertEquals(((Class<?>) m[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void firstBackPressAsksForASecond() {
		HomeAc home = home();
		// A single back press shows the prompt toast and leaves the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		assertTrue(!home.isFinishing());
	}
}
