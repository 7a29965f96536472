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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void mediaGalleriesListTheGalleriesAndOpenOne() throws Exception {
		MediaGalleries galleries = loaded(MediaGalleries.class);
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
		waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
		assertEquals("1 of 3", pager.getAdapter().getPageTitle(0));
		assertEquals("3 of 3", pager.getAdapter().getPageTitle(2));
		pager.setCurrentItem(2, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		boolean shown = false;
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown |= text(pager.getChildAt(i), R.id.imageDescription).equals("The winners");
		}
		assertTrue(shown);
	}

	@Test
	public void galleryItemsGoHomeOrBack() throws Exception {
		PhotoGallery gallery = start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", "1");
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
