/*
 * Serializable notice record; GroupNoticeAdapter shows its title and time and marks level "0" as
 * pinned.
 */
package com.norrilia.android.plam.bean;

import java.io.Serializable;

/**
 * 班级公告：level "0" 为置顶
 */
public class GroupNotice implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String content;
	public String level;
	public String time;
	public String uname;
}
