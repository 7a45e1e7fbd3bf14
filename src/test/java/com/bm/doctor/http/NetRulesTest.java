package com.bm.doctor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.home.NumSetAc;
import com.bm.doctor.netbean.request.CheckListen;
import com.bm.doctor.netbean.request.DoctorPageInfoRequest;
import com.bm.doctor.utils.ClassUtils;

/** The rules every request rests on: form parameters from request beans, the reply envelope, injected clicks. */
public class NetRulesTest extends AppTestBase {

	@Test
	public void requestBeanFieldsBecomeParametersAndNullOnesAreLeftOut() {
		CheckListen bean = new CheckListen();
		bean.setCheckId("302");
		bean.setDoctorAdvice("多饮水");
		bean.setDoctorId("101");
		LinkedHashMap<String, String> params = ClassUtils.getNetParam(bean);
		assertEquals(Arrays.asList("checkId", "doctorAdvice", "doctorId"), new ArrayList<>(params.keySet()));
		assertEquals("多饮水", params.get("doctorAdvice"));
	}

	@Test
	public void replyStatusDecidesSuccessAndFailureCarriesAMessage() {
		List<Message> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		DoctorPageInfoRequest known = new DoctorPageInfoRequest();
		known.setDoctorId("101");
		DataService.getInstance().doctorNet(h, "doctorPageInfo", known);
		waitFor(() -> got.size() == 1);
		assertEquals(1, got.get(0).what);
		assertEquals("doctorPageInfo", got.get(0).obj);

		DoctorPageInfoRequest unknown = new DoctorPageInfoRequest();
		unknown.setDoctorId("999");
		DataService.getInstance().doctorNet(h, "doctorPageInfo", unknown);
		waitFor(() -> got.size() == 2);
		assertEquals(0, got.get(1).what);
		assertTrue(got.get(1).getData().getString("msg").length() > 0);

		// No envelope at all (an unknown path): the request fails with the client's own message.
		DataService.getInstance().doctorNet(h, "noSuchMethod", known);
		waitFor(() -> got.size() == 3);
		assertEquals(0, got.get(2).what);
		assertEquals("请求失败", got.get(2).getData().getString("msg"));
	}

	@Test
	public void superclassViewsAndPrivateClickMethodsAreInjected() {
		login(MOBILE);
		NumSetAc numSet = launch(NumSetAc.class);
		click(numSet, R.id.ibtn_back);
		assertTrue(numSet.isFinishing());
	}
}
