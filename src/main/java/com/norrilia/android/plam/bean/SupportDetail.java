/*
 * Detail of one Q&A post as parsed from the server; same fields as SupportItem but not
 * Serializable.
 */
package com.norrilia.android.plam.bean;

/**
 * 答疑帖子的详情；ucid、praise_id 不为 null 表示当前用户已收藏、已点赞
 */
public class SupportDetail {
	public String id;
	public String uname;
	public String uheadpic;
	public String createTime;
	public String title;
	public String content;
	public String ucid;
	public String praise_id;
}
