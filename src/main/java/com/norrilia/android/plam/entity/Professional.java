/*
 * Same layout as History: the JSON key zymc fills name, and each field carries Expose for a Gson
 * that filters on it.
 */
package com.norrilia.android.plam.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 就业前景
 * @see History
 */
public class Professional {
	@Expose
	@SerializedName("zymc")
	public String name;
	
	@Expose
	public String level;
	
	@Expose
	public String type;
	
	@Expose
	public String ranking;
	
	@Expose
	public String info;
	
	
}
