/*
 * One page of a circle list parsed from JSON; list starts as an empty ArrayList, so a freshly
 * built object has a non-null list.
 */
package com.norrilia.android.plam.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 升学圈的一页列表（回复我的、我回复的、消息、抢答）：{"status":200,"list":[...],"total":n}
 */
public class ReplyListData {
	public int status;
	public int total;
	public List<Item> list = new ArrayList<Item>();

	/**
	 * One entry: who posted it (uid, uname, headpic) and its title, content and time.
	 */
	public static class Item {
		public String id;
		public String uid;
		public String uname;
		public String headpic;
		public String title;
		public String content;
		public String time;
	}
}
