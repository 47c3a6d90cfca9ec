/*
 * Turns the chosen local header image path into a file URI, stores it as avatarUrl and shows it in
 * the avatar view with the screen's image options.
 */
package com.norrilia.android.gaokaoplam;

import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 显示选好的班级头像（headerPath），记下它的地址 avatarUrl，创建时据此判断头像已选
 */
class ShowHeaderRunnable implements Runnable {

	private final ContactsCreateGroupUI ui;

	ShowHeaderRunnable(ContactsCreateGroupUI ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		// The image loader takes a URI string rather than a bare path, hence the conversion.
		ui.avatarUrl = Uri.fromFile(new File(ui.headerPath)).toString();
		ImageLoader.getInstance().displayImage(ui.avatarUrl, ui.avatarView, ui.avatarOptions);
	}
}
