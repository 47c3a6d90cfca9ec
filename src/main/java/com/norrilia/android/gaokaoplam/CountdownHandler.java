/*
 * Self-rescheduling handler: each message updates the button from the page's counter and, until
 * the counter reaches zero, posts the next message one second later.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * 找回密码发出验证码后的倒计时：每秒减一，显示在“下一步”按钮上，期间按钮不可点；到 0 时恢复
 */
class CountdownHandler extends Handler {

	private final FindPassUI ui;

	CountdownHandler(FindPassUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		Button next = (Button) ui.findViewById(R.id.btn_find_pass_next);
		if (ui.countdownSeconds > 0) {
			next.setText(ui.countdownSeconds + "秒后可重新获取");
			next.setClickable(false);
			ui.countdownSeconds--;
			sendEmptyMessageDelayed(0, 1000);
		} else {
			// The counter is reset to 60, so a later countdown starts from the full count again.
			ui.countdownSeconds = 60;
			next.setText("下一步");
			next.setClickable(true);
		}
	}
}
