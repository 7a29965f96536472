/*
 * Drives Product_page and the dialogs it hosts: product fields, view counting, the gallery,
 * sharing, menu items, comments and the user profile. open waits until the page reports loaded and
 * its title is filled. comments opens the comment dialog fragment and waits for its loading layout
 * to hide. saveProfile goes through UserProfileFragment on a bare FragmentActivity and writes the
 * default shared preferences that comment posting and story submission later read.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.started;
import static com.garrimex.lela.Screens.text;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	static Product_page open(String id) throws Exception {
		final Product_page page = start(Product_page.class, "PRODUCT_ID", id);
		// The loaded flag alone is not enough; the title text must also be set before fields are
		// read.
		waitFor(() -> page.loaded && page.tt.getText().length() > 0);
		return page;
	}

	@Test
	public void productPageShowsTheProductAndCountsItsViews() throws Exception {
		Product_page page = open("107");
		assertEquals("City Marathon Results", page.tt.getText().toString());
		assertEquals("Establishment: Riverside Market", page.et.getText().toString());
		assertEquals("Category: News", page.ct.getText().toString());
		assertTrue(page.dateAdded.getText().toString().startsWith("2026-11-29     Article views: "));
		// The number after the last ": " is the count. For example, "...Article views: 5" gives 5,
		// and opening the page again must show 6.
		int views = Integer.parseInt(page.dateAdded.getText().toString().replaceAll(".*: ", ""));
		assertEquals("0", page.commentsTotal.getText().toString());
		assertEquals("<p>Four thousand runners finished the course.</p>",
				shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
		// 14 is the default font size when no font preference has been saved.
		assertEquals(14, page.webView.getSettings().getDefaultFontSize());
		assertTrue(open("107").dateAdded.getText().toString().endsWith("Article views: " + (views + 1)));
	}

	@Test
	public void galleryButtonOpensTheArticleGallery() throws Exception {
		Product_page page = open("101");
		assertEquals(View.VISIBLE, page.galleryButton.getVisibility());
		page.galleryButton.performClick();
		Bundle extras = started(page, PhotoGallery.class);
		assertEquals("article", extras.getString("gallery_type"));
		PhotoGallery gallery = start(PhotoGallery.class, "gallery_type", "article", "product_id", "101");
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page titles are one-based, as "position of total".
		assertEquals("1 of 2", pager.getAdapter().getPageTitle(0));
		assertEquals("The band", text(pager.getChildAt(pager.getChildCount() - 1), R.id.imageDescription));
	}

	@Test
	public void productWithoutImagesKeepsTheGalleryButtonHidden() throws Exception {
		assertEquals(View.GONE, open("104").galleryButton.getVisibility());
	}

	@Test
	public void shareButtonAndItemOfferAChooserWithTheShareText() throws Exception {
		Product_page page = open("104");
		page.shareButton.performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the product title, a newline, then the product's link.
		assertEquals("Used bicycle for sale\nhttp://www.app.example/product/104", share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(page).clickMenuItem(R.id.menu_item_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void submitRefreshAndSliderItems() throws Exception {
		Product_page page = open("104");
		page.submitButton.performClick();
		started(page, SelectImages.class);
		shadowOf(page).clickMenuItem(R.id.start_refresh);
		started(page, Home_screen.class);
		shadowOf(page).clickMenuItem(R.id.start_slider);
		assertTrue(page.getSlidingMenu().isMenuShowing());
		shadowOf(page).clickMenuItem(R.id.start_slider);
		assertFalse(page.getSlidingMenu().isMenuShowing());
	}

	static CommentsListFragment comments(Product_page page) throws Exception {
		return comments(page, page.commentsButton);
	}

	/**
	 * The opener is any view whose click shows the dialog, for example the comment count's parent.
	 * Idling commits the fragment transaction so the "dialog" tag can be found.
	 */
	static CommentsListFragment comments(Product_page page, View opener) throws Exception {
		opener.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final CommentsListFragment comments =
				(CommentsListFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
		// mainLayout turning GONE marks the end of the comment load.
		waitFor(() -> comments.mainLayout.getVisibility() == View.GONE);
		return comments;
	}

	@Test
	public void productWithoutCommentsShowsTheNoCommentView() throws Exception {
		Product_page page = open("104");
		CommentsListFragment comments = comments(page, (View) page.commentsTotal.getParent());
		assertEquals(View.VISIBLE, comments.noCommentLayout.getVisibility());
		// With no comments, no adapter is set at all, rather than an empty one.
		assertNull(comments.commentsListView.getAdapter());
	}

	@Test
	public void postedCommentIsListedAndCounted() throws Exception {
		// Posting needs a saved profile; without one the profile dialog opens instead, as a later
		// test shows.
		saveProfile("Ann", "ann@example.org");
		Product_page page = open("105");
		final CommentsListFragment comments = comments(page);
		comments.myComment.setText("Still for rent?");
		comments.postButton.performClick();
		waitFor(() -> comments.commentsListView.getAdapter() != null
				&& comments.commentsListView.getAdapter().getCount() > 0);
		// A successful post empties the input field.
		assertEquals("", comments.myComment.getText().toString());
		int last = comments.commentsListView.getAdapter().getCount() - 1;
		View row = comments.commentsListView.getAdapter().getView(last, null, comments.commentsListView);
		assertEquals("Ann", text(row, R.id.nickname));
		assertEquals("Still for rent?", text(row, R.id.comment));
		// A freshly opened page shows a count equal to the list length after posting.
		assertEquals(String.valueOf(last + 1), open("105").commentsTotal.getText().toString());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		saveProfile("Ann", "ann@example.org");
		CommentsListFragment comments = comments(open("104"));
		comments.postButton.performClick();
		assertEquals("Enter comment first", ShadowToast.getTextOfLatestToast());
		// The empty comment is refused locally and the button stays enabled for another try.
		assertTrue(comments.postButton.isEnabled());
	}

	@Test
	public void commentWithoutProfileOpensTheProfileDialog() throws Exception {
		CommentsListFragment comments = comments(open("104"));
		comments.myComment.setText("Hello");
		comments.postButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Save profile first before submitting comments", ShadowToast.getTextOfLatestToast());
		assertTrue(comments.getChildFragmentManager().findFragmentByTag("userprofile") instanceof UserProfileFragment);
		// The no-comment view stays visible because nothing was posted.
		assertEquals(View.VISIBLE, comments.noCommentLayout.getVisibility());
	}

	static UserProfileFragment showProfile() {
		// A plain FragmentActivity hosts the dialog, so no app screen or its loading is involved.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserProfileFragment profile = new UserProfileFragment();
		profile.show(host.getSupportFragmentManager(), "userprofile");
		shadowOf(Looper.getMainLooper()).idle();
		return profile;
	}

	/** Saves a profile through the dialog, as the side menu's My Profile opens it. */
	static UserProfileFragment saveProfile(String nick, String email) {
		UserProfileFragment profile = showProfile();
		profile.nickName.setText(nick);
		profile.emailAddress.setText(email);
		// The save button is part of the dialog's own view, so it is found through getDialog().
		profile.getDialog().findViewById(R.id.saveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return profile;
	}

	@Test
	public void profileIsSavedAndShownAgain() {
		UserProfileFragment profile = saveProfile("Ann", "ann@example.org");
		// A successful save dismisses the dialog, so the fragment is no longer added.
		assertFalse(profile.isAdded());
		android.content.SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
		assertEquals("saved", prefs.getString("profileStatus", ""));
		assertEquals("ann@example.org", prefs.getString("emailAddress", ""));
		// A token is created on the first save. The re-save below must keep the same value.
		String token = prefs.getString("token", "");
		assertFalse(token.isEmpty());
		// The nickname is also published to the static StartScreen.name.
		assertEquals("Ann", StartScreen.name);
		UserProfileFragment reopened = showProfile();
		assertEquals("Ann", reopened.nickName.getText().toString());
		assertEquals("ann@example.org", reopened.emailAddress.getText().toString());
		saveProfile("Annie", "annie@example.org");
		assertEquals(token, prefs.getString("token", ""));
		assertEquals("Annie", prefs.getString("nickName", ""));
	}

	@Test
	public void emptyNicknameIsRefused() {
		// A whitespace-only nickname counts as empty: the dialog stays open and no profile status
		// is stored.
		UserProfileFragment profile = saveProfile("  ", "ann@example.org");
		assertTrue(profile.isAdded());
		assertEquals("Enter a nickname first", ShadowToast.getTextOfLatestToast());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(profile.getActivity()).getString("profileStatus", ""));
	}
}
