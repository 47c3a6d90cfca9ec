/*
 * Holds one plan row as public strings; unlike DPlan it is not Serializable, so putSerializable
 * cannot take it.
 */
package com.norrilia.android.plam.entity;

/**
 *  招生计划 列表
 */
public class Plan {

	
	public String id;
	public String pcmc;
	public String pcdm;
	public String zydh;
	public String zymc;
	public String klmc;
	public String jhrs;
	public String xznx;
	public String zybz;
	public String wyyz;
	public String wyyzmc;
	public String sfsf;
	public String sfks;
	public String sfbz;
	
}
