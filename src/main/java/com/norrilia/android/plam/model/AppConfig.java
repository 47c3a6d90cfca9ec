package com.norrilia.android.plam.model;

/**
 * 测录取和模拟填报的当前条件：测录取页填写，批次页选定批次，推荐和填报页读取
 */
public class AppConfig {

	/** 按专业（true）或按院校（false）推荐 */
	public static boolean isMajor;
	/** 科目：文科或理科 */
	public static String subject;
	/** 成绩 */
	public static String results;
	/** 所在地 */
	public static String location;
	/** 报考专业 */
	public static String major;
	/** 填写日期 */
	public static String time;
	/** 成绩与批次线之差 */
	public static int lineDifference;
	/** 批次名称 */
	public static String name;
	/** 批次编号 */
	public static String id;

	/** 科类编号：文科为 1（文史），其他为 5（理工） */
	public static String getSubject() {
		// Any value other than exactly "文科", including null, gives "5", so an unset subject counts
		// as 理科.
		return "文科".equals(subject) ? "1" : "5";
	}
}
