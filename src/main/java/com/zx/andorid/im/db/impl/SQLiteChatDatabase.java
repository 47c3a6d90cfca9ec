package com.zx.andorid.im.db.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wl.android.framework.app.App;
import com.zx.andorid.im.db.ChatDatabase;

/**
 * 聊天记录保存在应用的 SQLite 库 chat.db 中
 */
public class SQLiteChatDatabase extends SQLiteOpenHelper implements ChatDatabase {

	SQLiteChatDatabase() {
		super(App.getContext(), "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
