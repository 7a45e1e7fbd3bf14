/*
 * Drives a cold start from the launcher intent and checks the timing of the first screen change,
 * along with the application object and its image loader.
 */
package com.bm.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.bm.doctor.login.LoadingAc;
import com.bm.doctor.login.LoginAc;

/** The start: the host creates MyApplication and launches LoadingAc, which opens LoginAc after 3 s. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensLoginAfterThreeSeconds() {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bm.doctor");
		LoadingAc loading = launch(LoadingAc.class, main);
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertNotNull(MyApplication.IMAGE_LOADER);

		// Idling 2900 ms and then 100 ms brackets the delay: after the first step nothing has
		// started, and the second step reaches the 3 s mark.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(loading).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		LoginAc login = follow(loading, LoginAc.class);
		assertTrue(loading.isFinishing());
		// The username field is empty because no login has been saved in this test.
		assertEquals("", ((android.widget.EditText) login.findViewById(R.id.et_username)).getText().toString());
	}
}
