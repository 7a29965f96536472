/*
 * Data holder for one category; Service_Category_Adaptor reads its fields directly.
 */
package com.garrimex.lela;

public class Service_Category {
	
		String title;
		String id;
		String image_path;
		String description;
}
