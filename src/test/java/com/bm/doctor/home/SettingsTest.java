/*
 * Drives the doctor app's settings screens end to end through the test base's helpers. Each test
 * logs in with MOBILE, opens InfoSetAc from home, follows into a sub-screen, types values and
 * saves, then reopens the screen to check the values were kept. The weekly slot test checks the
 * per-day validation toasts, the saved values shown again and home's remaining count. The fee test
 * checks that both fields are required, and that saved fees reach the doctor preferences and
 * survive a fresh login.
 */
package com.bm.doctor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.newfunction.InfoSetAc;

public class SettingsTest extends AppTestBase {

	/**
	 * Field ids run Monday to Sunday, so DAYS[i] pairs with value 20 + i in the tests and index 6
	 * is Sunday, the field numbers() waits on.
	 */
	private static final int[] DAYS = { R.id.ed_numMon, R.id.ed_numTues, R.id.ed_numWed, R.id.ed_numThur, R.id.ed_numFri,
			R.id.ed_numSat, R.id.ed_numSun };



	/** Logs in and opens 我的设置 from home. */
	private static InfoSetAc settings() {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		click(home, R.id.ibtn_info_set);
		return follow(home, InfoSetAc.class);
	}

	/**
	 * The slot values arrive after the screen starts, so this waits until Sunday, the last field
	 * in DAYS, shows the expected value before returning.
	 */
	private static NumSetAc numbers(InfoSetAc set, String sunday) {
		click(set, R.id.ibtn_num_set);
		NumSetAc num = follow(set, NumSetAc.class);
		waitFor(() -> text(num, R.id.ed_numSun).equals(sunday));
		return num;
	}

	@Test
	public void slotsForTheWeekAreCheckedSavedAndShownAgain() {
		InfoSetAc set = settings();
		NumSetAc num = numbers(set, "15");
		for (int id : DAYS)
			assertEquals("15", text(num, id));
		click(num, R.id.tv_about);
		AboutNumbersAc about = follow(num, AboutNumbersAc.class);
		click(about, R.id.ibtn_back);
		assertTrue(about.isFinishing());

		// Day i gets 20 + i, Monday 20 through Sunday 26, so every day's value is distinct and the
		// reload check can tell the days apart.
		for (int i = 0; i < 7; i++)
			type(num, DAYS[i], String.valueOf(20 + i));
		// The first bad day is named, and nothing is sent.
		type(num, R.id.ed_numWed, "3.5");
		type(num, R.id.ed_numSun, "");
		click(num, R.id.btn_saveSet);
		assertEquals("请输入周三的号量（整数）", ShadowToast.getTextOfLatestToast());
		// With Wednesday fixed, the failure moves on to Sunday, which shows the days are checked
		// in order and only the first bad one is reported.
		type(num, R.id.ed_numWed, "22");
		click(num, R.id.btn_saveSet);
		assertEquals("请输入周日的号量（整数）", ShadowToast.getTextOfLatestToast());
		assertFalse(num.isFinishing());
		type(num, R.id.ed_numSun, "26");
		click(num, R.id.btn_saveSet);
		waitForToast("提交成功！");
		assertTrue(num.isFinishing());

		NumSetAc again = numbers(set, "26");
		for (int i = 0; i < 7; i++)
			assertEquals(String.valueOf(20 + i), text(again, DAYS[i]));
		// Home's remaining count is today's slots less today's 11 consultations.
		HomeAc home = launch(HomeAc.class);
		// getDayOfWeek().getValue() is 1 for Monday through 7 for Sunday, so today's slots are 20
		// + value - 1. On a Wednesday that gives 22 - 11 = 11人.
		String left = (20 + LocalDate.now().getDayOfWeek().getValue() - 1 - 11) + "人";
		waitFor(() -> text(home, R.id.tv_banlance).equals(left));

		click(set, R.id.ibtn_back);
		assertTrue(set.isFinishing());
	}

	@Test
	public void feesNeedBothFieldsAndAreKept() {
		InfoSetAc set = settings();
		click(set, R.id.ibtn_money_set);
		MoneySetAc fees = follow(set, MoneySetAc.class);
		assertEquals("50", text(fees, R.id.tv_money));
		assertEquals("40", text(fees, R.id.tv_discount));
		type(fees, R.id.et_money, "60");
		click(fees, R.id.btn_saveSet);
		assertEquals("请输入咨询费或优惠价", ShadowToast.getTextOfLatestToast());
		assertFalse(fees.isFinishing());
		type(fees, R.id.et_discount, "45");
		click(fees, R.id.btn_saveSet);
		waitFor(fees::isFinishing);
		assertEquals("60 45 101", doctor().getString("cost", "") + " " + doctor().getString("privilege", "") + " "
				+ doctor().getString("doctorId", ""));

		click(set, R.id.ibtn_money_set);
		MoneySetAc again = follow(set, MoneySetAc.class);
		assertEquals("60", text(again, R.id.tv_money));
		assertEquals("45", text(again, R.id.tv_discount));
		// Clearing the preferences and logging in again shows the fees come back from the login
		// response, not only from the local write.
		doctor().edit().clear().commit();
		login(MOBILE);
		assertEquals("60 45", doctor().getString("cost", "") + " " + doctor().getString("privilege", ""));
	}
}
