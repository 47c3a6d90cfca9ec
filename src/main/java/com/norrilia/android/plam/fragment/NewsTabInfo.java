/*
 * Supplies the fragment shown for one tab.
 */
package com.norrilia.android.plam.fragment;

import android.support.v4.app.Fragment;

/**
 * 标签页的一项：标签对应的页面
 */
public interface NewsTabInfo {

	Fragment getFragment();
}
