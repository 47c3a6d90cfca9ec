/*
 * Decodes the image file at the screen's path on a background thread, scaled to the display size.
 * It then sets the image on the screen's view, or shows a toast when nothing was decoded.
 */
package com.norrilia.android.gaokaoplam;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norrilia.android.plam.util.BitmapUtil;
import com.wl.android.framework.app.App;

/**
 * 看大图：读入本地文件 path，缩到屏幕大小后显示
 */
public class LocalImageTask extends AsyncTask<String, Void, Bitmap> {

	final QYCheckImageActivity ui;

	public LocalImageTask(QYCheckImageActivity ui) {
		this.ui = ui;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		int width = ui.getResources().getDisplayMetrics().widthPixels;
		int height = ui.getResources().getDisplayMetrics().heightPixels;
		// A null path yields null, which leads to the failure toast in onPostExecute.
		return ui.path == null ? null : BitmapUtil.getScaledBitmap(ui.path, width, height);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null)
			App.showToast("图片加载失败");
		else
			ui.showImage.setImageBitmap(bitmap);
	}
}
