/*
 * Tests IndexAC and the push flags shared with HomeAc. The three preference flags (consult,
 * comment, news) decide the index's dots. A push of type 1 or 2 sets a flag and updates the dots
 * of whatever screens are open. An opened notification shows JpushAc's notice. dots() encodes dot
 * visibility as a string of 1s and 0s, and flags() writes the preferences before a screen reads
 * them.
 */
package com.bm.doctor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bm.doctor.personal.RatingsTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.JpushAc;
import com.bm.doctor.R;
import com.bm.doctor.personal.AboutUsActivty;
import com.bm.doctor.personal.CommenCountActivity;
import com.bm.doctor.personal.CustomerRecordActivity;
import com.bm.doctor.personal.FansActivity;
import com.bm.doctor.personal.LeaveMsgActivity;
import com.bm.doctor.personal.MyCommenActivity;
import com.bm.doctor.personal.NewsAc;
import com.bm.doctor.personal.TodayCustomerRecordActivity;
import com.bm.doctor.utils.PreferencesUtil;

public class IndexTest extends AppTestBase {

	/**
	 * The order of INDEX_DOTS matches flags(consult, comment, news); the home dots are v_tishi,
	 * feedback and platfrom, in that order.
	 */
	private static final int[] HOME_DOTS = { R.id.v_tishi, R.id.feedback_tishi, R.id.platfrom_tishi },
			INDEX_DOTS = { R.id.v_consult, R.id.v_comment, R.id.redpoint };

	/** 1 for each shown dot, 0 for each hidden one. */
	private static String dots(Activity a, int[] ids) {
		// Only VISIBLE counts as 1, so GONE and INVISIBLE both give 0; for example, only the
		// middle dot shown gives "010".
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
		return b.toString();
	}

	/**
	 * Writes the flags to preferences before launch(IndexAC), since the screen reads them when it
	 * opens.
	 */
	private static void flags(boolean consult, boolean comment, boolean news) {
		Context c = RuntimeEnvironment.getApplication();
		PreferencesUtil.setConsult(c, consult);
		PreferencesUtil.setHasComment(c, comment);
		PreferencesUtil.setHasNew(c, news);
	}

	@Test
	public void indexShowsTheCountsAndItsLinksOpenTheirScreens() {
		login(MOBILE);
		flags(true, true, true);
		IndexAC index = launch(IndexAC.class);
		// All three flags were set true before launch, so all three dots show.
		assertEquals("111", dots(index, INDEX_DOTS));
		waitFor(() -> texts(index, R.id.tv_commentGood).equals("11"));
		// texts joins the given views' texts with single spaces, in argument order.
		assertEquals("李明德 11 2 1 11人 12位 4位", texts(index, R.id.tv_doctorname, R.id.tv_commentGood, R.id.tv_commentGeneral,
				R.id.tv_commentNoGood, R.id.tv_consultationTD, R.id.tv_consultationHIS, R.id.tv_surplusCount));
		Object[][] links = { { R.id.ll_consultTD, TodayCustomerRecordActivity.class }, { R.id.ll_consultHis, CustomerRecordActivity.class },
				{ R.id.rl_numSet, NumSetAc.class }, { R.id.rl_money_set, MoneySetAc.class }, { R.id.rl_earnInfo, TodayEarningAC.class },
				{ R.id.rl_personal, UserInfoAC.class }, { R.id.rl_mycomment, MyCommenActivity.class }, { R.id.rl_fans_count, FansActivity.class },
				{ R.id.rl_news, NewsAc.class }, { R.id.rl_fankui, LeaveMsgActivity.class }, { R.id.rl_aboutus, AboutUsActivty.class },
				{ R.id.ll_general, CommenCountActivity.class } };
		// After the loop, next holds the last start, from ll_general. Its grade and good extras
		// are the general count 2 and the good count 11 shown above.
		Intent next = null;
		for (Object[] l : links) {
			click(index, (Integer) l[0]);
			next = shadowOf(index).getNextStartedActivity();
			assertEquals(((Class<?>) l[1]).getName(), next.getComponent().getClassName());
		}
		assertEquals("2 11", next.getStringExtra("grade") + " " + next.getStringExtra("good"));
		// Opening a dot's screen clears its flag.
		Context c = index;
		// Visiting the consult, comment and news screens in the loop cleared all three flags.
		assertFalse(PreferencesUtil.getConsult(c) || PreferencesUtil.getHasComment(c) || PreferencesUtil.hasNew(c));

		// A reload the server refuses ends, and the next pull loads.
		refusedPullDown(index.findViewById(R.id.pullToRefreshScrollview));
		((TextView) index.findViewById(R.id.tv_commentGood)).setText("");
		pullDown(index.findViewById(R.id.pullToRefreshScrollview));
		waitFor(() -> texts(index, R.id.tv_commentGood).equals("11"));
	}

	/** The push SDK's broadcast to the app, as it delivers a message or an opened notification. */
	private static void push(String action, String extras) {
		// The category is the app package, which the app's push receivers match; extras may be
		// null.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.bm.doctor").putExtra(JPushInterface.EXTRA_EXTRA, extras));
		waitFor(() -> true);
	}

	@Test
	public void aPushSetsTheFlagOfItsTypeAndOpenScreensShowTheDot() {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		waitFor(() -> home.findViewById(R.id.platfrom_tishi).isShown());
		IndexAC index = launch(IndexAC.class);
		// The flags are cleared after both screens are open, so every dot from here on comes from
		// the pushes.
		flags(false, false, false);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"2\"}");
		assertTrue(PreferencesUtil.getHasComment(home));
		// Type 2 sets the comment flag: feedback_tishi shows on home, and v_comment shows on the
		// index.
		assertEquals("010", dots(home, HOME_DOTS));
		assertEquals("010", dots(index, INDEX_DOTS));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"1\"}");
		// On home a push replaces the dots, so type 1 shows v_tishi alone; the index adds the
		// consult dot to the comment dot it already had.
		assertEquals("100", dots(home, HOME_DOTS));
		assertEquals("110", dots(index, INDEX_DOTS));
		// Another type sets no flag and shows no dot.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"7\"}");
		// An unknown type hides every home dot, while the index keeps the flags it already shows.
		assertEquals("000", dots(home, HOME_DOTS));
		assertEquals("110", dots(index, INDEX_DOTS));
	}

	@Test
	public void anOpenedNotificationShowsTheNoticeThatOkCloses() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		// The receiver starts JpushAc from the application context, so the intent is taken from
		// the application's shadow.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JpushAc.class.getName(), opened.getComponent().getClassName());
		JpushAc notice = launch(JpushAc.class, opened);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("有用户给您点赞了，在用户反馈->满意度中查看", shadowOf(d).getMessage().toString());
		// The positive button must finish JpushAc.
		assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		waitFor(notice::isFinishing);
	}
}
