/*
 * The form is filled only from the map passed at construction, so fill adds nothing; on success
 * the notice-adding screen is closed.
 */
package com.norrilia.android.gaokaoplam;

import java.util.Map;

/**
 * 发布班级公告（groupNotice.*），成功后关闭发布页
 */
class PublishNoticeTask extends ActionTask {

	private final GroupNoticeAddUI ui;

	PublishNoticeTask(GroupNoticeAddUI ui, Map<String, String> maps) {
		super(ui, "https://api.service.example:9443/chat/group/notice_add");
		this.ui = ui;
		form.putAll(maps);
	}

	@Override
	void fill(String... params) {
	}

	@Override
	void onSucceeded() {
		ui.finish();
	}
}
