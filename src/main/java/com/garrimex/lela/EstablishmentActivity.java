/*
 * Lists the establishments in the saved home feed and routes each tap by the establishment's
 * viewtype. The establishment array is read twice: read_categories builds the rows that are shown,
 * and the loop fills the establishments field, which the click handler indexes by position. Both
 * lists therefore need the same entries in the same order. A viewtype of Promotion opens
 * PromotionActivity with the establishment's promotion id; any other value opens
 * EstablishmentActivityFilter with its id and title.
 */
package com.garrimex.lela;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishments of the saved home feed. A click lists the items of one, or opens its
 * promotion where the establishment is shown as one.
 */
public class EstablishmentActivity extends CategoryActivityFilter {

	ArrayList<Establishment> establishments = new ArrayList<Establishment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Establishments");

		ArrayList<Service_Category> rows = new ArrayList<Service_Category>();
		try {
			JSONArray feed = utils.loadJSONObject(getApplicationContext(), "lela_preferences_json",
					"json_allstories").getJSONArray("establishment");
			// read_categories needs id, title, description and image_path on every entry, and the
			// loop below also needs viewtype and promotion; a missing key in either place throws.
			rows = Categories_list.read_categories(feed);
			for (int i = 0; i < feed.length(); i++) {
				JSONObject event = feed.getJSONObject(i);
				Establishment establishment = new Establishment();
				establishment.id = event.getString("id");
				establishment.title = event.getString("title");
				establishment.viewtype = event.getString("viewtype");
				establishment.promotion = event.getString("promotion");
				establishments.add(establishment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setAdapter(new Service_Category_Adaptor(this, R.layout.categories_listitems, rows));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes the parallel establishments list, not the adapter. viewtype
				// always holds a string here because getString either returns one or throws.
				Establishment establishment = establishments.get(position);
				Intent intent;
				Bundle bundle = new Bundle();
				if (establishment.viewtype.equals("Promotion")) {
					intent = new Intent(getApplicationContext(), PromotionActivity.class);
					bundle.putString("PROMOTION_ID", establishment.promotion);
				} else {
					intent = new Intent(getApplicationContext(), EstablishmentActivityFilter.class);
					bundle.putString("establishment_id", establishment.id);
					bundle.putString("establishment_title", establishment.title);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
