/*
 * Wraps an UploadTask that sends local images to the image upload address with a type form field,
 * and serves as that task's callback. When the upload reports back, the reply is parsed as an
 * ActionResult. The listener then gets either the returned list joined by commas or "-1".
 */
package com.norrilia.android.plam.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.http.UploadTask;

import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;

/**
 * 上传头像等图片（files 里的本地路径）到图片服务器，完成后把图片的地址（多张时以逗号隔开）交给 Listener，失败时为 "-1"
 */
public class IconUploadTask implements UploadTask.Callback {

	public interface Listener {
		void onTaskComplete(String url);
	}

	private final UploadTask upload;
	private final Listener listener;

	/** type：图片的用途（"1" 头像） */
	public IconUploadTask(Context context, List<String> files, Listener listener, String type) {
		this.listener = listener;
		upload = new UploadTask(Consts.URL.IMG_UPLOAD, files.toArray(new String[0]), null,
				new FormBodyPart[] { UploadTask.createPart("type", type) });
		upload.setContext(context);
		upload.setCallback(this);
	}

	public void execute() {
		upload.execute();
	}

	@Override
	public void onUploaded(String json) {
		ActionResult result = null;
		try {
			result = new Gson().fromJson(json, ActionResult.class);
		} catch (Exception e) {
		}
		// A reply that fails to parse, a status other than 200, or a null or empty list all give
		// "-1". For example, a list of a.jpg and b.jpg gives a.jpg,b.jpg.
		if (result == null || result.getStatus() != 200 || result.getList() == null || result.getList().isEmpty())
			listener.onTaskComplete("-1");
		else
			listener.onTaskComplete(TextUtils.join(",", result.getList()));
	}
}
