package com.norrilia.android.gaokaoplam;

/**
 * 网页脚本里的 qyh 对象
 */
class JsBridge {

	/**
	 * The ui argument is accepted but not stored.
	 */
	JsBridge(WebHomeUI ui) {
	}
}
