package com.norrilia.android.plam.model;

/**
 * 消息页对方的头像信息
 */
public class HeadInfo {
	public String headpic;
	public String nick;
}
