/*
 * Callback for a button clicked inside a list row.
 */
package com.norrilia.android.plam.adapter;

import android.view.View;

/**
 * 列表行里按钮的点击，按钮的 tag 是这一行的联系人
 */
public interface ButtonClickListener {

	void btnClick(View v);
}
