/*
 * Serializable so an item can be handed between screens in an Intent; hasCollect is a string, so
 * it is compared with "true" rather than read as a boolean.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

/**
 * 一条资讯：列表里的标题、图片、标签、评论数和时间，详情里的正文和是否已收藏
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	public String newsId;
	public String title;
	public String summary;
	public String content;
	/** 服务器给出的正文 HTML，没有时用 title、summary、content 拼出 */
	public String html;
	/** 当前用户是否已收藏："true" 或 "false" */
	public String hasCollect;
	public String pic;
	public String picBig;
	public String comms;
	public String tagName;
	/** 如 "2026-05-17 08:00" */
	public String createTime;

	/**
	 * Getters cover only title, pic, picBig and comms; every other field is read directly.
	 */
	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getPicBig() {
		return picBig;
	}

	public String getComms() {
		return comms;
	}
}
