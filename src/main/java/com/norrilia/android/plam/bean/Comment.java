package com.norrilia.android.plam.bean;

import java.io.Serializable;

/**
 * 一条评论：发表人、内容、时间、赞数，以及当前用户是否已赞
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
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
}
