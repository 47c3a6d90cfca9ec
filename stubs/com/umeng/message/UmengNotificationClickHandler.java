/*
 * Stand-in for Umeng push: the base of the app's notification click handler; no notification is
 * delivered here.
 */
package com.umeng.message;

public class UmengNotificationClickHandler {
}
