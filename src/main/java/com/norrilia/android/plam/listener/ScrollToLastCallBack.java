/*
 * Single-method callback, onScrollToLast, for listeners told that scrolling reached the end.
 */
package com.norrilia.android.plam.listener;

public interface ScrollToLastCallBack {

    public void onScrollToLast();
}
