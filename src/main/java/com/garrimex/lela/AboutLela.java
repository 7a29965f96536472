/*
 * Shows the about screen with a left sliding side menu and three buttons that each start another
 * screen. onCreate builds the menu, fills it with SampleListFragment and wires the buttons through
 * opens. The options menu keeps only the slider item, which toggles the side menu, while the
 * action bar's home arrow acts like the back key. The menu field is assigned in onCreate, so
 * getSlidingMenu returns null if called before onCreate has run.
 */
package com.garrimex.lela;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A few words about the app, with the ways to its terms, its privacy policy and the feedback form.
 */
public class AboutLela extends SherlockFragmentActivity {

	public SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The menu is attached over the activity's content and given its own layout before the
		// fragment is placed, because the transaction below targets the menu_frame container.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new SampleListFragment())
				.commit();

		opens(R.id.termsButton, TermsOfService.class);
		opens(R.id.privacyButton, PrivacyPolicy.class);
		opens(R.id.feedbackButton, SubmitFeedback.class);
	}

	/**
	 * screen is final so the anonymous listener can capture it. Each click starts a new instance
	 * of the given activity class from this one, and this screen stays on the back stack.
	 */
	private void opens(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AboutLela.this, screen));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.start_menu, menu);
		return true;
	}

	/**
	 * Shows only the slider item of start_menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items are found by position, not by id, so reordering start_menu changes which items are
		// hidden.
		menu.getItem(1).setVisible(false);
		menu.getItem(0).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the item as handled; any other id falls through to the superclass.
		switch (item.getItemId()) {
		case R.id.start_slider:
			menu.toggle();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}
}
