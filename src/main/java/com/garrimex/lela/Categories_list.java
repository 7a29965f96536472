/*
 * Lists the categories stored in the saved home feed and opens the item list of the tapped
 * category. onCreate reads the categories array from the json_allstories entry that Home_screen
 * saves, turns it into rows with read_categories and shows them. read_categories is also used by
 * EstablishmentActivity and MediaGalleries for arrays of the same shape. A click passes the tapped
 * row's tag as category_id, with action 1, to CategoryActivityFilter.
 */
package com.garrimex.lela;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories of the saved home feed; a click lists the items of one category.
 */
public class Categories_list extends CategoryActivityFilter {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Categories");

		ArrayList<Service_Category> categories = new ArrayList<Service_Category>();
		// If the feed was never saved, loadJSONObject yields an empty object and getJSONArray
		// throws, so the screen shows an empty list instead of failing.
		try {
			categories = read_categories(utils.loadJSONObject(getApplicationContext(),
					"lela_preferences_json", "json_allstories").getJSONArray("categories"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setAdapter(new Service_Category_Adaptor(this, R.layout.categories_listitems, categories));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The category id comes from the tag on the row's title view, not from the click
				// position.
				TextView tt = (TextView) v.findViewById(R.id.category_title);
				Intent intent = new Intent(getApplicationContext(), CategoryActivityFilter.class);
				Bundle bundle = new Bundle();
				bundle.putString("category_id", tt.getTag().toString());
				bundle.putString("action", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * One row for each object of the array, from its id, title, description and image_path.
	 */
	static ArrayList<Service_Category> read_categories(JSONArray array) throws JSONException {
		ArrayList<Service_Category> rows = new ArrayList<Service_Category>();
		// getString throws on any object that lacks one of the four keys. The exception leaves
		// this method, so the caller receives no rows at all, not even those read before the bad
		// entry.
		for (int i = 0; i < array.length(); i++) {
			JSONObject event = array.getJSONObject(i);
			Service_Category row = new Service_Category();
			row.id = event.getString("id");
			row.title = event.getString("title");
			row.description = event.getString("description");
			row.image_path = event.getString("image_path");
			rows.add(row);
		}
		return rows;
	}
}
