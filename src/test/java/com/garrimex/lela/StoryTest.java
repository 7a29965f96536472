/*
 * Tests story submission: choosing images in MultiImageChooserActivity, receiving them in
 * SelectImages, the required fields and profile, and a full upload. That upload ends in a gallery
 * and in the submitted-stories list. The Media provider answers MediaStore queries with the paths
 * in the static images list. Before each test, that list is refilled with three image files copied
 * into a temporary folder.
 */
package com.garrimex.lela;

import static com.garrimex.lela.Screens.start;
import static com.garrimex.lela.Screens.started;
import static com.garrimex.lela.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Static because Robolectric creates the provider instance itself. It is cleared before every
	 * test.
	 */
	static final List<String> images = new ArrayList<String>();

	/** The media store's images, as a device holds them. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Only the DATA column is offered, and every query returns all paths whatever its
			// selection or order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : images) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Before
	public void deviceImages() throws Exception {
		images.clear();
		for (String name : new String[] { "g1a", "g2b", "p101" }) {
			File file = folder.newFile(name + ".png");
			// Each file is copied from stubs/data/images, so every path names a real file under
			// the temporary folder.
			Files.copy(Paths.get("stubs/data/images/" + name + ".png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			images.add(file.getPath());
		}
		// Registering under MediaStore.AUTHORITY makes the chooser's media queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void chooserReturnsTheTappedImagesOrNothingOnBack() {
		MultiImageChooserActivity chooser = start(MultiImageChooserActivity.class);
		GridView grid = (GridView) chooser.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
		tap(grid, 0);
		// Tapping 0, then 2, then 0 again unselects the first image, leaving only the third path
		// in the result.
		tap(grid, 2);
		tap(grid, 0);
		chooser.findViewById(R.id.doneButton).performClick();
		ShadowActivity result = shadowOf(chooser);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(List.of(images.get(2)), result.getResultIntent().getStringArrayListExtra("MULTIPLEFILENAMES"));
		MultiImageChooserActivity back = start(MultiImageChooserActivity.class);
		// Leaving with back instead of done returns RESULT_CANCELED.
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}

	static SelectImages chosen(List<String> paths) {
		SelectImages select = start(SelectImages.class);
		select.button.performClick();
		// Clicking button starts the chooser for a result. The test feeds a result back directly
		// instead of running the chooser.
		Intent chooser = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
		shadowOf(select).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("MULTIPLEFILENAMES", new ArrayList<String>(paths)));
		return select;
	}

	@Test
	public void chosenImagesShowInTheGridAndManyAreWarnedOf() {
		SelectImages select = chosen(images);
		assertEquals(3, select.gridView.getAdapter().getCount());
		List<String> six = new ArrayList<String>(images);
		// Doubling the three paths gives six, duplicates included, and the warning reports that
		// count.
		six.addAll(images);
		chosen(six);
		assertEquals("You have selected 6 images for uploading. This might take time and use a lot of your mobile data",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledChoiceSaysNothingWillBeDone() {
		SelectImages select = start(SelectImages.class);
		select.button.performClick();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("No images were selected, nothing will be done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraAndTerms() {
		SelectImages select = start(SelectImages.class);
		select.button_camera.performClick();
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(select).getNextStartedActivity().getAction());
		select.tt.performClick();
		started(select, TermsOfService.class);
		TermsOfService terms = start(TermsOfService.class);
		assertTrue(shadowOf(terms.terms).getLastLoadData().data.contains("Lela Terms of Service"));
	}

	@Test
	public void storyWithoutProfileOpensTheProfileDialog() {
		SelectImages select = chosen(images);
		select.button_submit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Save profile first before submitting stories", ShadowToast.getTextOfLatestToast());
		assertTrue(select.getSupportFragmentManager().findFragmentByTag("userprofile") instanceof UserProfileFragment);
		// The status stays hidden because submission never began.
		assertEquals(View.GONE, select.status.getVisibility());
	}

	@Test
	public void storyWithoutTitleOrMessageIsRefused() {
		ProductTest.saveProfile("Dee", "dee@example.org");
		SelectImages select = chosen(images);
		// The title is checked before the message. With only a message, the title toast shows;
		// with a title but an empty message, the message toast shows.
		Screens.type(select, select.yourText, "A message");
		select.button_submit.performClick();
		assertEquals("You have not entered any title, your submission needs a title", ShadowToast.getTextOfLatestToast());
		Screens.type(select, select.storytitle, "A title");
		Screens.type(select, select.yourText, "");
		select.button_submit.performClick();
		assertEquals("You have not entered any message, enter message before submitting",
				ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, select.status.getVisibility());
	}

	@Test
	public void storyAndItsImagesAreSubmitted() throws Exception {
		ProductTest.saveProfile("Dee", "dee@example.org");
		final SelectImages select = chosen(images.subList(0, 2));
		Screens.type(select, select.storytitle, "Street festival");
		Screens.type(select, select.yourText, "Music all day");
		select.button_submit.performClick();
		// one task at a time, so that the uploads' answers come after a new story is begun
		for (long end = System.nanoTime() + 15_000_000_000L; !select.status.getText().toString().startsWith("Everything went well");) {
			// The loop fails if the success text has not appeared within the 15-second limit
			// measured by nanoTime.
			assertTrue(System.nanoTime() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Success clears the title and the chosen images.
		assertEquals("", select.storytitle.getText().toString());
		assertEquals(0, select.gridView.getAdapter().getCount());
		// This is typed before the uploads' answers arrive, so the later check proves those
		// answers do not clear a newly begun story.
		Screens.type(select, select.storytitle, "Next story");
		PhotoGallery album = start(PhotoGallery.class, "gallery_type", "MediaGallery", "gallery_id", select.albumID);
		final ViewPager pager = (ViewPager) album.findViewById(R.id.view_pager);
		waitFor(() -> {
			if (pager.getAdapter().getCount() < 2) {
				// The gallery is reloaded while it holds fewer than two images, since the uploads
				// may still be arriving.
				album.get_gallery(select.albumID);
			}
			return pager.getAdapter().getCount() == 2;
		});
		// The progress bar hides once the uploads are done.
		waitFor(() -> select.progressBar.getVisibility() == View.GONE);
		assertEquals("Next story", select.storytitle.getText().toString());
		UserSubmittedContent stories = ListsTest.loaded(UserSubmittedContent.class);
		// A row reads as the title, "Submitted by" with the nickname, and today's date.
		assertTrue(ListsTest.rows(stories.listview, R.id.toptext).contains(
				"Street festival\nSubmitted by Dee\n" + java.time.LocalDate.now()));
	}
}
