/*
 * One page of the course-list reply, with a status, a message, the items and an int total.
 */
package com.norrilia.android.plam.model;

import java.util.List;

/**
 * 课程列表的一页
 */
public class CourseListResult {
	public int status;
	public String msg;
	public List<CourseItem> list;
	public int total;
}
