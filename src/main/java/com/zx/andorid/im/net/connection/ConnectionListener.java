/*
 * Callbacks through which the chat connection code reports a connection, a failure, a close, and
 * each incoming line.
 */
package com.zx.andorid.im.net.connection;

/**
 * 聊天连接的事件
 */
public interface ConnectionListener {

	void onConnected();

	void onConnectFailed(String message);

	void onConnectionClosed();

	/** 服务器发来的一行 */
	void onMessage(String msg);
}
