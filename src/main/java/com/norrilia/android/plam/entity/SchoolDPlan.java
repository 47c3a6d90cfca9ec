/*
 * Plain holder of plan fields as public strings, not Serializable, with no behavior.
 */
package com.norrilia.android.plam.entity;

/**
 *  学校的计划 列表
 */
public class SchoolDPlan {

	public String name;
	public String id;
	public String zyzsdm;
	public String zymc;
	public String zyjhs;
	public String klmc;
	public String zyxf;
	
}
