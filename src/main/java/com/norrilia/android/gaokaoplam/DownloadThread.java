/*
 * Downloads on its own thread, then moves to the UI thread to update the screen. A download
 * exception is swallowed, and success is judged only by whether the target file exists afterwards.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.bean.FileItem;
import com.wl.android.framework.app.App;
import com.wl.android.framework.net.FileDownloadException;
import com.wl.android.framework.net.HttpHelper;

import java.io.File;

/**
 * 把班级文件下载到本地 file，完成后关闭加载框并刷新列表（按钮变为"打开"）
 */
class DownloadThread extends Thread {

	private final GroupInfoUI ui;
	private final FileItem fileItem;
	private final File file;

	DownloadThread(GroupInfoUI ui, FileItem fileItem, File file) {
		this.ui = ui;
		this.fileItem = fileItem;
		this.file = file;
	}

	@Override
	public void run() {
		// Missing parent directories are created first, so the download has a folder to write
		// into.
		file.getParentFile().mkdirs();
		try {
			HttpHelper.download(fileItem.path, file);
		} catch (FileDownloadException e) {
		}
		ui.runOnUiThread(new Runnable() {
			public void run() {
				ui.dismissLoadingDialog();
				if (!file.exists())
					App.showToast("下载失败");
				ui.adapter.notifyDataSetChanged();
			}
		});
	}
}
