/*
 * Wraps ViewPager so that an IllegalArgumentException from the base touch handling is caught, its
 * stack trace printed, and the event reported as unhandled instead of propagating.
 */
package com.garrimex.lela.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UpdatedViewPage extends ViewPager {

	public UpdatedViewPage(final Context context) {
		super(context);
	}

	public UpdatedViewPage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		boolean handled = false;
		try {
			handled = super.onTouchEvent(ev);
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
			// A touch event that failed counts as not consumed.
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		boolean handled = false;
		try {
			handled = super.onInterceptTouchEvent(ev);
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false here means the pager does not take the gesture from its child views.
			handled = false;
		}

		return handled;
	}

}
