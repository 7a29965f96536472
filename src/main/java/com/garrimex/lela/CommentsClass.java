/*
 * Holds one comment's text, nickname, date, image url and product id.
 */
package com.garrimex.lela;

public class CommentsClass
{
	String 	comment	;
	String 	nickname;
	String 	dateadded;
	String 	url;
	String 	product_id;

	
}
