/*
 * Shows the stored score details from AppConfig's static fields in a dialog; the rewrite button
 * dismisses it and then passes the click to the listener, if one is set.
 */
package com.norrilia.android.gaokaoplam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.model.AppConfig;

/**
 * 我的测录取信息：所在地、科目、成绩、填写日期和报考专业；按钮关闭对话框并通知监听器
 */
public class ScoreTableDialog extends Dialog implements View.OnClickListener {

	View.OnClickListener listener;

	public ScoreTableDialog(Context context) {
		super(context);
		// The content view must be set before findViewById can find the text views below.
		setContentView(R.layout.dialog_score_table);
		((TextView) findViewById(R.id.szd)).setText(AppConfig.location);
		((TextView) findViewById(R.id.km)).setText(AppConfig.subject);
		((TextView) findViewById(R.id.cj)).setText(AppConfig.results);
		((TextView) findViewById(R.id.scsj)).setText(AppConfig.time);
		((TextView) findViewById(R.id.bkzy)).setText(AppConfig.major);
		findViewById(R.id.rewrite).setOnClickListener(this);
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the listener runs with the dialog already closing.
		dismiss();
		if (listener != null)
			listener.onClick(v);
	}
}
