/*
 * Passes the code from the exchange dialog to the registration screen's redeem method, then
 * dismisses the dialog whatever redeem does.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.view.ExchangeDialog;

/**
 * 兑换对话框交来的兑换码：交给签到页兑换，并关上对话框
 */
public class ExchangeListener implements ExchangeDialog.OnExchangeListener {

	final QyRegistrationUI ui;
	final ExchangeDialog dialog;

	public ExchangeListener(QyRegistrationUI ui, ExchangeDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onExchange(String awardId) {
		ui.redeem(awardId);
		dialog.dismiss();
	}
}
