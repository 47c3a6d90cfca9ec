/*
 * SQLite implementation of ChatDatabase. The helper opens chat.db at version 1 with the
 * ChatMessage table, and every operation delegates to one BaseDaoImpl bound to this helper.
 * Because save and addMessage both insert, the two behave the same here.
 */
package com.zx.andorid.im.db.impl;

import android.database.sqlite.SQLiteDatabase;

import com.wl.android.framework.app.App;
import com.wl.android.framework.db.FrameworkDBHelper;
import com.wl.android.framework.db.dao.impl.BaseDaoImpl;
import com.zx.andorid.im.db.ChatDatabase;
import com.zx.andorid.im.message.ChatMessage;

import java.util.List;
import java.util.Map;

/**
 * 聊天记录保存在应用的 SQLite 库 chat.db 中，表 _mc 由 ChatMessage 的注解建成
 */
public class SQLiteChatDatabase extends FrameworkDBHelper implements ChatDatabase {

	/**
	 * An anonymous subclass keeps ChatMessage in its generic superclass, where reflection can read
	 * it; a plain new BaseDaoImpl would lose it to erasure.
	 */
	private final BaseDaoImpl<ChatMessage> dao = new BaseDaoImpl<ChatMessage>(this) {
	};

	SQLiteChatDatabase() {
		// The version passed is 1. A higher version would call onUpgrade, which is empty and so
		// leaves the tables as they are.
		super(App.getContext(), "chat.db", null, 1, new Class<?>[] { ChatMessage.class });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) {
		dao.execSql(sql, bindArgs);
	}

	@Override
	public List<Map<String, String>> rawQuery(String sql, String[] selectionArgs) {
		return dao.query2MapList(sql, selectionArgs);
	}

	@Override
	public List<ChatMessage> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return dao.find(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public void save(ChatMessage message) {
		dao.insert(message);
	}

	@Override
	public void addMessage(ChatMessage message) {
		dao.insert(message);
	}

	@Override
	public void clearAllMessages() {
		// Deletes every row but keeps the table, and needs no bind arguments.
		dao.execSql("delete from " + dao.getTableName(), null);
	}
}
