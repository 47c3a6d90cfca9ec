/*
 * Serializable comment record shared by news comments and college discussion replies.
 */
package com.norrilia.android.plam.bean;

import java.io.Serializable;

/**
 * 一条评论：发表人、内容、时间、赞数，以及当前用户是否已赞
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	/** 院校交流的话题编号（回复所属的话题） */
	public String tid;
	/** 发表人 */
	public String uid;
	public String name;
	public String headpic;
	public String content;
	public String time;
	/** 赞数 */
	public String great;
	/** 当前用户已赞 */
	public boolean has;
	/** 院校交流的回复数，资讯评论没有 */
	public String replies;

	@Override
	public String toString() {
		// Returns content, so any adapter that shows toString displays the comment text.
		return content;
	}
}
