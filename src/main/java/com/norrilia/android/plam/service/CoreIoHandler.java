/*
 * Connection handler for the chat service that passes its listener up to IoHandler and handles
 * errors itself.
 */
package com.norrilia.android.plam.service;

import com.wl.android.framework.log.Logger;
import com.zx.andorid.im.net.connection.ConnectionListener;
import com.zx.andorid.im.net.connection.IoHandler;

import org.apache.mina.core.session.IoSession;

/**
 * 聊天服务的连接处理：出错时关闭会话，由重连过滤器重新连接
 */
class CoreIoHandler extends IoHandler {

	final CoreService service;

	CoreIoHandler(CoreService service, ConnectionListener listener) {
		super(listener);
		this.service = service;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		Logger.e("chat connection error", cause);
		// closeNow drops the session at once without waiting for pending writes, so a broken link
		// ends right away instead of lingering.
		session.closeNow();
	}
}
