/*
 * Lists college categories as pairs of label and query value, in a new list on each call. The
 * first entry, for all categories, has an empty value.
 */
package com.norrilia.android.plam.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 院校科类：显示名称和查询用的值
 */
public class SubjectUtils {

	public static List<String[]> getSubjects() {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[] { "全部科类", "" });
		list.add(new String[] { "综合", "综合" });
		list.add(new String[] { "理工", "理工" });
		list.add(new String[] { "师范", "师范" });
		list.add(new String[] { "财经", "财经" });
		return list;
	}
}
