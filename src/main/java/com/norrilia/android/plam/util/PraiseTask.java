/*
 * Has the same request and reply handling as AppointmentTask under its own type, adding only a
 * constructor that passes every argument through.
 */
package com.norrilia.android.plam.util;

import android.content.Context;

import com.wl.android.framework.http.KeyValuePair;

import java.util.List;

/**
 * 点赞、收藏（带 cancel 时取消），和 AppointmentTask 一样提交
 */
public class PraiseTask extends AppointmentTask {

	public PraiseTask(Context context, List<? extends KeyValuePair> pairs, String url, ActionCallback callback, String action) {
		super(context, pairs, url, callback, action);
	}
}
