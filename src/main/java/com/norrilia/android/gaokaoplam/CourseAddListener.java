/*
 * Adds the course entered in the dialog for the date shown in fullDateText. The form is built on
 * the main thread and posted from an anonymous background task. On status 200 the dialog closes
 * and the timetable reloads from page 1.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrilia.android.plam.view.CourseAddDialog;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框里填好的课程：在日历上选中的那天加到服务器，成功后关上对话框并重新取课程表
 */
public class CourseAddListener implements CourseAddDialog.OnCourseAddListener {

	final QyTimetableUI ui;

	public CourseAddListener(QyTimetableUI ui) {
		this.ui = ui;
	}

	@Override
	public void onCourseAdd(final CourseAddDialog dialog, String name, String time) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", App.getApp().getPreference("user.id"));
		params.put("secKey", App.getApp().getPreference("user.secKey"));
		params.put("name", name);
		params.put("time", time);
		// The date is read from the view now, on the main thread, rather than inside the
		// background task.
		params.put("date", ui.fullDateText.getText().toString());
		new AsyncTask<Void, Void, JsonObject>() {
			@Override
			protected JsonObject doInBackground(Void... args) {
				try {
					return JsonParser.parseString(HttpUtil.submit("https://api.service.example:9443/u/course/add", params, "UTF-8")).getAsJsonObject();
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JsonObject result) {
				// A missing reply shows a generic failure, while a non-200 reply shows the
				// server's msg. In both cases the dialog stays open for another try.
				if (result == null || result.get("status").getAsInt() != 200) {
					App.showToast(result == null ? "添加失败" : result.get("msg").getAsString());
					return;
				}
				App.showToast("添加成功");
				dialog.dismiss();
				// Paging is reset before LoadTimetableTask runs, so the reload starts at the first
				// page.
				ui.pageNumber = 1;
				new LoadTimetableTask(ui).execute();
			}
		}.execute();
	}
}
