/*
 * Tests the city picker: list order by pinyin initial with five hot cities first, the letter
 * headers, the side bar jump and the city returned when one is picked. Helpers read rows as
 * CityBean and send raw touches to the side bar.
 */
package com.bm.doctor.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.bean.CityBean;
import com.bm.doctor.utils.Constant;

public class CitySelectTest extends AppTestBase {

	private static CityBean city(ListView list, int i) {
		return (CityBean) list.getItemAtPosition(i);
	}

	/** The row of a city below the hot ones. */
	private static int row(ListView list, String name) {
		// Starts at row 5 to skip the hot cities, so a city that is both hot and listed is found
		// in its letter section.
		for (int i = 5; i < list.getCount(); i++)
			if (name.equals(city(list, i).getCityName()))
				return i;
		throw new AssertionError(name);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Touches at the bar's horizontal centre, with the same down and event time.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
	}

	@Test
	public void citiesAreSortedByPinyinInitialWithHotCitiesFirst() {
		CitySelectActivity picker = launch(CitySelectActivity.class);
		ListView list = picker.findViewById(R.id.lv_country);
		assertTrue(list.getCount() > 250);
		List<String> hot = new ArrayList<>();
		for (int i = 0; i < 5; i++)
			hot.add(city(list, i).getCityName() + city(list, i).getSortLetters());
		assertEquals("[北京市#, 上海市#, 广州市#, 深圳市#, 重庆市#]", hot.toString());
		String last = "#";
		for (int i = 5; i < list.getCount(); i++) {
			// After the hot block, the sort letters must never decrease, starting from "#".
			assertTrue(city(list, i).getSortLetters().compareTo(last) >= 0);
			last = city(list, i).getSortLetters();
		}
		// Place names read with their own sound, whatever a character's first reading is.
		String[][] sections = { { "杭州市", "H" }, { "长沙市", "C" }, { "重庆市", "C" }, { "厦门市", "X" }, { "石家庄市", "S" },
				{ "乐山市", "L" }, { "哈尔滨市", "H" } };
		// Each city must sit under the given initial; the city name is the failure message.
		for (String[] s : sections)
			assertEquals(s[0], s[1], city(list, row(list, s[0])).getSortLetters());
		assertEquals("130100", city(list, row(list, "石家庄市")).getCityId());
		// Each letter's first row carries the letter header.
		View first = list.getAdapter().getView(5, null, list), second = list.getAdapter().getView(6, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.catalog).getVisibility());
		assertEquals(city(list, 5).getSortLetters(), ((TextView) first.findViewById(R.id.catalog)).getText().toString());
		assertEquals(city(list, 6).getSortLetters().equals(city(list, 5).getSortLetters()) ? View.GONE : View.VISIBLE,
				second.findViewById(R.id.catalog).getVisibility());
	}

	@Test
	public void touchingALetterJumpsToItsSectionAndPickingReturnsTheCity() {
		CitySelectActivity picker = launch(CitySelectActivity.class);
		ListView list = picker.findViewById(R.id.lv_country);
		View bar = picker.findViewById(R.id.sidrbar);
		TextView overlay = picker.findViewById(R.id.dialog);
		// 27 letters from # to Z share the bar's height; X is at 24.
		float y = bar.getHeight() * (24 + 0.5f) / 27;
		touch(bar, MotionEvent.ACTION_DOWN, y);
		assertEquals("X", overlay.getText().toString());
		assertTrue(overlay.isShown());
		int x = list.getSelectedItemPosition();
		assertEquals("X", city(list, x).getSortLetters());
		// The row before the selection must have an earlier letter, which shows the jump lands on
		// the first X city.
		assertTrue(city(list, x - 1).getSortLetters().compareTo("X") < 0);
		touch(bar, MotionEvent.ACTION_UP, y);
		assertEquals(View.GONE, overlay.getVisibility());

		int hangzhou = row(list, "杭州市");
		list.performItemClick(null, hangzhou, hangzhou);
		// Picking a row returns the city as the serializable "city" extra with RESULT_CITYLIST and
		// finishes the picker.
		assertEquals(Constant.RESULT_CITYLIST, shadowOf(picker).getResultCode());
		CityBean picked = (CityBean) shadowOf(picker).getResultIntent().getSerializableExtra("city");
		assertEquals("330100 杭州市", picked.getCityId() + " " + picked.getCityName());
		assertTrue(picker.isFinishing());
	}
}
