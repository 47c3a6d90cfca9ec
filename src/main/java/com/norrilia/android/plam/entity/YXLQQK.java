/*
 * One year of admission figures; all values are strings.
 */
package com.norrilia.android.plam.entity;

/**
 * 院校录取情况：一年的计划数、录取人数、第一志愿人数和征集志愿
 */
public class YXLQQK {

	public String year;
	public String zjh;
	public String lqrs;
	public String yzy;
	public String zjzy;
}
