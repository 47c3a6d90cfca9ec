/*
 * Deletes a class file through ActionTask, posting the file id and the current user id. The file
 * object is captured from the screen when the task is built, so a later change of selection does
 * not change which entry is removed on success.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.PlamApp;

import com.norrilia.android.plam.bean.FileItem;

/**
 * 删除班级文件（参数：文件 id），成功后从列表去掉
 */
class DeleteFileTask extends ActionTask {

	private final GroupInfoUI ui;
	private final FileItem file;

	DeleteFileTask(GroupInfoUI ui) {
		super(ui, "https://api.service.example:9443/chat/group/file_delete");
		this.ui = ui;
		this.file = ui.selectedFile;
	}

	@Override
	void fill(String... params) {
		form.put("id", params[0]);
		form.put("uid", PlamApp.getInstance().getPreference("user.id"));
	}

	@Override
	void onSucceeded() {
		ui.adapter.getFiles().remove(file);
		ui.adapter.notifyDataSetChanged();
	}
}
