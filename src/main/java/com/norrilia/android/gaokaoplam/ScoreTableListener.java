/*
 * Starts the write screen and then finishes this table screen, so Back from the new screen does
 * not return to the table.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.view.View;

/**
 * 我的测录取信息中的重新填写：回到测录取页
 */
public class ScoreTableListener implements View.OnClickListener {

	final QyZhiYuanTableUI ui;

	public ScoreTableListener(QyZhiYuanTableUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.startActivity(new Intent(ui, QyWriteUI.class));
		ui.finish();
	}
}
