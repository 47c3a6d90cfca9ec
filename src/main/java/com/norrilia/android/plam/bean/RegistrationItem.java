package com.norrilia.android.plam.bean;

/**
 * 青豆记录：来源（type 1 系统赠送、2 每日签到、3 任务完成、4 功能体验）、说明、青豆数和时间
 */
public class RegistrationItem {
	public String id;
	public int type;
	public String title;
	/**
	 * Bean count for this one record; the user's balance is in RegistrationPageResult.dou.
	 */
	public int dou;
	public String time;
}
