/*
 * Tests the splash delay and StartScreen: showing and saving the feed, refresh, the help dialog,
 * automatic slider advance and its timer's shutdown. It also covers navigation from grid cells,
 * slider pages and buttons, and opening a product link. loaded waits for the grid adapter, which
 * is set once the feed arrives. sliderTitles and page read only the page views the ViewPager has
 * created, which can be fewer than its adapter holds.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.click;
import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.started;
import static com.garrimex.lela.Screens.text;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static StartScreen loaded() throws Exception {
		final StartScreen screen = start(StartScreen.class);
		// The grid adapter appears only once the feed has loaded, so it marks the screen as ready.
		waitFor(() -> screen.gridView.getAdapter() != null);
		return screen;
	}

	static List<String> sliderTitles(StartScreen screen) {
		List<String> titles = new ArrayList<String>();
		// Only pages the pager has created as children are read, not every adapter item.
		for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
			titles.add(text(screen.viewPager.getChildAt(i), R.id.myImageViewText));
		}
		return titles;
	}

	@Test
	public void splashOpensStartScreenAfterThreeAndAHalfSeconds() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// After 3400 ms nothing has started yet. After 200 ms more, 3600 in total, the delay has
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		started(splash, StartScreen.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startScreenShowsAndSavesTheFeed() throws Exception {
		StartScreen screen = loaded();
		assertEquals(3, screen.viewPager.getAdapter().getCount());
		assertTrue(sliderTitles(screen).contains("Weekend Food Market [video]"));
		assertTrue(sliderTitles(screen).contains("Sunset Jazz Night"));
		GridView grid = screen.gridView;
		assertEquals(4, grid.getAdapter().getCount());
		// A grid caption is the title, a newline and the date, with " [video]" appended for video
		// items.
		assertEquals("Used bicycle for sale\n2026-11-26", text(grid.getAdapter().getView(0, null, grid), R.id.myImageViewText));
		assertEquals("City Marathon Results\n2026-11-29 [video]", text(grid.getAdapter().getView(3, null, grid), R.id.myImageViewText));
		// The loaded feed is saved under this preferences name and key, the same pair OfflineTest
		// writes.
		JSONObject saved = utils.loadJSONObject(screen, "lela_preferences_json", "json_allstories");
		assertEquals("Sunset Jazz Night", saved.getJSONArray("selected_main").getJSONObject(0).getString("title"));
	}

	@Test
	public void refreshItemReloadsTheFeed() throws Exception {
		final StartScreen screen = loaded();
		// Clearing the adapter lets the wait below detect the reload.
		screen.gridView.setAdapter(null);
		shadowOf(screen).clickMenuItem(R.id.start_refresh);
		waitFor(() -> screen.gridView.getAdapter() != null);
		assertEquals(4, screen.gridView.getAdapter().getCount());
	}

	@Test
	public void helpItemOpensHelpThatATapCloses() throws Exception {
		StartScreen screen = loaded();
		shadowOf(screen).clickMenuItem(R.id.help_icon);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.helpscreen).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void sliderAdvancesByItselfEveryTenSeconds() throws Exception {
		final StartScreen screen = loaded();
		assertEquals(0, screen.viewPager.getCurrentItem());
		// A real nine-second sleep, then an idle, shows the timer has not fired yet. The wait
		// afterwards catches the move to page 1 at about ten seconds.
		Thread.sleep(9000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, screen.viewPager.getCurrentItem());
		waitFor(() -> screen.viewPager.getCurrentItem() == 1);
	}

	@Test
	public void slideshowTimerStopsWhenTheScreenCloses() throws Exception {
		org.robolectric.android.controller.ActivityController<StartScreen> controller =
				Robolectric.buildActivity(StartScreen.class).setup();
		final StartScreen screen = controller.get();
		waitFor(() -> screen.gridView.getAdapter() != null);
		// Once destroyed, the screen has cancelled its java.util.Timer, so any further schedule
		// call throws IllegalStateException.
		controller.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> screen.swipeTimer.schedule(screen.new MyTimerTask(), 10000));
	}

	@Test
	public void gridCellsOpenProductsAndPromotions() throws Exception {
		StartScreen screen = loaded();
		click(screen.gridView, 0);
		assertEquals("104", started(screen, Product_page.class).getString("PRODUCT_ID"));
		// Cell 2 is a promotion, so it opens PromotionActivity rather than a product page.
		click(screen.gridView, 2);
		assertEquals("2", started(screen, PromotionActivity.class).getString("PROMOTION_ID"));
	}

	@Test
	public void sliderPagesOpenProductsAndPromotions() throws Exception {
		StartScreen screen = loaded();
		page(screen, "Summer Sale").performClick();
		assertEquals("1", started(screen, PromotionActivityGrid.class).getString("PROMOTION_ID"));
		page(screen, "Sunset Jazz Night").performClick();
		assertEquals("101", started(screen, Product_page.class).getString("PRODUCT_ID"));
	}

	static View page(StartScreen screen, String title) throws Exception {
		ViewGroup pager = screen.viewPager;
		// Pages forward one at a time without animation until a created child shows the title. The
		// loop never ends if no page has it.
		while (true) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (text(pager.getChildAt(i), R.id.myImageViewText).equals(title)) {
					return pager.getChildAt(i);
				}
			}
			screen.viewPager.setCurrentItem(screen.viewPager.getCurrentItem() + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void buttonsOpenClassifiedsOutAndAboutAndStorySubmission() throws Exception {
		StartScreen screen = loaded();
		screen.classifiedsButton.performClick();
		assertEquals("13", started(screen, CategoryActivityFilter.class).getString("category_id"));
		screen.outaboutButton.performClick();
		assertEquals("14", started(screen, CategoryActivityFilter.class).getString("category_id"));
		screen.submitButton.performClick();
		started(screen, SelectImages.class);
	}

	@Test
	public void productLinkOpensItsProduct() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/product/105"));
		// The manifest must route this link to StartScreen.
		assertEquals(StartScreen.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);
		link.setClass(RuntimeEnvironment.getApplication(), StartScreen.class);
		// The activity is built with the link as its intent, so StartScreen reads the product id
		// from the URI.
		StartScreen screen = Robolectric.buildActivity(StartScreen.class, link).setup().get();
		// StartScreen forwards at once to Product_page with the id taken from the link's path.
		assertEquals("105", started(screen, Product_page.class).getString("PRODUCT_ID"));
	}
}
