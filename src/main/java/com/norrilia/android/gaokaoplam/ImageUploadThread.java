/*
 * Decodes the file at path, lets ChatUI.compressAndSave process the bitmap, frees it, then posts
 * message 2 with the path to chatHandler. The message is posted even when decoding returned null.
 */
package com.norrilia.android.gaokaoplam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 在后台把选中的图片压缩到 100KB 以内，再交给主线程上传
 */
class ImageUploadThread extends Thread {

	final ChatUI ui;

	final String path;

	ImageUploadThread(ChatUI ui, String path) {
		this.ui = ui;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			ui.compressAndSave(bitmap, path);
			// recycle frees the pixel memory once compressAndSave has returned.
			bitmap.recycle();
		}
		ui.chatHandler.sendMessage(ui.chatHandler.obtainMessage(2, path));
	}
}
