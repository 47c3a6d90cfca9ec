package com.norrilia.android.plam.util;

import com.norrilia.android.plam.bean.ActionResult;

/**
 * 一次操作（预约、点赞、收藏、回复）的结果，action 为发起时给的名字
 */
public interface ActionCallback {

	<T> void onActionResult(ActionResult<T> result, String action);

	/** 请求失败：服务器的消息，没有回答时为 null */
	void onFailure(String message);
}
