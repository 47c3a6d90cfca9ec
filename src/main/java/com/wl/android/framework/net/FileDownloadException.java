/*
 * Checked exception whose only content is the underlying failure of a file download, kept as its
 * cause.
 */
package com.wl.android.framework.net;

/**
 * 文件下载两次都失败
 */
public class FileDownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileDownloadException(Throwable cause) {
		super(cause);
	}
}
