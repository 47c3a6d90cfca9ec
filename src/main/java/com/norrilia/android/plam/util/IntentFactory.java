/*
 * Builds a view Intent for a local file, with a MIME type looked up from its extension.
 */
package com.norrilia.android.plam.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 概述：打开文件的 Intent
 */
public class IntentFactory {

	/**
	 * 按扩展名决定类型，未知的类型为任意类型
	 */
	public static Intent openFile(String path) {
		// Takes the text after the last dot, lower-cased. A path with no dot uses the whole path
		// as its extension.
		String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		return intent;
	}
}
