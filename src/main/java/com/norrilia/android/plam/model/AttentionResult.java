/*
 * One page of followed items plus the total count.
 */
package com.norrilia.android.plam.model;

import java.util.List;

/**
 * 关注列表的一页
 */
public class AttentionResult {
	public int status;
	public String msg;
	public List<AttentionItem> list;
	public int total;
}
