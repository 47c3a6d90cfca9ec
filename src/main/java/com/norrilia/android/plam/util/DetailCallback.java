/*
 * Receives the outcome of a post-detail load: no reply at all, a refused reply with its message,
 * or the parsed detail.
 */
package com.norrilia.android.plam.util;

import com.norrilia.android.plam.bean.SupportDetail;

/**
 * 帖子详情的加载结果
 */
public interface DetailCallback {

	/** 请求没有得到回答 */
	void onError();

	/** 服务器拒绝了请求 */
	void onFailure(String message);

	void onDetailLoaded(SupportDetail detail);
}
