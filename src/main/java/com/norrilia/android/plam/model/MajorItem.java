/*
 * One major in a recommendation or college list, with every field except selectNumber kept as
 * text.
 */
package com.norrilia.android.plam.model;

/**
 * 推荐或院校专业列表中的一个专业：名称、代码、所属院校、分数线和录取人数；selectNumber 为模拟
 * 填报时选作第几专业（0 为未选）
 */
public class MajorItem {

	public String zymc;
	public String zyzsdm;
	public String yxmc;
	public String yxdh;
	public String point;
	public String lqrs;
	public int selectNumber;
}
