/*
 * Downloads the whole product feed and saves it under json_allstories, where Categories_list and
 * EstablishmentActivity read it. It then shows selected_main followed by selected_bottom as a
 * single list.
 */
package com.garrimex.lela;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "All Items": every item of the home feed, fetched anew and saved as StartScreen saves it.
 */
public class Home_screen extends CategoryActivityFilter {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("All Items");
		load("http://service.app.example/webservice.php?action=products");
	}

	/**
	 * Saves the feed, then lists the items of selected_main and selected_bottom as one list.
	 */
	@Override
	public void update_adaptor(String response) {
		// The two arrays are copied into one, and that array is wrapped as a product array before
		// being handed to the superclass. If the response is not JSON, nothing is saved and an
		// empty list is shown. If only selected_bottom is missing, the selected_main items are
		// still shown.
		JSONArray items = new JSONArray();
		try {
			JSONObject feed = new JSONObject(response);
			utils.saveJSONObject(getApplicationContext(), "lela_preferences_json", "json_allstories", feed);
			for (String key : new String[] { "selected_main", "selected_bottom" }) {
				JSONArray part = feed.getJSONArray(key);
				for (int i = 0; i < part.length(); i++) {
					items.put(part.get(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.update_adaptor("{\"product\":" + items + "}");
	}
}
