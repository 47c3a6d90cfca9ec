/*
 * One sign-in rule: a title and its content text.
 */
package com.norrilia.android.plam.bean;

/**
 * 签到规则的一条
 */
public class RollItem {
	public String title;
	public String content;
}
