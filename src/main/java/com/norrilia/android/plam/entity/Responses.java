/*
 * Generic list reply read by Gson through a type token; setMessage puts a caught exception's
 * message into msg.
 */
package com.norrilia.android.plam.entity;

import java.util.List;

/**
 * 列表接口的返回：状态、提示、总数、列表和附加数据
 */
public class Responses<T> {

	public int status;
	public String msg;
	public int total;
	public String ext;
	public List<T> list;

	public List<T> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	/** 请求失败时记下原因 */
	public void setMessage(Exception e) {
		msg = e.getMessage();
	}
}
