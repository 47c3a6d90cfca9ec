/*
 * One admission batch as parsed by Gson, where the JSON key id fills the field pc.
 */
package com.norrilia.android.plam.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一个录取批次：编号、名称和文科、理科的批次线
 */
public class BatchItem {

	@SerializedName("id")
	public String pc;
	public String name;
	public String wkpoint;
	public String lkpoint;
}
