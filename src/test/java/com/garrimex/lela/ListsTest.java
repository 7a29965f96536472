/*
 * Robolectric tests of the list screens built on CategoryActivityFilter and of the two promotion
 * screens. Each test starts a screen with string extras, waits for its data, checks the action bar
 * title and the rows, taps a row, and checks which activity starts and with which id. loaded, rows
 * and title are shared helpers that GalleryTest also imports. The tests for Categories_list and
 * EstablishmentActivity first load Home_screen so that the feed is saved, and every expected value
 * depends on the data the requests return.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.click;
import static com.garrimex.lela.Screens.post;
import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.started;
import static com.garrimex.lela.Screens.text;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * A non-null adapter marks the end of the screen's asynchronous load, so this returns only
	 * after the rows exist. Screens that set their adapter in onCreate return at once.
	 */
	static <T extends CategoryActivityFilter> T loaded(Class<T> screen, String... extras) throws Exception {
		final T list = start(screen, extras);
		waitFor(() -> list.listview.getAdapter() != null);
		return list;
	}

	/**
	 * Builds every row through the adapter's getView with no recycled view and reads the text of
	 * one view id. Rows outside the visible area are therefore included, in adapter order.
	 */
	static List<String> rows(AdapterView<?> list, int id) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return rows;
	}

	static String title(com.actionbarsherlock.app.SherlockFragmentActivity screen) {
		return screen.getSupportActionBar().getTitle().toString();
	}

	@Test
	public void classifiedsListItsItemsAndOpensAProduct() throws Exception {
		// Category 13 with action 1 is expected to be titled Classifieds. Each toptext row joins
		// the item title and its publish date with a newline, and the description is trimmed
		// before it is compared.
		CategoryActivityFilter list = loaded(CategoryActivityFilter.class, "category_id", "13", "action", "1");
		assertEquals("Classifieds", title(list));
		assertEquals(List.of("Used bicycle for sale\n2026-11-26", "Apartment to let\n2026-11-27"),
				rows(list.listview, R.id.toptext));
		assertEquals("Ten-speed city bike, good condition.", rows(list.listview, R.id.bottomtext).get(0).trim());
		click(list.listview, 1);
		assertEquals("105", started(list, Product_page.class).getString("PRODUCT_ID"));
	}

	@Test
	public void outAndAboutShowsVideosAndOpensPromotionsByTheirLayout() throws Exception {
		CategoryActivityFilter list = loaded(CategoryActivityFilter.class, "category_id", "14", "action", "1");
		assertEquals("Out & About", title(list));
		// A video item shows a [video] marker after its date. The promotion row is found by its
		// text instead of a fixed position, so its place in the list may change.
		assertTrue(rows(list.listview, R.id.toptext).contains("Weekend Food Market\n2026-11-22 [video]"));
		click(list.listview, rows(list.listview, R.id.toptext).indexOf("Happy Hour Deals\n2026-11-28"));
		assertEquals("2", started(list, PromotionActivity.class).getString("PROMOTION_ID"));
		// Category 3 takes the generic title, and its first item opens the grid promotion screen,
		// so the list chooses between the two promotion screens for each item.
		CategoryActivityFilter news = loaded(CategoryActivityFilter.class, "category_id", "3", "action", "1");
		assertEquals("Category items filtered", title(news));
		click(news.listview, 0);
		assertEquals("1", started(news, PromotionActivityGrid.class).getString("PROMOTION_ID"));
	}

	@Test
	public void emptyCategoryShowsANothingFoundRowThatDoesNothing() throws Exception {
		// Category 20 has no items, so the screen shows a toast and a single placeholder row whose
		// text ends right after the newline.
		CategoryActivityFilter list = loaded(CategoryActivityFilter.class, "category_id", "20", "action", "1");
		assertEquals("The selected category you have selected has no items associated with it",
				ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Oopps - Nothing has been found\n"), rows(list.listview, R.id.toptext));
		// the row has no viewtype, and still gets the tag that a tap reads
		assertEquals("000", ((String[]) list.listview.getAdapter().getView(0, null, list.listview)
				.findViewById(R.id.toptext).getTag())[0]);
		click(list.listview, 0);
		// getNextStartedActivity returns null, which shows that tapping the placeholder started
		// nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void promotionListsItsProductsAndOpensOne() throws Exception {
		final PromotionActivity promotion = start(PromotionActivity.class, "PROMOTION_ID", "2");
		// The heading is filled only after the promotion loads, so waiting for non-empty text
		// marks the end of the load. The same heading then becomes the action bar title.
		waitFor(() -> promotion.textView.getText().length() > 0);
		assertEquals("Happy Hour at the Lounge", promotion.textView.getText().toString());
		assertEquals("Happy Hour at the Lounge", title(promotion));
		ListView list = (ListView) promotion.findViewById(R.id.promotionlistview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Cocktail of the week\n2026-12-01", rows(list, R.id.toptext).get(0));
		click(list, 0);
		assertEquals("109", started(promotion, Product_page.class).getString("PRODUCT_ID"));
	}

	@Test
	public void promotionGridShowsItsProductsAndOpensOne() throws Exception {
		final PromotionActivityGrid promotion = start(PromotionActivityGrid.class, "PROMOTION_ID", "1");
		waitFor(() -> promotion.textView.getText().length() > 0);
		assertEquals("Harbour Mall Summer Sale", title(promotion));
		// Grid cells are read through the same rows helper. Their text holds only the product
		// title, with no date.
		assertEquals(List.of("Harbour Mall shoes", "Used bicycle for sale"), rows(promotion.gridView, R.id.myImageViewText));
		click(promotion.gridView, 1);
		assertEquals("104", started(promotion, Product_page.class).getString("PRODUCT_ID"));
	}

	@Test
	public void unknownPromotionSaysTheListIsEmpty() throws Exception {
		// Promotion 99 has no products. Both screens show the same empty message and the
		// list-empty title: the list form shows it in its heading, the grid form in a toast, and
		// the grid is left with no cells.
		final PromotionActivity promotion = start(PromotionActivity.class, "PROMOTION_ID", "99");
		waitFor(() -> promotion.textView.getText().length() > 0);
		assertEquals("No items found for selected list", promotion.textView.getText().toString());
		assertEquals("Lela - list empty", title(promotion));
		final PromotionActivityGrid grid = start(PromotionActivityGrid.class, "PROMOTION_ID", "99");
		waitFor(() -> grid.textView.getText().length() > 0);
		assertEquals("No items found for selected list", ShadowToast.getTextOfLatestToast());
		assertEquals("Lela - list empty", title(grid));
		assertEquals(0, grid.gridView.getAdapter().getCount());
	}

	@Test
	public void allItemsListsTheWholeFeedAndSavesIt() throws Exception {
		Home_screen all = loaded(Home_screen.class);
		assertEquals("All Items", title(all));
		// The seven rows are selected_main followed by selected_bottom. Reading the feed back from
		// preferences shows that update_adaptor saved it with its three establishments before
		// building the list.
		assertEquals(7, all.listview.getAdapter().getCount());
		assertEquals("Sunset Jazz Night\n2026-11-20", rows(all.listview, R.id.toptext).get(0));
		assertEquals(3, utils.loadJSONObject(all, "lela_preferences_json", "json_allstories")
				.getJSONArray("establishment").length());
		// Position 2 of the combined list is a promotion item with grid layout, so the tap opens
		// promotion 1 in the grid screen.
		click(all.listview, 2);
		assertEquals("1", started(all, PromotionActivityGrid.class).getString("PROMOTION_ID"));
	}

	@Test
	public void categoriesOfTheSavedFeedOpenTheirItems() throws Exception {
		// Categories_list reads only the saved feed, so Home_screen is loaded first to save it.
		// Position 2 is the third category, which is expected to carry id 14.
		loaded(Home_screen.class);
		Categories_list categories = start(Categories_list.class);
		assertEquals(List.of("News", "Classifieds", "Out & About", "User Submitted", "Sports"),
				rows(categories.listview, R.id.category_title));
		click(categories.listview, 2);
		assertEquals("14", started(categories, CategoryActivityFilter.class).getString("category_id"));
	}

	@Test
	public void establishmentsOpenTheirItemsOrTheirPromotion() throws Exception {
		loaded(Home_screen.class);
		EstablishmentActivity establishments = start(EstablishmentActivity.class);
		assertEquals(List.of("Blue Lagoon Lounge", "Harbour Mall", "Riverside Market"),
				rows(establishments.listview, R.id.category_title));
		// Position 1 has viewtype Promotion and opens promotion 1, while position 0 opens the
		// establishment filter with its own id.
		click(establishments.listview, 1);
		assertEquals("1", started(establishments, PromotionActivity.class).getString("PROMOTION_ID"));
		click(establishments.listview, 0);
		assertEquals("1", started(establishments, EstablishmentActivityFilter.class).getString("establishment_id"));
	}

	@Test
	public void establishmentFilterListsTheItemsOfOneEstablishment() throws Exception {
		EstablishmentActivityFilter list = loaded(EstablishmentActivityFilter.class,
				"establishment_id", "3", "establishment_title", "Riverside Market");
		assertEquals("Riverside Market", title(list));
		assertEquals(3, list.listview.getAdapter().getCount());
		click(list.listview, 0);
		assertEquals("102", started(list, Product_page.class).getString("PRODUCT_ID"));
	}

	@Test
	public void submittedStoriesShowWhoSubmittedThem() throws Exception {
		// Two stories are posted before the list loads, so it must include them. Each row shows
		// the title, a Submitted by line with the nickname, and the current date, which is why the
		// expected text is built from LocalDate.now.
		String album = post("/save_story.php", "nickname=Bea&storytitle=Lost+cat&story=Grey+and+shy");
		post("/save_story.php", "nickname=Cal&storytitle=Found+keys&story=At+the+market");
		UserSubmittedContent stories = loaded(UserSubmittedContent.class);
		List<String> rows = rows(stories.listview, R.id.toptext);
		int lostCat = rows.indexOf("Lost cat\nSubmitted by Bea\n" + java.time.LocalDate.now());
		assertTrue(rows.toString(), lostCat >= 0);
		assertTrue(rows.contains("Found keys\nSubmitted by Cal\n" + java.time.LocalDate.now()));
		click(stories.listview, lostCat);
		String id = started(stories, Product_page.class).getString("PRODUCT_ID");
		// The opened product id must be greater than 109, above the product ids the other tests
		// use, and the first post must have returned a non-empty body.
		assertTrue(Integer.parseInt(id) > 109 && !album.isEmpty());
	}
}
