/*
 * SQLite helper for the cache database framework.cache at version 1, handing CMPCoreFile to
 * FrameworkDBHelper as its single model class.
 */
package com.wl.android.framework.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wl.android.framework.cache.model.CMPCoreFile;
import com.wl.android.framework.db.FrameworkDBHelper;

public class CacheDBHelper extends FrameworkDBHelper {
	private static final String DBNAME = "framework.cache";
	private static final int DBVERSION = 1;

	private static final Class<?>[] clazz = { CMPCoreFile.class };

	public CacheDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	/**
	 * Upgrade does nothing, so raising DBVERSION leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
