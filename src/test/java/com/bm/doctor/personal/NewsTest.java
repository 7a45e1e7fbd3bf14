/*
 * Walks the platform hub from the home screen: its news dot, paging through the news list,
 * feedback validation, the about and contact screens, and the home dots after signing in again.
 * The row and text helpers come from RatingsTest. The news flag is set through PreferencesUtil
 * before the hub opens, and opening the news must clear both the dot and the stored flag.
 */
package com.bm.doctor.personal;

import static com.bm.doctor.personal.RatingsTest.row;
import static com.bm.doctor.personal.RatingsTest.rows;
import static com.bm.doctor.personal.RatingsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.home.HomeAc;
import com.bm.doctor.newfunction.PlatfromAc;
import com.bm.doctor.utils.PreferencesUtil;

public class NewsTest extends AppTestBase {

	@Test
	public void platformHubPagesTheNewsTakesFeedbackAndClearsItsDot() {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		waitFor(() -> home.findViewById(R.id.platfrom_tishi).isShown());
		PreferencesUtil.setHasNew(home, true);
		click(home, R.id.ibtn_platfrom);
		PlatfromAc hub = follow(home, PlatfromAc.class);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.v_tishi).getVisibility());
		click(hub, R.id.ibtn_plat_info);
		assertEquals(View.GONE, hub.findViewById(R.id.v_tishi).getVisibility());
		assertFalse(PreferencesUtil.hasNew(hub));
		// 10 more platform news: pages of 10, 10 and 1, each pull up loads the next.
		more("news", 10, "{\"pushType\":\"4\",\"title\":\"养生小贴士\",\"content\":\"早睡早起。\",\"day\":-40,\"time\":\"07:00:00\"}");
		NewsAc news = follow(hub, NewsAc.class);
		waitFor(() -> rows(news) == 10);
		reload(news.findViewById(R.id.lv), false);
		reload(news.findViewById(R.id.lv), false);
		assertEquals(21, rows(news));
		// The added news are 40 days old, so the newest row is still a seeded one.
		assertEquals("平台升级通知", texts(row(news.findViewById(R.id.lv), 0), R.id.tv_title));

		click(hub, R.id.ibtn_feedback);
		LeaveMsgActivity msg = follow(hub, LeaveMsgActivity.class);
		// The toast is checked at once, with no wait for a server answer, and the screen stays
		// open.
		click(msg, R.id.btn_commit);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(msg.isFinishing());
		type(msg, R.id.et_input, "希望增加夜间提醒。");
		click(msg, R.id.btn_commit);
		waitForToast("反馈提交成功");
		assertTrue(msg.isFinishing());

		click(hub, R.id.ibtn_about);
		AboutUsActivty about = follow(hub, AboutUsActivty.class);
		click(about, R.id.ibtn_back);
		assertTrue(about.isFinishing());
		LinkUsActivty contact = launch(LinkUsActivty.class);
		click(contact, R.id.btn_submit);
		assertTrue(contact.isFinishing());

		HomeAc again = follow(login(MOBILE), HomeAc.class);
		waitFor(() -> again.findViewById(R.id.feedback_tishi).isShown());
		// Visiting the news cleared the platform flag; the feedback dot, which this test never
		// touched, still shows.
		assertEquals(View.GONE, again.findViewById(R.id.platfrom_tishi).getVisibility());
	}
}
