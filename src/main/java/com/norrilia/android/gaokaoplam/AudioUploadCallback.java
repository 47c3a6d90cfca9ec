/*
 * After a voice recording is uploaded, takes the file url from the reply and sends it as a voice
 * message with its length in whole seconds.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.Gson;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.UploadTask;

import java.util.List;

/**
 * 录音上传后，发出语音消息（stype 3），内容为 "地址#秒数"
 */
class AudioUploadCallback implements UploadTask.Callback {

	final ChatUI ui;

	final long duration;

	AudioUploadCallback(ChatUI ui, long duration) {
		this.ui = ui;
		this.duration = duration;
	}

	@Override
	public void onUploaded(String json) {
		// Example: url u with a duration of 3500 ms is sent as "u#3", because the division
		// truncates.
		String url = uploadedUrl(json);
		if (url == null)
			App.showToast("语音上传失败");
		else
			ui.sendMessage(3, url + "#" + (duration / 1000));
	}

	/** 上传结果 {"status":200,"list":[地址]} 中的第一个地址，失败时为 null */
	@SuppressWarnings("unchecked")
	static String uploadedUrl(String json) {
		try {
			ActionResult<String> result = new Gson().fromJson(json, ActionResult.class);
			List<String> list = result.getList();
			// A non-200 status or an empty list gives null. A missing list throws, which the catch
			// also turns into null.
			return result.getStatus() == 200 && list.size() > 0 ? list.get(0) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
