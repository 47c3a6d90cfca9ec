/*
 * Starts the app's location client and then shows the address currently stored under p.address,
 * read right after starting. An empty address shows the relocate prompt instead.
 */
package com.norrilia.android.gaokaoplam;

import android.view.View;
import android.widget.TextView;

import com.norrilia.android.plam.app.PlamApp;

/**
 * 重新定位，显示定位到的地址
 */
public class EditAddressClickListener implements View.OnClickListener {

	final QYClassTypeActivity ui;

	public EditAddressClickListener(QYClassTypeActivity ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		PlamApp app = PlamApp.getInstance();
		app.locationClient.start();
		String address = app.getPreference("p.address");
		((TextView) ui.findViewById(R.id.show_address)).setText(address.length() == 0 ? "重新定位" : address);
	}
}
