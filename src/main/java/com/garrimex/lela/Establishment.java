/*
 * Plain holder of one establishment's id, text, image path, view type and promotion.
 */
package com.garrimex.lela;

public class Establishment
{
	String id;
	String title;
	String description;
	String image_path;
	String viewtype;
	String promotion;
	
	

}
