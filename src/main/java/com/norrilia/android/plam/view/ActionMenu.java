/*
 * Bottom-anchored menu dialog that shows a subset of four fixed buttons chosen by type, with some
 * labels set from arg. Each click, cancel included, closes the menu first. Every button other than
 * cancel is then passed to the listener, which tells buttons apart by view id.
 */
package com.norrilia.android.plam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.PlamApp;

/**
 * 概述：底部的操作菜单。type 0：班级名片（公告，退出或解散班级，arg 为创建者 id）；
 * type 1：创建者看成员（设为/取消管理员，移出班级，加为好友，arg 为成员的管理员标记）；
 * type 2：管理员看成员（移出班级只对非管理员，加为好友，arg 同上）；type 3：加为好友。
 * 点击的按钮交给 setOnClickListener 设置的监听。
 */
public class ActionMenu extends Dialog implements View.OnClickListener {

	/**
	 * This order matches each shown array below: notice, exit, manager, add friend.
	 */
	private static final int[] BUTTONS = { R.id.btn_notice, R.id.exitgroup, R.id.setmanager, R.id.addfriend };

	private View.OnClickListener listener;

	public ActionMenu(Context context, int type, String arg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_action);
		getWindow().setGravity(Gravity.BOTTOM);
		boolean[] shown;
		switch (type) {
		case 0:
			shown = new boolean[] { true, true, false, false };
			((TextView) findViewById(R.id.exitgroup)).setText(PlamApp.getInstance().getPreference("user.id").equals(arg) ? "解散班级" : "退出班级");
			break;
		case 1:
			shown = new boolean[] { false, true, true, true };
			((TextView) findViewById(R.id.setmanager)).setText("1".equals(arg) ? "取消管理员" : "设为管理员");
			break;
		case 2:
			// For an admin viewing a member, the exit button shows only when arg is not "1".
			shown = new boolean[] { false, !"1".equals(arg), false, true };
			break;
		default:
			shown = new boolean[] { false, false, false, true };
			break;
		}
		for (int i = 0; i < BUTTONS.length; i++) {
			View button = findViewById(BUTTONS[i]);
			// Hidden buttons still get the click handler, but they cannot be pressed while GONE.
			button.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
			button.setOnClickListener(this);
		}
		findViewById(R.id.menu_cancel).setOnClickListener(this);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() != R.id.menu_cancel && listener != null)
			listener.onClick(v);
	}
}
