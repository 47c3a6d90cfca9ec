package com.norrilia.android.gaokaoplam;

/**
 * 升学圈的一条私信：发送人 from、接收人 to、内容和时间（毫秒）
 */
class MessageItem {
	/**
	 * Field names must match the JSON keys that Gson fills by name.
	 */
	String from;
	String to;
	String content;
	/**
	 * Time is in milliseconds, as DateFormat.format in MessageAdapter expects.
	 */
	long time;
}
