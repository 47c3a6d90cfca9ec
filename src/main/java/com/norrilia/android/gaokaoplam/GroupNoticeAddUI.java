/*
 * Form for publishing a group notice. clickRight requires a non-empty title and content, then
 * builds the notice map from the group id, user id, text and level and starts PublishNoticeTask.
 * The group comes from the "item.data" extra read in onCreate.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.zx.andorid.chat.model.Contact;

import java.util.HashMap;
import java.util.Map;

// 添加公告
public class GroupNoticeAddUI extends BaseUI {

	EditText titleEdit;
	EditText contentEdit;
	CheckBox levelCheckBox;
	Contact groupInfo;

	public void clickRight(View v) {
		super.clickRight(v);
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		// Nothing is trimmed, so a title made only of spaces passes.
		if (title.length() < 1) {
			App.showToast("请输入公告标题");
			return;
		}
		if (content.length() < 1) {
			App.showToast("请输入公告内容");
			return;
		}
		Map<String,String> maps = new HashMap<String,String>();
		maps.put("groupNotice.group.id", groupInfo.gid);
		maps.put("groupNotice.user.id", PlamApp.getInstance().getPreference("user.id"));
		maps.put("groupNotice.title", title);
		maps.put("groupNotice.content", content);
		// A checked box sends level "0"; an unchecked box sends "1".
		maps.put("groupNotice.level",levelCheckBox.isChecked()?"0":"1");
		new PublishNoticeTask(this,maps).execute();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_notice_add);
		setTitle("发布公告");
		titleView.setTextColor(0xffdb5440);
		// The layout ids are used as they stand: tv_sex_mydata is the level box, et_nick_sign the
		// title and et_signature the content.
		levelCheckBox = (CheckBox) findViewById(R.id.tv_sex_mydata);
		titleEdit = (EditText) findViewById(R.id.et_nick_sign);
		contentEdit = (EditText) findViewById(R.id.et_signature);
		groupInfo = (Contact) getIntent().getSerializableExtra("item.data");
		subRightButton.setText("发布");
		subRightButton.setVisibility(View.VISIBLE);
	}
}
