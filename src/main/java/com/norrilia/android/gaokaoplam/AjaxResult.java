/*
 * Generic reply holder that Gson fills: a success flag, the message text and the payload in json.
 */
package com.norrilia.android.gaokaoplam;

/**
 * 服务器的返回：是否成功、提示和数据
 */
public class AjaxResult<T> {

	public boolean success;
	public String msg;
	public T json;
}
