package com.norrilia.android.plam.bean;

/**
 * 订单：status 0 待付款、3 待评价、1 交易成功
 */
public class IndentItem {
	public String id;
	public String name;
	public String price;
	public String time;
	/**
	 * The codes are not in flow order: 3 awaits review, and 1 is success.
	 */
	public int status;
}
