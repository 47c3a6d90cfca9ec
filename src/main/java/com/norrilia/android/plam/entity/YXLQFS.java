/*
 * One year of admission scores; every value, numbers included, is kept as a string.
 */
package com.norrilia.android.plam.entity;

/**
 * 院校录取分数：一年的实录分、平均分、两者的线差和位次
 */
public class YXLQFS {

	public String year;
	public String sjlqfs;
	public String lqpjf;
	public String sjlqfsxc;
	public String lqpjfxc;
	public String wc;
	public String pjwc;
}
