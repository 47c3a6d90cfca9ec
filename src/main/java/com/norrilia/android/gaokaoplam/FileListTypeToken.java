/*
 * Gson type for a class file-list answer, an ActionResult of FileItem; the constructor ignores its
 * ui argument.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.FileItem;

/**
 * 班级文件列表的解析类型
 */
class FileListTypeToken extends TypeToken<ActionResult<FileItem>> {

	FileListTypeToken(GroupInfoUI ui) {
	}
}
