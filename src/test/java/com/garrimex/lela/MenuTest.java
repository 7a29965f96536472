/*
 * Exercises the feedback form, the about screen's links, the font-size setting and the side menu
 * by starting real activities through Screens and acting on their views as a user would. The
 * feedback tests first load Home_screen via ListsTest.loaded so the establishment spinner has
 * entries. The font test reads the stored choice back through a product page opened by
 * ProductTest.open, so the preference must outlast the settings activity within one test.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.started;
import static com.garrimex.lela.Screens.type;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Home_screen is loaded first so the establishment list that the spinner shows is available.
	 * The refusal test deliberately starts one SubmitFeedback without this step.
	 */
	static SubmitFeedback feedback() throws Exception {
		ListsTest.loaded(Home_screen.class);
		return start(SubmitFeedback.class);
	}

	@Test
	public void feedbackIsSentForTheChosenEstablishment() throws Exception {
		final SubmitFeedback screen = feedback();
		Spinner spinner = (Spinner) screen.findViewById(R.id.spinner2);
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			choices.add(spinner.getAdapter().getItem(i).toString());
		}
		// Position 0 is the prompt entry, not an establishment, so setSelection(2) picks the
		// second real establishment.
		assertEquals(List.of("Select an Establishment here", "Blue Lagoon Lounge", "Harbour Mall", "Riverside Market"), choices);
		spinner.setSelection(2);
		type(screen, screen.message, "Great shoes");
		screen.addButton.performClick();
		// The save completes asynchronously, so the main looper is idled until the status text
		// appears.
		waitFor(() -> screen.saveStatus.getText().length() > 0);
		assertEquals("Feedback successfully submitted", screen.saveStatus.getText().toString());
		// A successful save colours the status green and empties the message field.
		assertEquals(Color.parseColor("#1CA105"), screen.saveStatus.getCurrentTextColor());
		assertEquals("", screen.message.getText().toString());
	}

	@Test
	public void feedbackWithoutMessageOrEstablishmentIsRefused() throws Exception {
		SubmitFeedback unlisted = start(SubmitFeedback.class);
		type(unlisted, unlisted.message, "Great shoes");
		unlisted.addButton.performClick();
		// The same refusal is expected twice: once on a screen started without the list, and once
		// on a loaded screen still on the prompt entry.
		String choose = "Establishment is a required field. Select an establishment first before submitting";
		assertEquals(choose, ShadowToast.getTextOfLatestToast());
		SubmitFeedback screen = feedback();
		// The latest dialog is captured so the later assertSame can prove that a refused submit
		// opens no new dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		type(screen, screen.message, "");
		screen.addButton.performClick();
		assertEquals("Message is a required field. Enter message first before submitting", ShadowToast.getTextOfLatestToast());
		type(screen, screen.message, "Great shoes");
		screen.addButton.performClick();
		assertEquals(choose, ShadowToast.getTextOfLatestToast());
		assertSame(loading, ShadowDialog.getLatestDialog());
		((Spinner) screen.findViewById(R.id.spinner2)).setSelection(1);
		// Whitespace-only text gets past the empty check that refused "" above. The refusal then
		// arrives asynchronously as a toast, and the status text stays empty.
		type(screen, screen.message, "   ");
		screen.addButton.performClick();
		waitFor(() -> "An Error occured. The field message cannot be blank".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", screen.saveStatus.getText().toString());
		screen.cancelButton.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutOpensTermsPrivacyAndFeedback() {
		AboutLela about = start(AboutLela.class);
		about.findViewById(R.id.termsButton).performClick();
		started(about, TermsOfService.class);
		about.findViewById(R.id.privacyButton).performClick();
		started(about, PrivacyPolicy.class);
		about.findViewById(R.id.feedbackButton).performClick();
		started(about, SubmitFeedback.class);
		PrivacyPolicy policy = start(PrivacyPolicy.class);
		// The policy is loaded into the web view as data, and this phrase identifies the page.
		assertTrue(shadowOf(policy.terms).getLastLoadData().data.contains("Lela Privacy Policy"));
	}

	@Test
	public void chosenFontSizeIsUsedForProducts() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		ListView list = settings.getListView();
		// Row 0 is the font-size list preference; clicking it opens its choice dialog, and idling
		// lets the dialog show.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		// The item at index 3 stores "22". A product page then uses 22 as its web view's default
		// font size, where ProductTest expects 14 when nothing is chosen.
		shadowOf(sizes).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22", ((ListPreference) settings.findPreference("listpref")).getValue());
		assertEquals(22, ProductTest.open("104").webView.getSettings().getDefaultFontSize());
	}

	@Test
	public void sideMenuOpensEachScreenClosingFirst() {
		// These are the expected targets for each menu row, by position. null marks the row that
		// opens the profile dialog instead of an activity. Rows 5 and 6 both open
		// CategoryActivityFilter, told apart by category id.
		Class<?>[] screens = { StartScreen.class, Home_screen.class, Categories_list.class, EstablishmentActivity.class,
				MediaGalleries.class, CategoryActivityFilter.class, CategoryActivityFilter.class, null, SelectImages.class,
				UserSubmittedContent.class, SettingsActivity.class, AboutLela.class };
		AboutLela about = start(AboutLela.class);
		SampleListFragment side = (SampleListFragment) about.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		ListView entries = side.getListView();
		// There are twelve rows, one for each entry in screens.
		assertEquals(12, entries.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// The slider item reopens the menu on every round, because choosing a row closes it.
			shadowOf(about).clickMenuItem(R.id.start_slider);
			assertTrue(about.getSlidingMenu().isMenuShowing());
			entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(about.getSlidingMenu().isMenuShowing());
			if (screens[i] == null) {
				assertTrue(side.getChildFragmentManager().findFragmentByTag("userprofile") instanceof UserProfileFragment);
				continue;
			}
			// started consumes the next started intent, so each round checks only the activity
			// that this row launched.
			Bundle extras = started(about, screens[i]);
			if (i == 5 || i == 6) {
				assertEquals(i == 5 ? "13" : "14", extras.getString("category_id"));
			}
		}
	}
}
