/*
 * Receives the expert tags, or a call to onTagsRetry when none were loaded.
 */
package com.norrilia.android.plam.util;

import com.norrilia.android.plam.bean.ExpertTag;

import java.util.List;

/**
 * 专家标签的加载结果
 */
public interface OnTagsLoadedListener {

	void onTagsLoaded(List<ExpertTag> tags);

	/** 没有取到，下次点击再取 */
	void onTagsRetry();
}
