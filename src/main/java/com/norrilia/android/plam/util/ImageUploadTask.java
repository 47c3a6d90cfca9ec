/*
 * An UploadTask preset with the image upload address, the given paths as an array and a type
 * parameter, plus the caller's context and callback.
 */
package com.norrilia.android.plam.util;

import android.content.Context;

import com.norrilia.android.plam.app.Consts;
import com.wl.android.framework.http.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片到图片服务器（type 为图片的用途），结束时回调 callback
 */
public class ImageUploadTask extends UploadTask {

	public ImageUploadTask(Context context, ArrayList<String> paths, UploadTask.Callback callback, String type) {
		super(Consts.URL.IMG_UPLOAD, paths.toArray(new String[paths.size()]), params(type), null);
		setContext(context);
		setCallback(callback);
	}

	/**
	 * Builds a new one-entry map on each call, holding only type.
	 */
	private static Map<String, String> params(String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		return params;
	}
}
