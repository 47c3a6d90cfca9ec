/*
 * One page of orders, with the reply's status, message and total order count.
 */
package com.norrilia.android.plam.bean;

import java.util.List;

/**
 * 订单列表的一页：list 与订单总数 total
 */
public class IndentPageResult {
	public int status;
	public String msg;
	public List<IndentItem> list;
	public int total;
}
