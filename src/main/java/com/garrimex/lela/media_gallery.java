/*
 * Holds one image URL and its description as plain strings.
 */
package com.garrimex.lela;

/**
 * Plain data holder for one image of a gallery and its description.
 */
public class media_gallery
{
	String url;
	String description;
}
