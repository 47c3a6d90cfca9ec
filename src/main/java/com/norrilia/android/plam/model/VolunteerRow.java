/*
 * One row of the application table: a row number, and for each of six choices the major, the
 * college code and a majorMixs entry at that row.
 */
package com.norrilia.android.plam.model;

/**
 * 志愿表的一行：序号，各志愿（A 到 F）在这一行的专业、院校代码和服从调剂
 */
public class VolunteerRow {

	public int title;
	public String[] majors = new String[6];
	public String[] codes = new String[6];
	public String[] majorMixs = new String[6];

	public void setTitle(int title) {
		this.title = title;
	}
}
