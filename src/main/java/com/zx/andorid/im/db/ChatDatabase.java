/*
 * Storage contract for chat messages: raw SQL execution, queries that return either
 * column-to-value maps or ChatMessage objects, inserts, and removal of all messages.
 */
package com.zx.andorid.im.db;

import com.zx.andorid.im.message.ChatMessage;

import java.util.List;
import java.util.Map;

/**
 * 聊天记录的存储
 */
public interface ChatDatabase {

	void execSQL(String sql, Object[] bindArgs);

	/** 查询的每一行为列名到值的表 */
	List<Map<String, String>> rawQuery(String sql, String[] selectionArgs);

	/**
	 * The arguments follow SQLiteDatabase.query in the same order, minus the table.
	 */
	List<ChatMessage> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit);

	/** 保存自己发出的消息 */
	void save(ChatMessage message);

	/** 保存收到或发往服务器的消息 */
	void addMessage(ChatMessage message);

	void clearAllMessages();
}
