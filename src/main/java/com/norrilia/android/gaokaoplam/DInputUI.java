/*
 * Single-field entry screen that returns the typed text to its caller as a ChooseItem. onCreate
 * sets up the field from the title, type and content extras, and clickRight checks the text and
 * finishes with the result.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.entity.ChooseItem;
import com.wl.android.framework.app.App;

public class DInputUI extends BaseUI {

	private EditText input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_input);
		findViewById(R.id.base_header).setBackgroundResource(R.drawable.bg_fd_top);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		
		findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.GONE);
		subRightButton.setVisibility(View.VISIBLE);
		subRightButton.setText("确认");
		
		int type = getIntent().getIntExtra("type", 0);
		// Type 6 switches to the second field, et2, with no numeric type or length limit set here;
		// every other type uses the numeric field et.
		if (type == 6) {
			findViewById(R.id.et).setVisibility(View.GONE);
			input = (EditText) findViewById(R.id.et2);
			input.setVisibility(View.VISIBLE);
		} else {

			input = (EditText) findViewById(R.id.et);
			
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Titles containing the checked string allow up to six digits, such as 123456; all
			// others allow three, such as 650.
			if (title.contains("位次")) {
				// 限制最大数字长度
				input.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(6)
				});
			} else {
				input.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(3)
				});
			}
		}
		
		input.setHint("点击" + title);
		input.setSingleLine();
		
		String v = getIntent().getStringExtra("content");
		input.setText(v);
		input.requestFocus();
	}

	@Override
	public void clickRight(View v) {
		String text = input.getText().toString();
		// Empty input is rejected with a toast.
		if (text.length() < 1) {
			App.showToast("内容不能为空");
		} else {
			// The text fills both id and name of a ChatItem, returned under result.choose.data,
			// the same key the other screens' onActivityResult methods read.
			ChooseItem item = new ChatItem();
			item.id = text;
			item.name = text;
			setResult(Activity.RESULT_OK, new Intent().putExtra("result.choose.data",
					item));
			finish();
		}
	}

}
