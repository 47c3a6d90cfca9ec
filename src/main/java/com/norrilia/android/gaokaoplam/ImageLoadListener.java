/*
 * Ties the image loader's progress to the big-picture screen's loading dialog: it opens when
 * loading starts and closes on completion or failure, with a toast on failure. The uri, view and
 * bitmap arguments are not used.
 */
package com.norrilia.android.gaokaoplam;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wl.android.framework.app.App;

/**
 * 看大图：载入时显示进度，载完或失败时关掉，失败时提示
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	final QYCheckImageActivity ui;

	public ImageLoadListener(QYCheckImageActivity ui) {
		this.ui = ui;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		ui.showLoadingDialog();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ui.dismissLoadingDialog();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ui.dismissLoadingDialog();
		App.showToast("图片加载失败");
	}
}
