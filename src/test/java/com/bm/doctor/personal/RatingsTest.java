/*
 * Covers the feedback hub and the lists under it: ratings by grade, comments and fans, their
 * paging and pull-to-refresh, and the unread dots on the hub and home screen. texts, row and rows
 * are shared with NewsTest. rows reads -1 until the list has an adapter, so waiting for a count
 * never passes on a screen that has not loaded yet. Lists page 10 rows at a time, and records are
 * added until a list spans pages of 10, 10 and 1.
 */
package com.bm.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.home.HomeAc;
import com.bm.doctor.newfunction.FeedBackAc;
import com.bm.doctor.newfunction.SatisAc;

public class RatingsTest extends AppTestBase {

	/** The texts of the views, space-separated. */
	public static String texts(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		// Each id must name a TextView under v, or the cast throws.
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}

	public static String texts(Activity a, int... ids) {
		return texts(a.getWindow().getDecorView(), ids);
	}

	public static View row(ListView lv, int i) {
		// Builds a fresh row view from the adapter instead of reading the one on screen, so rows
		// outside the visible part can be read too.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The rows the screen's list R.id.lv holds, -1 before its first answer. */
	static int rows(Activity a) {
		ListView lv = a.findViewById(R.id.lv);
		return lv.getAdapter() == null ? -1 : lv.getCount();
	}

	@Test
	public void feedbackHubShowsRatingsCommentsAndFansAndClearsTheDot() {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		waitFor(() -> home.findViewById(R.id.feedback_tishi).isShown());
		click(home, R.id.ibtn_feedback);
		FeedBackAc hub = follow(home, FeedBackAc.class);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.my_count_tishi).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.comment_count_tishi).getVisibility());
		click(hub, R.id.ibtn_satis);
		// Tapping the satisfaction entry hides its dot at once, before the ratings screen is
		// followed.
		assertEquals(View.GONE, hub.findViewById(R.id.my_count_tishi).getVisibility());
		CommenCountActivity ratings = follow(hub, CommenCountActivity.class);
		waitFor(() -> rows(ratings) == 10);
		// 11 good ratings, of which the first page shows 10; one upward pull loads the 11th.
		assertEquals("11", texts(ratings, R.id.tv_commentGood));
		assertEquals("好评", texts(row(ratings.findViewById(R.id.lv), 0), R.id.tv_zan));
		pull(ratings.findViewById(R.id.lv), false);
		waitFor(() -> rows(ratings) == 11);
		click(ratings, R.id.ll_general);
		// The grade tabs load other lists: 2 general ratings, then 1 bad one.
		waitFor(() -> rows(ratings) == 2);
		click(ratings, R.id.ll_dissatisfied);
		waitFor(() -> rows(ratings) == 1);
		assertEquals("差评", texts(row(ratings.findViewById(R.id.lv), 0), R.id.tv_zan));

		click(hub, R.id.ibtn_comment_count);
		MyCommenActivity comments = follow(hub, MyCommenActivity.class);
		waitFor(() -> rows(comments) == 3);
		assertEquals("3", texts(comments, R.id.tv_count));
		click(hub, R.id.ibtn_funs_count);
		FansActivity fans = follow(hub, FansActivity.class);
		waitFor(() -> rows(fans) == 4);
		assertEquals("粉丝量(4)", texts(fans, R.id.tv_fans));
		SatisAc satis = launch(SatisAc.class);
		// The counts per grade match the list sizes seen above: 11 good, 2 general, 1 bad.
		assertEquals("11 2 1", texts(satis, R.id.tv_good, R.id.tv_normal, R.id.tv_bad));

		// Both kinds were seen: the next home shows no feedback dot, and still the platform one.
		HomeAc again = follow(login(MOBILE), HomeAc.class);
		waitFor(() -> again.findViewById(R.id.platfrom_tishi).isShown());
		assertEquals(View.GONE, again.findViewById(R.id.feedback_tishi).getVisibility());
	}

	/**
	 * A list of the given rows that fits one page is pulled down twice, then, with n more records of the seed's
	 * list, pulled down and up twice to its end: each pull loads.
	 */
	private static void eachPullLoads(Activity a, int rows, String list, int n, String record) {
		ListView lv = a.findViewById(R.id.lv);
		waitFor(() -> rows(a) == rows);
		reload(lv, true);
		reload(lv, true);
		more(list, n, record);
		reload(lv, true);
		reload(lv, false);
		reload(lv, false);
		// Each list fits one page at first; the additions bring it to 21 rows (4 + 17, 3 + 18, 1 +
		// 20), exactly pages of 10, 10 and 1, so both upward pulls must load.
		assertEquals(rows + n, lv.getCount());
	}

	@Test
	public void fansCommentsAndRatingsEndEachPullSoTheNextLoads() {
		login(MOBILE);
		eachPullLoads(launch(FansActivity.class), 4, "fans", 17, "{\"doctorId\":\"101\",\"userId\":\"204\",\"day\":-60,\"time\":\"20:00:00\"}");
		eachPullLoads(launch(MyCommenActivity.class), 3, "comments", 18,
				"{\"doctorId\":\"101\",\"userId\":\"204\",\"content\":\"谢谢医生\",\"day\":-60,\"time\":\"13:00:00\"}");
		eachPullLoads(launch(CommenCountActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommenCountActivity.class)
				.putExtra("grade", "3")), 1, "ratings", 20,
				"{\"doctorId\":\"101\",\"userId\":\"204\",\"grade\":\"3\",\"content\":\"等太久\",\"day\":-60,\"time\":\"12:00:00\"}");
	}

	@Test
	public void ratingListsPageRefreshAndStopAtTheEnd() {
		login(MOBILE);
		CommenCountActivity ratings = launch(CommenCountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommenCountActivity.class).putExtra("grade", "3"));
		// Grade 3, passed as an extra, opens the bad ratings: a single row, so this list is
		// already at its end.
		waitFor(() -> rows(ratings) == 1);
		// Switching grade after the end of one list still pages the next.
		click(ratings, R.id.ll_good);
		waitFor(() -> rows(ratings) == 10);
		pull(ratings.findViewById(R.id.lv), false);
		waitFor(() -> rows(ratings) == 11);
		// At the end a pull up loads nothing more; a pull down starts again at page 1.
		pull(ratings.findViewById(R.id.lv), false);
		// At the end no request is made, so the progress dialog shown last is not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pull(ratings.findViewById(R.id.lv), true);
		waitFor(() -> rows(ratings) == 10);
		pull(ratings.findViewById(R.id.lv), false);
		waitFor(() -> rows(ratings) == 11);
	}
}
