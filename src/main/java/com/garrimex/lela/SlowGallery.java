/*
 * A Gallery subclass that only passes both constructors through, so it behaves as a plain Gallery
 * and can be inflated from layouts.
 */
package com.garrimex.lela;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class SlowGallery extends Gallery {

	public SlowGallery(Context context) {
		super(context);
	}

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
