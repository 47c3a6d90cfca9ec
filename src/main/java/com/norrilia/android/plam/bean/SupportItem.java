/*
 * One Q&A post in a list; Serializable so the list screens can pass it to the answer pages as the
 * "data" Intent extra.
 */
package com.norrilia.android.plam.bean;

import java.io.Serializable;

/**
 * 答疑的帖子（列表的一项）；ucid、praise_id 不为 null 表示当前用户已收藏、已点赞
 */
public class SupportItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String uname;
	public String uheadpic;
	public String createTime;
	public String title;
	public String content;
	public String ucid;
	public String praise_id;
}
