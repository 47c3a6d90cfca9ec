/*
 * Single-method callback that receives the tapped send view.
 */
package com.zx.andorid.support.smileypicker;

import android.view.View;

/**
 * 表情面板上的发送按钮
 */
public interface SendListener {

	void doSend(View v);
}
