/*
 * Dialog asking for a course name and time. initViews must be called to set the layout before the
 * dialog is used.
 */
package com.norrilia.android.plam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norrilia.android.gaokaoplam.R;

/**
 * 添加课程对话框：课程名称和上课时间，按“添加”交给监听器；名称为空时提示
 */
public class CourseAddDialog extends Dialog implements View.OnClickListener {

	public interface OnCourseAddListener {
		void onCourseAdd(CourseAddDialog dialog, String name, String time);
	}

	OnCourseAddListener listener;

	public CourseAddDialog(Context context) {
		super(context);
	}

	public void initViews() {
		setContentView(R.layout.dialog_course_add);
		setTitle("添加课程");
		findViewById(R.id.ok).setOnClickListener(this);
	}

	public void setListener(OnCourseAddListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
		String time = ((EditText) findViewById(R.id.time)).getText().toString().trim();
		// The trimmed name must not be empty, but the time may be. The dialog stays open, and the
		// listener receives it as its first argument so it can dismiss it.
		if (name.length() == 0) {
			Toast.makeText(getContext(), "请输入课程名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener != null)
			listener.onCourseAdd(this, name, time);
	}
}
