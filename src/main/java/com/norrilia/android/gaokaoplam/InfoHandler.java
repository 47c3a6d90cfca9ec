/*
 * Takes the school from msg.obj and fills the school info screen: the title, the HTML description
 * and a picture pager with its indicator. A null school puts placeholder text in the description
 * and leaves everything else unchanged.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.norrilia.android.plam.bean.SchoolItem2;

import java.util.ArrayList;

/**
 * 显示取到的院校信息：标题为校名，图片逐页显示，下面是简介；没有取到时提示
 */
class InfoHandler extends Handler {

	private final SchoolInfoUI ui;

	InfoHandler(SchoolInfoUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		SchoolItem2 school = (SchoolItem2) msg.obj;
		if (school == null) {
			ui.descrText.setText("暂无该院校的信息");
			return;
		}
		ui.setTitle(school.name);
		ui.descrText.setText(school.descr == null ? "" : Html.fromHtml(school.descr));
		// A missing picture list becomes an empty one so the pager adapter always receives a list.
		ui.infoAdapter = new InfoPagerAdapter(ui, school.pics == null ? new ArrayList<String>() : school.pics);
		ui.viewPager.setAdapter(ui.infoAdapter);
		ui.indicator.setViewPager(ui.viewPager);
	}
}
