/*
 * Holds one picture string as a public field, with no conversion.
 */
package com.norrilia.android.plam.entity;

public class NewsPicture {

	
	public String picture;
}
