/*
 * Initialises the shared ImageLoader with its default configuration once, when the process starts
 * and before any activity runs, so later displayImage calls find it ready.
 */
package com.garrimex.lela;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader that every list, grid and gallery displays its images through.
 */
public class LelaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
