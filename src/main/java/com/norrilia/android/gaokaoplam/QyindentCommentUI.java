/*
 * Shows the comment screen: only the layout and the title are set, with no other behavior.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;

public class QyindentCommentUI extends BaseUI {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_indentcomment);
		setTitle("评论");
		
	}
}
