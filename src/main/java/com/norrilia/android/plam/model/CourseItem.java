/*
 * One course with its name, date, class time and teacher, all held as text.
 */
package com.norrilia.android.plam.model;

/**
 * 课程：名称、日期（yyyy-MM-dd）、上课时间和老师
 */
public class CourseItem {
	public String id;
	public String name;
	public String date;
	public String time;
	public String teacher;
}
