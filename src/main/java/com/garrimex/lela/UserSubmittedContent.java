/*
 * Shows the stories users submitted, with the title Submitted by Others, by loading that list
 * through the superclass.
 */
package com.garrimex.lela;

import android.os.Bundle;

/**
 * "Submitted by Others": the stories users posted, each shown with its nickname.
 */
public class UserSubmittedContent extends CategoryActivityFilter {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Submitted by Others");
		load("http://service.newsportal.example/webservice.php?action=usercontent");
	}
}
