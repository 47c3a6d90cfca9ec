/*
 * Only getters exist, so instances come from deserialization, such as the Gson type in
 * DateFormats.
 */
package com.norrilia.android.plam.bean;

import java.util.List;

/**
 * 服务器返回的结果：状态、消息和列表
 */
public class ActionResult<T> {

	private int status;
	private String msg;
	private List<T> list;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getList() {
		return list;
	}
}
