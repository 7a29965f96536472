/*
 * Robolectric tests of the media gallery list and of PhotoGallery. They use the Screens and
 * ListsTest helpers to start a screen with string extras, wait for its asynchronous load and read
 * the extras of the activity it starts next. The expected names, ids and counts depend on the data
 * returned for the gallery requests. The tests cover listing and opening, page titles and
 * descriptions, stopping at an entry without a description, and the home, back and up menu items.
 */
package com.garrimex.lela;

import static com.garrimex.lela.ListsTest.loaded;
import static com.garrimex.lela.ListsTest.rows;
import static com.garrimex.lela.Screens.click;
import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.started;
import static com.garrimex.lela.Screens.text;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void mediaGalleriesListTheGalleriesAndOpenOne() throws Exception {
		MediaGalleries galleries = loaded(MediaGalleries.class);
		// Position 1 is the second gallery, which is expected to carry id 2, so changing the order
		// or the ids in the returned data breaks these assertions.
		assertEquals(List.of("Jazz Night", "Marathon", "Old Town"), rows(galleries.listview, R.id.category_title));
		click(galleries.listview, 1);
		Bundle extras = started(galleries, PhotoGallery.class);
		assertEquals("MediaGallery", extras.getString("gallery_type"));
		assertEquals("2", extras.getString("gallery_id"));
	}

	@Test
	public void mediaGalleryShowsEachImageWithItsDescription() throws Exception {
		PhotoGallery gallery = start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", "2");
		final ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
		// Pages are created only after the download finishes, so the test waits for the count to
		// reach 3 and for at least one page view to exist before reading the titles.
		waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
		assertEquals("1 of 3", pager.getAdapter().getPageTitle(0));
		assertEquals("3 of 3", pager.getAdapter().getPageTitle(2));
		// Switching pages without a smooth scroll and then idling the main looper lets the pager
		// lay out the pages around position 2, so that page's description view exists.
		pager.setCurrentItem(2, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		boolean shown = false;
		// Child order does not follow page order, so every attached page is checked for the
		// expected description.
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown |= text(pager.getChildAt(i), R.id.imageDescription).equals("The winners");
		}
		assertTrue(shown);
	}

	@Test
	public void galleryWithABadEntryShowsTheEntriesBeforeIt() throws Exception {
		// An article gallery is saved under key 900, where its second entry has no
		// imagedescription; starting with gallery_type article and product_id 900 reads it from
		// the preferences file, and its first page must still show.
		utils.saveJSONObject(RuntimeEnvironment.getApplication(), "lela_preferences_json", "900", new JSONObject(
				"{\"gallery\":[{\"imagepath\":\"p101.png\",\"imagedescription\":\"First\"},{\"imagepath\":\"g1a.png\"}]}"));
		PhotoGallery article = start(PhotoGallery.class, "gallery_type", "article", "product_id", "900");
		ViewPager pager = (ViewPager) article.findViewById(R.id.view_pager);
		assertEquals("First", text(pager.getChildAt(0), R.id.imageDescription));
		PhotoGallery gallery = start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", "2");
		final ViewPager downloaded = (ViewPager) gallery.findViewById(R.id.view_pager);
		waitFor(() -> downloaded.getAdapter().getCount() == 3 && downloaded.getChildCount() > 0);
		// A response whose second image has no description replaces the three downloaded pages
		// with one. setCurrentItem(1) then stays at 0, because the pager holds only that page,
		// whose title reads 1 of 1.
		gallery.update_adaptor_json(new JSONObject(
				"{\"images\":[{\"image_path\":\"g1a.png\",\"description\":\"Only\"},{\"image_path\":\"g2b.png\"}]}"));
		downloaded.setCurrentItem(1);
		assertEquals(0, downloaded.getCurrentItem());
		assertEquals("1 of 1", downloaded.getAdapter().getPageTitle(0));
	}

	@Test
	public void galleryItemsGoHomeOrBack() throws Exception {
		PhotoGallery gallery = start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", "1");
		// The home item must start StartScreen with CLEAR_TOP, while backtomedia only finishes the
		// gallery. The up arrow is checked on a new activity because backtomedia has already
		// finished the first one.
		shadowOf(gallery).clickMenuItem(R.id.menu_home);
		Intent home = shadowOf(gallery).getNextStartedActivity();
		assertEquals(StartScreen.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		shadowOf(gallery).clickMenuItem(R.id.backtomedia);
		assertTrue(gallery.isFinishing());
		PhotoGallery up = start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", "1");
		shadowOf(up).clickMenuItem(android.R.id.home);
		assertTrue(up.isFinishing());
	}
}
