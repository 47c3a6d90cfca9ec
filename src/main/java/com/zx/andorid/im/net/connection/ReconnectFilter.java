/*
 * MINA filter that first passes a session-closed event down the chain, then starts a new
 * connection on the same connector while reconnectEnabled is true. The result arrives
 * asynchronously: a success goes to onReconnected, which subclasses can override, and a failure
 * goes to the listener with the exception's text.
 */
package com.zx.andorid.im.net.connection;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;

/**
 * 连接断开后重新连接（reconnectEnabled 为 true 时）；连不上时交给 ConnectionListener.onConnectFailed
 */
public class ReconnectFilter extends IoFilterAdapter {

	/**
	 * Public and mutable; once it is false, later closes pass through without a new connection.
	 */
	public boolean reconnectEnabled = true;

	protected final ConnectionListener listener;

	protected final IoConnector connector;

	public ReconnectFilter(ConnectionListener listener, IoConnector connector) {
		this.listener = listener;
		this.connector = connector;
	}

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		// Forwarding first lets the later handlers, such as IoHandler, see the close before the
		// reconnect starts. Each close starts one connect attempt.
		nextFilter.sessionClosed(session);
		if (reconnectEnabled) {
			// 在 I/O 线程中不能等待，连接的结果由监听器处理
			connector.connect().addListener(new IoFutureListener<ConnectFuture>() {
				@Override
				public void operationComplete(ConnectFuture future) {
					if (future.isConnected())
						onReconnected(future.getSession());
					else
						listener.onConnectFailed(String.valueOf(future.getException()));
				}
			});
		}
	}

	/** 重新连上后的新会话 */
	protected void onReconnected(IoSession session) {
	}
}
