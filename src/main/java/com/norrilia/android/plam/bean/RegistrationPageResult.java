/*
 * One page of bean records, the total record count and the user's current bean balance.
 */
package com.norrilia.android.plam.bean;

import java.util.List;

/**
 * 青豆记录的一页，及用户现有的青豆数 dou
 */
public class RegistrationPageResult {
	public int status;
	public String msg;
	public List<RegistrationItem> list;
	public int total;
	public int dou;
}
