/*
 * Dialog for adding an exam-season state. initViews must run before the other setters, because it
 * sets the layout and finds the image view that setSelectListener uses. The OK button reads
 * trimmed text from four inputs and refuses an empty title with a toast. Otherwise it sends the
 * four texts to the handler as one message and then dismisses.
 */
package com.norrilia.android.plam.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrilia.android.gaokaoplam.R;

/**
 * 添加高考状态的对话框：标题、内容、时间、类型和一张可选的图片。确定时把填写的内容作为
 * Message（what 为 ADD，data 里是 title、content、time、type）交给 handler，然后关闭。
 */
public class AddStateDialog extends Dialog {

	public static final int ADD = 1;

	private final Handler handler;
	private ImageView iconView;

	public AddStateDialog(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	public void initViews() {
		setContentView(R.layout.qy_dialog_add_state);
		iconView = (ImageView) findViewById(R.id.pic);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = text(R.id.title);
				if (title.length() == 0) {
					Toast.makeText(getContext(), "请输入标题", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle data = new Bundle();
				data.putString("title", title);
				data.putString("content", text(R.id.content));
				data.putString("time", text(R.id.time));
				data.putString("type", text(R.id.type));
				// obtainMessage ties the message to this handler, so it is delivered on the
				// handler's thread with what set to ADD.
				Message msg = handler.obtainMessage(ADD);
				msg.setData(data);
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	public ImageView getIconView() {
		return iconView;
	}

	/** 取消按钮 */
	public void setCancelListener(View.OnClickListener listener) {
		// Looks the button up on each call, so this also needs the layout set first.
		findViewById(R.id.cancel).setOnClickListener(listener);
	}

	/** 点图片选择一张图 */
	public void setSelectListener(View.OnClickListener listener) {
		iconView.setOnClickListener(listener);
	}
}
