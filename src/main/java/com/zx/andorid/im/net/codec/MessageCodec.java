/*
 * Line-based codec for the chat connection: outgoing messages end in \n, and incoming lines may
 * end in \r or \n. Decoded lines are capped at 64 * 1024 = 65536 characters.
 */
package com.zx.andorid.im.net.codec;

import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;

import java.nio.charset.Charset;

/**
 * 聊天协议的编解码：每条消息为一行 UTF-8 文本
 */
public class MessageCodec extends TextLineCodecFactory {

	public MessageCodec() {
		super(Charset.forName("UTF-8"), LineDelimiter.UNIX, LineDelimiter.AUTO);
		setDecoderMaxLineLength(64 * 1024);
	}
}
