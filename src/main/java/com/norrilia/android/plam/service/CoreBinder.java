/*
 * Binder handed out when the chat service is bound; it carries only the CoreService that created
 * it.
 */
package com.norrilia.android.plam.service;

import android.os.Binder;

/**
 * 绑定聊天服务时得到的 Binder
 */
class CoreBinder extends Binder {

	final CoreService service;

	CoreBinder(CoreService service) {
		this.service = service;
	}

	CoreService getService() {
		return service;
	}
}
