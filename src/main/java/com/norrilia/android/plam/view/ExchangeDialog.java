/*
 * Dialog that takes a code and passes it, trimmed, to the listener when OK is pressed. The layout
 * is set in the constructor.
 */
package com.norrilia.android.plam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.norrilia.android.gaokaoplam.R;

/**
 * 青豆兑换对话框：输入兑换码，按“兑换”交给监听器
 */
public class ExchangeDialog extends Dialog implements View.OnClickListener {

	public interface OnExchangeListener {
		void onExchange(String awardId);
	}

	OnExchangeListener listener;

	public ExchangeDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_exchange);
		setTitle("青豆兑换");
		findViewById(R.id.ok).setOnClickListener(this);
	}

	public void setExchangeListener(OnExchangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		String code = ((EditText) findViewById(R.id.code)).getText().toString().trim();
		// An empty code or a missing listener makes the press do nothing, and the dialog stays
		// open either way.
		if (code.length() > 0 && listener != null)
			listener.onExchange(code);
	}
}
