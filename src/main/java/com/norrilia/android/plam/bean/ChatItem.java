/*
 * getInstance creates an item and fills the id and name fields it inherits from ChooseItem.
 */
package com.norrilia.android.plam.bean;

import com.norrilia.android.plam.entity.ChooseItem;

/**
 * 列表中的一项：id 和名称
 */
public class ChatItem extends ChooseItem {

	private static final long serialVersionUID = 1L;

	public static ChatItem getInstance(String id, String name) {
		ChatItem item = new ChatItem();
		item.id = id;
		item.name = name;
		return item;
	}
}
