package com.garrimex.lela;

/**
 * Plain data holder for one item of a list, grid or slider: alertdate holds the title, alerttext
 * the description and url the image path.
 */
public class alerts
{
	String alertdate;
	String alerttext;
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
