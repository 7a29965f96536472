/*
 * Loads the file paths of all images in external media storage, newest first, and shows them in a
 * grid. A tap toggles that path in chosen and redraws the grid, so each cell's background shows
 * whether it is selected. The done button returns chosen as the MULTIPLEFILENAMES string list with
 * RESULT_OK. Paths are read only once, in onCreate, so images added while the screen is open do
 * not appear.
 */
package com.garrimex.lela;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lists the device's images in a grid; a tap selects or unselects one, and done returns the paths
 * of the chosen ones as MULTIPLEFILENAMES. Back returns RESULT_CANCELED.
 */
public class MultiImageChooserActivity extends Activity {

	/**
	 * Indexed by grid position; filled only in onCreate and never changed afterwards.
	 */
	ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Kept in tap order, so the result lists images in the order they were chosen, not in grid
	 * order.
	 */
	ArrayList<String> chosen = new ArrayList<String>();

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.placeholder)
			.showImageOnFail(R.drawable.image_not_found)
			.cacheInMemory(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_chooser);

		// Only the DATA column is requested, so getString(0) reads the file path. A null cursor
		// leaves paths empty, and the grid then has no cells.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused when one is given. The root of the singleimage layout
				// must be an ImageView for this cast to hold.
				ImageView imageView = (ImageView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.singleimage, parent, false));
				String path = paths.get(position);
				// The path is turned into a file URI for the loader. The options show a
				// placeholder while loading and a not-found image on failure, and they cache the
				// result in memory.
				ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
				// a chosen image is framed in blue
				imageView.setBackgroundColor(chosen.contains(path) ? 0xff2f95d0 : Color.TRANSPARENT);
				return imageView;
			}
		};
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String path = paths.get(position);
				// remove returns false when the path was not chosen, so one call both unselects a
				// chosen image and decides when to add it. chosen therefore never holds the same
				// path twice.
				if (!chosen.remove(path)) {
					chosen.add(path);
				}
				// Redraws the visible cells so their backgrounds match the new selection.
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("MULTIPLEFILENAMES", chosen));
				finish();
			}
		});
	}
}
