/*
 * Checks how screens behave when the backend cannot be reached. They fall back to a feed saved in
 * preferences and show a "no internet" alert, while feedback and device registration report
 * failure by toast. savedFeed writes the JSON the app reads at start. noConnection waits for the
 * alert, checks its title and returns it so tests can press its buttons.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The backend out of reach: run in its own pass, where none of the app's host names resolves. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	/**
	 * One item is reused for both the slider list and the grid list, so each adapter is expected
	 * to count exactly one.
	 */
	static final String ITEM = "{\"id\":\"7\",\"title\":\"Saved story\",\"description\":\"d\",\"image_path\":\"\","
			+ "\"viewtype\":\"Article\",\"promotion\":\"No Promotion\",\"gridlist\":\"List\",\"video\":\"No\",\"publishdate\":\"2026-12-01\"}";

	/** The feed as an earlier start saved it. */
	static void savedFeed() throws Exception {
		// This is written under the same preferences name and key that StartTest reads back after
		// a live load.
		utils.saveJSONObject(RuntimeEnvironment.getApplication(), "lela_preferences_json", "json_allstories",
				new JSONObject("{\"selected_main\":[" + ITEM + "],\"selected_bottom\":[" + ITEM + "],"
						+ "\"establishment\":[{\"id\":\"1\",\"title\":\"Corner Bar\"}],\"categories\":[{\"id\":\"3\"}]}"));
	}

	static AlertDialog noConnection() throws Exception {
		// The alert only appears after the request fails, so the wait requires it to exist and be
		// showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void startScreenShowsTheSavedFeedAndTheNoConnectionDialog() throws Exception {
		savedFeed();
		StartScreen screen = start(StartScreen.class);
		assertEquals(1, screen.gridView.getAdapter().getCount());
		assertEquals(1, screen.viewPager.getAdapter().getCount());
		noConnection();
	}

	@Test
	public void productPageDialogButtonsCloseThePage() throws Exception {
		Product_page page = start(Product_page.class, "PRODUCT_ID", "104");
		// The negative button only finishes the page. The positive button opens wireless settings
		// and also finishes.
		noConnection().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		Product_page settings = start(Product_page.class, "PRODUCT_ID", "104");
		noConnection().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void galleriesShowTheNoConnectionDialog() throws Exception {
		start(MediaGalleries.class);
		// Dismissing it makes isShowing false, so the next noConnection waits for the gallery's
		// own alert rather than returning this one.
		noConnection().dismiss();
		start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", "1");
		noConnection();
	}

	@Test
	public void feedbackSaysTheAppIsOffline() throws Exception {
		savedFeed();
		// savedFeed gives the spinner an establishment at position 1, so the offline check decides
		// the toast rather than the required-field check.
		SubmitFeedback screen = start(SubmitFeedback.class);
		((android.widget.Spinner) screen.findViewById(R.id.spinner2)).setSelection(1);
		Screens.type(screen, screen.message, "Hello");
		screen.addButton.performClick();
		waitFor(() -> "No internet detected. You seem to be offline. Connect to the internet first"
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedRegistrationIsShownAndTriedAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		start(StartScreen.class);
		// There are two more starts after the first, each with a fresh toast record so the wait
		// sees only that start's message. Registration stays false after both, showing that each
		// start tries again.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			start(StartScreen.class);
			waitFor(() -> "Could not register the device with the Lela server".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		}
	}
}
