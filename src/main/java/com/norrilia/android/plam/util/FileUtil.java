/*
 * Resolves a picked image Uri to a local file path.
 */
package com.norrilia.android.plam.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 选图返回的 Uri 对应的本地路径：file: 直接取路径，content: 查询 _data 列；取不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// Any other scheme is queried for the _data column. The cursor is closed in finally
		// whatever happens, and an empty cursor gives null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
		} finally {
			cursor.close();
		}
	}
}
