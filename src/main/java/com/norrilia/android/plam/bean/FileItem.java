package com.norrilia.android.plam.bean;

/**
 * 班级文件：上传者 uid，文件名 name（不含扩展名）和类型 filetype，下载地址 path
 */
public class FileItem {

	public String id;
	public String uid;
	/**
	 * The name has no extension; the type is kept separately in filetype.
	 */
	public String name;
	public String filetype;
	public String path;
}
