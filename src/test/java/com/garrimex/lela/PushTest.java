/*
 * Covers push registration and message display. Registration takes two starts: the first obtains a
 * registration id, and the next registers it on the server and toasts the result. Later starts
 * then register nothing. displayMessage must toast the text while taking a wake lock exactly once
 * and releasing it.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void deviceIsRegisteredOnTheServerOnceOnTheNextStart() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		ProductTest.saveProfile("Eve", "eve@example.org");
		start(StartScreen.class);
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		start(StartScreen.class);
		waitFor(() -> "Device registered with the Lela server".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		ShadowToast.reset();
		start(StartScreen.class);
		// A real pause followed by an idle gives any background registration time to post a toast;
		// none may appear.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void pushMessageShowsWhileTheScreenIsKeptOn() {
		StartScreen screen = start(StartScreen.class);
		CommonUtilities.displayMessage(screen, "Big sale today");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Big sale today", ShadowToast.getTextOfLatestToast());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The lock was taken once and is already released by the time the toast is shown.
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertFalse(lock.isHeld());
	}
}
