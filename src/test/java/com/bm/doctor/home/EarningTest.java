/*
 * Drives the earnings screens the way a doctor reaches them: it logs in, opens today's earnings
 * from home, pages and reloads the list, asks for a withdrawal, and walks the all-earnings tree of
 * years, months and days. The helper today() gives every test a TodayEarningAC reached through
 * HomeAc. texts() flattens a row into one list string for comparison. remind() reads the latest
 * DialogRemind. Seed rows added with more(...) must be added before today(...) so that the first
 * load already includes them.
 */
package com.bm.doctor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.dialog.DialogRemind;

public class EarningTest extends AppTestBase {

	/** Logs in and opens today's earnings from home, as the doctor does. */
	private static TodayEarningAC today(String mobile) {
		// The home screen must be followed before ibtn_income is clicked, because the earnings
		// screen is then followed from that same home activity.
		HomeAc home = follow(login(mobile), HomeAc.class);
		click(home, R.id.ibtn_income);
		return follow(home, TodayEarningAC.class);
	}

	/** The texts of the TextViews in a row, in layout order. */
	private static List<String> texts(View v) {
		// Walks the views depth first, taking children in index order, so a row of name, amount
		// and time reads as [name, 50.00元, 10:45:00]. Views that are neither TextViews nor groups
		// add nothing.
		List<String> out = new ArrayList<>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}



	private static String remind() {
		// Casts without checking, so a latest dialog of another type throws ClassCastException;
		// the first test waits for a DialogRemind before calling this.
		DialogRemind d = (DialogRemind) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void todaysEarningsPageRefreshAndWithdraw() {
		// 15 more free consultations early today: pages of 15, 15 and 2.
		more("payments", 15, "{\"doctorId\":\"101\",\"userId\":\"201\",\"money\":\"0.00\",\"day\":0,\"time\":\"00:00:30\"}");
		TodayEarningAC ac = today(MOBILE);
		ListView lv = ac.findViewById(R.id.lv_todayEarn);
		// Only the first page of 15 is loaded at first.
		waitFor(() -> lv.getCount() == 15);
		// All not yet withdrawn, today's and earlier.
		assertEquals("1090.00元", text(ac, R.id.tv_earnAll));
		// Newest first, the time of day alone.
		assertEquals("[郑浩, 50.00元, 10:45:00]", texts(lv.getAdapter().getView(0, null, lv)).toString());

		// Each non-refresh reload appends a page: 15 becomes 30, then 32. A refreshing reload goes
		// back to the first 15.
		reload(lv, false);
		reload(lv, false);
		assertEquals(32, lv.getCount());
		reload(lv, true);
		assertEquals(15, lv.getCount());

		// The request's answer shows in a DialogRemind, so the test waits for that dialog before
		// reading its text.
		click(ac, R.id.btn_getMoney);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogRemind);
		assertEquals("申请已经提交，请耐心等待", remind());

		// Withdrawn: nothing is left to withdraw, today's payments still list.
		TodayEarningAC again = today(MOBILE);
		ListView lv2 = again.findViewById(R.id.lv_todayEarn);
		// The reopened screen still waits for 15 rows, so the withdrawal cleared the balance but
		// not the list.
		waitFor(() -> lv2.getCount() == 15);
		// A zero balance shows as a bare "0", without the amount format and its 元 suffix.
		assertEquals("0", text(again, R.id.tv_earnAll));
	}

	@Test
	public void noEarningsRefusesWithdrawal() {
		// This account has no payments at all.
		TodayEarningAC ac = today("13800138006");
		ListView lv = ac.findViewById(R.id.lv_todayEarn);
		// The row count stays 0 here, so the test waits on the adapter being set instead.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("0", text(ac, R.id.tv_earnAll));
		assertEquals(0, lv.getCount());
		click(ac, R.id.btn_getMoney);
		assertEquals("您暂无收益，无法提现", remind());
		// A pull down that gets every row ends, and the next loads again.
		reload(lv, true);
		reload(lv, true);
	}

	@Test
	public void allEarningsShowYearsMonthsAndDays() {
		// A zero-money day 1200 days back must not create a year group.
		more("payments", 1, "{\"doctorId\":\"101\",\"userId\":\"201\",\"money\":\"0.00\",\"day\":-1200,\"time\":\"09:00:00\"}");
		// A paid day 1600 days back adds its year and month to the tree.
		more("payments", 1, "{\"doctorId\":\"101\",\"userId\":\"202\",\"money\":\"30.00\",\"day\":-1600,\"time\":\"09:00:00\"}");
		TodayEarningAC ac = today(MOBILE);
		click(ac, R.id.tv_right);
		AllEarningsAC all = follow(ac, AllEarningsAC.class);
		ExpandableListView el = all.findViewById(R.id.el_allEarning);
		waitFor(() -> el.getExpandableListAdapter() != null);
		ExpandableListAdapter a = el.getExpandableListAdapter();

		// The seed pays doctor 101 today and 1, 3, 40, 75, 400 and 800 days ago, and here 1600 days ago; a year of free
		// consultations alone (1200 days ago) is left out: years newest first, each with its months.
		TreeMap<Integer, TreeSet<Integer>> want = new TreeMap<>();
		// Years and months are stored negated so that the TreeMap and TreeSet, which sort
		// ascending, yield newest first: year Y stored as -Y comes before -(Y-1).
		for (int d : new int[] { 0, 1, 3, 40, 75, 400, 800, 1600 }) {
			LocalDate day = LocalDate.now().minusDays(d);
			want.computeIfAbsent(-day.getYear(), k -> new TreeSet<>()).add(-day.getMonthValue());
		}
		assertEquals(want.size(), a.getGroupCount());
		int g = 0;
		for (var y : want.entrySet()) {
			List<String> months = new ArrayList<>();
			// The first text of each child view is its month number.
			for (int c = 0; c < a.getChildrenCount(g); c++)
				months.add(texts(a.getChildView(g, c, false, null, el)).get(0));
			List<String> wanted = new ArrayList<>();
			y.getValue().forEach(m -> wanted.add(String.valueOf(-m)));
			// Groups are checked in order, one expected year per group index g.
			assertEquals(String.valueOf(-y.getKey()), texts(a.getGroupView(g, false, null, el)).get(0));
			assertEquals(wanted, months);
			g++;
		}

		// expandGroup returns true only when the group was collapsed before the call.
		assertTrue(el.expandGroup(0));
		View month = a.getChildView(0, 0, false, null, el);
		assertTrue(month.performClick());
		// getChildView builds a fresh view on each call because no convertView is passed, so the
		// check is re-read until the month's day list shows.
		waitFor(() -> a.getChildView(0, 0, false, null, el).findViewById(R.id.el_item).getVisibility() == View.VISIBLE);
		// Today's row totals 770.00, the same earning that HomeTest sees passed to TodayEarningAC.
		ListView days = a.getChildView(0, 0, false, null, el).findViewById(R.id.el_item);
		// Days newest first, each as the date it is and its sum.
		assertEquals("[" + LocalDate.now() + ", 770.00]", texts(days.getAdapter().getView(0, null, days)).toString());
	}
}
