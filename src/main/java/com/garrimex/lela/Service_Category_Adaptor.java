/*
 * Binds Service_Category items to list rows. Each row shows the item's title and an icon loaded
 * from its image_path, and the title view carries the category id as its tag.
 */
package com.garrimex.lela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Service_Category_Adaptor extends ArrayAdapter<Service_Category> {

	
	int resource;
	String response;
	Context context;
	/**
	 * Icons are cached on disc rather than in memory, with a loading stub shown in the meantime
	 * and a not-found image shown on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.loading)			// Display Stub Image
	.showImageOnFail(R.drawable.image_not_found)
	.resetViewBeforeLoading(false)
	.cacheInMemory(false)
	.cacheOnDisc(true)
	.build();


	public Service_Category_Adaptor(Context context, int resource, List<Service_Category> items) {
		super(context, resource, items);
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Service_Category o = getItem(position);

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are always inflated from categories_listitems; the resource passed to the
			// constructor is only stored.
			v = vi.inflate(R.layout.categories_listitems, null);
		}
		TextView tt = (TextView) v.findViewById(R.id.category_title);
		ImageView img = (ImageView) v.findViewById(R.id.category_icon_image);
		ImageLoader.getInstance().displayImage(o.image_path, img, options);
		tt.setText(o.title);
		// Code holding the title view can recover which category a row belongs to from this tag.
		tt.setTag(o.id);
		return v;
	}
}
