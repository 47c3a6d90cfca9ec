package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.bean.FileItem;
import com.wl.android.framework.app.App;
import com.wl.android.framework.net.FileDownloadException;
import com.wl.android.framework.net.HttpHelper;

import java.io.File;

/**
 * 把班级文件下载到本地 f，完成后关闭加载框并刷新列表（按钮变为"打开"）
 */
class DownloadThread extends Thread {

	private final GroupInfoUI ui;
	private final FileItem fi;
	private final File f;

	DownloadThread(GroupInfoUI ui, FileItem fi, File f) {
		this.ui = ui;
		this.fi = fi;
		this.f = f;
	}

	@Override
	public void run() {
		f.getParentFile().mkdirs();
		try {
			HttpHelper.download(fi.path, f);
		} catch (FileDownloadException e) {
		}
		ui.runOnUiThread(new Runnable() {
			public void run() {
				ui.dismissLoadingDialog();
				if (!f.exists())
					App.showToast("下载失败");
				ui.adapter.notifyDataSetChanged();
			}
		});
	}
}
