/*
 * Creates one shared SQLiteChatDatabase on the first request. The method is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.zx.andorid.im.db.impl;

import com.zx.andorid.im.db.ChatDatabase;

/**
 * 聊天记录库的唯一实例
 */
public class DatabaseFactory {

	private static ChatDatabase database;

	public static synchronized ChatDatabase getDatabase() {
		if (database == null)
			database = new SQLiteChatDatabase();
		return database;
	}
}
