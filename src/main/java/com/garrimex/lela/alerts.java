/*
 * Has no methods; every value, including the publish date, is held as a String.
 */
package com.garrimex.lela;

/**
 * Plain data holder for one item of a list, grid or slider; url holds the image path.
 */
public class alerts
{
	String title;
	String description;
	String url;
	String id;
	String viewtype;
	String promotion;
	String gridlist;
	String video;
	String publishdate;
	String type;
	String addedby;
}
