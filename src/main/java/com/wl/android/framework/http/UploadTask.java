/*
 * AsyncTask that POSTs one multipart request in the background and hands the response text to a
 * Callback on the main thread. doInBackground builds the body, sends it, and returns the UTF-8
 * response, or null on a non-200 status or any exception; onPostExecute then passes that result to
 * the callback, if one is set. The context is only stored, for callers to read back.
 */
package com.wl.android.framework.http;

import android.content.Context;
import android.os.AsyncTask;

import com.wl.android.framework.log.Logger;
import com.wl.android.framework.net.HttpHelper;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 概述：在后台把文件和表单字段以 multipart 上传，完成后把服务器的返回交给 Callback
 */
public class UploadTask extends AsyncTask<Void, Void, String> {

	/** 上传结束：json 为服务器的返回，失败时为 null */
	public interface Callback {
		void onUploaded(String json);
	}

	private final String url;
	private final String[] files;
	private final Map<String, String> params;
	private final FormBodyPart[] parts;
	/**
	 * Not used by the upload; only kept for getContext.
	 */
	private Context context;
	private Callback callback;

	public UploadTask(String url, String[] files, Map<String, String> params, FormBodyPart[] parts) {
		this.url = url;
		this.files = files;
		this.params = params;
		this.parts = parts;
	}

	/** 一个 UTF-8 文本字段 */
	public static FormBodyPart createPart(String name, String value) {
		return new FormBodyPart(name, StringBody.create(value, "text/plain", Charset.forName("UTF-8")));
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... v) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Part order in the body: ready-made parts, then params as UTF-8 text, then files.
		if (parts != null)
			for (FormBodyPart part : parts)
				builder.addPart(part);
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet())
				builder.addPart(createPart(e.getKey(), e.getValue()));
		// files must not be null; every file goes under the same field name "file".
		for (String file : files)
			builder.addBinaryBody("file", new File(file));
		HttpEntity entity = builder.build();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) HttpHelper.url(url).openConnection();
			// Only connecting is limited to 6 seconds; reading the response has no timeout set
			// here.
			conn.setConnectTimeout(6 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The entity's content type carries the multipart boundary, without which the server
			// cannot split the parts.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// Any status other than 200 counts as failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int len; (len = in.read(buffer)) != -1;)
				body.write(buffer, 0, len);
			in.close();
			// The whole response is buffered and decoded as UTF-8 only after the stream ends.
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logger.e("上传错误 ： " + e.getMessage(), e);
			return null;
		} finally {
			// Runs on success, failure and exception alike, so the connection is always released.
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String json) {
		if (callback != null)
			callback.onUploaded(json);
	}
}
