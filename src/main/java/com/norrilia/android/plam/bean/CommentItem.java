/*
 * Plain public fields; SupportCommentAdapter shows only uname when aname is null.
 */
package com.norrilia.android.plam.bean;

/**
 * 帖子的一条回复：作者、被回复人的名字 aname、内容
 */
public class CommentItem {
	public String id;
	public String uid;
	public String uname;
	public String uheadpic;
	public String aname;
	public String content;
	public String rid;
	public String createTime;
}
