/*
 * Screen that takes a keyword and returns it to the caller as the "search" extra under result code
 * 2, then closes with its own slide animation.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 关键字搜索：输入关键字，以结果码 2 把它（"search"）交回；空的关键字交回空串（不限）
 */
public class QYSearchActivity extends BaseUI {

	EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qysearch);
		setTitle("搜索");
		searchInput = (EditText) findViewById(R.id.search_input);
		findViewById(R.id.search_go).setOnClickListener(this);
	}

	@Override
	public void click(View v) {
		if (v.getId() == R.id.search_go) {
			// trim() turns input made only of spaces into an empty string, which is returned like
			// any other keyword.
			setResult(2, new Intent().putExtra("search", searchInput.getText().toString().trim()));
			finish();
			// This is called after finish so that the closing transition uses these two
			// animations.
			overridePendingTransition(R.anim.qy_searchview_in, R.anim.qy_searchview_out);
		}
	}
}
