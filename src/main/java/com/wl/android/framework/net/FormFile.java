/*
 * Holds one file part for a multipart upload: the file name, the form field name and the content
 * type. The content comes either as an in-memory byte array or as a stream opened on a file.
 */
package com.wl.android.framework.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 概述：multipart 上传的文件
 */
public class FormFile {

	private String filename;
	private String formname;
	/**
	 * Kept when the constructor is given a null content type.
	 */
	private String contentType = "application/octet-stream";
	private byte[] data;
	private InputStream inputStream;

	public FormFile(String filename, byte[] data, String formname, String contentType) {
		this.filename = filename;
		this.data = data;
		this.formname = formname;
		if (contentType != null)
			this.contentType = contentType;
	}

	public FormFile(File file, String formname, String contentType) throws FileNotFoundException {
		this(file.getName(), null, formname, contentType);
		// The stream is opened at construction, so a missing file throws here. In this form data
		// stays null, and the content is only reachable through getInputStream.
		this.inputStream = new FileInputStream(file);
	}

	public String getFilename() {
		return filename;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
