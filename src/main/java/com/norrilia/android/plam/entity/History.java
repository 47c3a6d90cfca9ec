/*
 * Gson fills name from the JSON key zymc through SerializedName; Expose matters only to a Gson
 * that filters on it.
 */
package com.norrilia.android.plam.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *  历史
 */
public class History {

	@Expose
	@SerializedName("zymc")
	public String name;
	
	@Expose
	public String avg;
	@Expose
	public String key1;
	@Expose
	public String year;
	@Expose
	public String project;
}
