/*
 * Shows the items of one establishment. It takes the action bar title from the establishment_title
 * extra and loads the list with establishment_id appended to the request. Both extras come from
 * the intent that EstablishmentActivity builds.
 */
package com.garrimex.lela;

import android.os.Bundle;

/**
 * The items of one establishment, with its title in the action bar.
 */
public class EstablishmentActivityFilter extends CategoryActivityFilter {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		getSupportActionBar().setTitle(extras.getString("establishment_title"));
		load("http://service.newsportal.example/webservice.php?action=establishmentfilter&itemid="
				+ extras.getString("establishment_id"));
	}
}
