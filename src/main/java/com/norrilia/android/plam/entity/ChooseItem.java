/*
 * Pairs an id with a display name; getInstance fills both public fields in one call, and
 * Serializable allows putSerializable.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

public class ChooseItem implements Serializable{

	private static final long serialVersionUID = 1L;
		
	public String id;
	public String name;
	
	public static ChooseItem getInstance(String id,String name){
		ChooseItem ch = new ChooseItem();
		
		ch.id = id;
		ch.name = name;
		
		return ch;
	}
}
