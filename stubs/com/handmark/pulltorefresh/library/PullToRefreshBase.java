/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves: the base of the
 * pull-to-refresh views, with the members the app uses.
 */
package com.handmark.pulltorefresh.library;

public class PullToRefreshBase {

	/** Whether the views log their state changes. */
	public static boolean DEBUG = true;
}
