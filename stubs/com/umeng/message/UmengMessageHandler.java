/*
 * Stand-in for Umeng push: the base of the app's message handler; no message is delivered here.
 */
package com.umeng.message;

public class UmengMessageHandler {
}
