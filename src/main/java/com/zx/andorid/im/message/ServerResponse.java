package com.zx.andorid.im.message;

import com.google.gson.annotations.Expose;

/**
 * 与聊天服务器往来的消息：content 为聊天消息；没有 content 时为通知，code 与 obj 说明通知的种类
 */
public class ServerResponse {

	@Expose
	public String code;

	@Expose
	public String obj;

	/**
	 * null for a notice; check it before reading any message fields.
	 */
	@Expose
	public ChatMessage content;
}
