/*
 * Shows the preferences declared in the preferences XML resource, using the older
 * addPreferencesFromResource call that the deprecation warning is suppressed for.
 */
package com.garrimex.lela;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The app's settings: the font size that Product_page shows descriptions in (listpref).
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
