/*
 * Sets the full-image layout and attaches the same left sliding menu as AboutLela, with
 * SampleListFragment inside it; getSlidingMenu returns that menu. No options menu is created here,
 * so the full-screen touch mode's swipe is the only way to open the menu.
 */
package com.garrimex.lela;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * One full-size image, with the side menu.
 */
public class View_Full_Image extends SherlockFragmentActivity {

	public SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_full_image);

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
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}
}
