/*
 * One entry of the exam-season list, Serializable with a fixed serialVersionUID of 1. isDate marks
 * a row that stands for a date rather than a post.
 */
package com.norrilia.android.plam.model;

import java.io.Serializable;

/**
 * 高考季的一条：帖子（有 url 时打开网页，否则显示内容），或列表里的日期行（isDate）
 */
public class ExamItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String content;
	public String pic;
	public String url;
	public String beginTime;
	public boolean isDate;
	/** 高考状态的类型（1-5，对应添加状态页的五个标签） */
	public String type;
}
