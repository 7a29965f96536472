/*
 * Downloads the list of media galleries and shows it as category-style rows. Tapping a row opens
 * that gallery in PhotoGallery with gallery_type MediaGallery and the row's tag as gallery_id. The
 * click listener is set before load, so it is already in place when the rows arrive.
 * update_adaptor and load_failed override the superclass versions without calling them.
 */
package com.garrimex.lela;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media galleries; a click opens one in PhotoGallery.
 */
public class MediaGalleries extends CategoryActivityFilter {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Media Galleries");

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TextView tt = (TextView) v.findViewById(R.id.category_title);
				Intent intent = new Intent(getApplicationContext(), PhotoGallery.class);
				Bundle bundle = new Bundle();
				bundle.putString("gallery_type", "MediaGallery");
				bundle.putString("gallery_id", tt.getTag().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		load("http://service.app-host.example/webservice.php?action=galleries");
	}

	@Override
	public void update_adaptor(String response) {
		ArrayList<Service_Category> galleries = new ArrayList<Service_Category>();
		try {
			// The response must be an object with a galleries array whose entries each have id,
			// title, description and image_path. Any parse failure leaves the list empty, and that
			// empty list is still set as the adapter.
			galleries = Categories_list.read_categories(new JSONObject(response).getJSONArray("galleries"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setAdapter(new Service_Category_Adaptor(this, R.layout.categories_listitems, galleries));
	}

	@Override
	public void load_failed(String response) {
		// A failed download shows the no-connection dialog, and no adapter is set.
		showNoConnectionDialog(this);
	}
}
