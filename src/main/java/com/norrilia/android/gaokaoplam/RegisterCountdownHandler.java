/*
 * Each message redraws the button and reposts itself one second later until countdown reaches 0,
 * then resets countdown to 60 for the next request.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Handler;
import android.os.Message;

/**
 * 获取验证码后的倒计时：每秒把“获取验证码”按钮上的秒数减一，到 0 时按钮恢复可点
 */
class RegisterCountdownHandler extends Handler {

	private final RegisterUI ui;

	RegisterCountdownHandler(RegisterUI ui) {
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		// Example: with countdown 3 the button shows 3, 2, then 1 a second apart, and the fourth
		// message re-enables it.
		if (ui.countdown > 0) {
			ui.verifyCodeButton.setText(ui.countdown + "秒后重发");
			ui.verifyCodeButton.setClickable(false);
			ui.countdown--;
			sendEmptyMessageDelayed(0, 1000);
		} else {
			ui.countdown = 60;
			ui.verifyCodeButton.setText("获取验证码");
			ui.verifyCodeButton.setClickable(true);
		}
	}
}
