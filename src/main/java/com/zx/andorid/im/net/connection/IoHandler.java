/*
 * MINA handler that passes session open, session close and each received message to a single
 * ConnectionListener. It overrides only these three events, so the others keep the adapter's
 * default handling.
 */
package com.zx.andorid.im.net.connection;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * 把连接的事件和收到的消息交给 ConnectionListener
 */
public class IoHandler extends IoHandlerAdapter {

	protected final ConnectionListener listener;

	public IoHandler(ConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		listener.onConnected();
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		listener.onConnectionClosed();
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// toString turns whatever object the decoder produced into the text passed to onMessage.
		listener.onMessage(message.toString());
	}
}
