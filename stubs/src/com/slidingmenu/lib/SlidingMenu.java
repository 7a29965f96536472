/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves: a small
 * working left-hand menu with only the members this app calls. The activity's content lies above,
 * the menu layout behind it; toggle, showContent and a horizontal fling open and close the menu
 * at once, without the library's sliding animation.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left; the only side this stand-in knows. */
	public static final int LEFT = 0;
	/** Only the activity's content slides, its action bar stays. */
	public static final int SLIDING_CONTENT = 1;
	/** A fling anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private final GestureDetector flings;
	private int touchModeAbove;
	private int behindOffset;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		addView(behind);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(above);
		showContent();
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY) || (velocityX > 0) == isMenuShowing()) {
					return false;
				}
				toggle();
				return true;
			}
		});
	}

	public void setMode(int mode) {
		// LEFT is the only mode
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
	}

	public void setFadeDegree(float degree) {
		// the menu opens at once, so there is no half-open state to fade
	}

	/** Moves the activity's content above the menu and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content. */
	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			int left = getWidth() - behindOffset;
			behind.setVisibility(VISIBLE);
			shadow.setVisibility(VISIBLE);
			shadow.setTranslationX(left - shadow.getLayoutParams().width);
			above.setTranslationX(left);
		}
	}

	public void showContent() {
		behind.setVisibility(GONE);
		shadow.setVisibility(GONE);
		above.setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slidingEnabled && (touchModeAbove == TOUCHMODE_FULLSCREEN || isMenuShowing())
				&& flings.onTouchEvent(ev);
	}
}
