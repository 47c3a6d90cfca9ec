/*
 * Reconnect hook for the chat service. When the base filter reports a new session, the hook stores
 * it on the service, sends login, and only after that marks the service connected.
 */
package com.norrilia.android.plam.service;

import com.zx.andorid.im.net.connection.ReconnectFilter;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 重新连上后，服务改用新会话并再次登录
 */
class CoreReconnectFilter extends ReconnectFilter {

	final CoreService service;

	CoreReconnectFilter(CoreService service, NioSocketConnector connector) {
		super(service, connector);
		this.service = service;
	}

	@Override
	protected void onReconnected(IoSession session) {
		service.session = session;
		service.login();
		service.connected = true;
	}
}
