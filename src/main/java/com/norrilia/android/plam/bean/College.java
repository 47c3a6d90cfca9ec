/*
 * Serializable expert record whose getType splits the comma-separated type string.
 */
package com.norrilia.android.plam.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专家（青云专家列表的一项）：头像、名字、所在地、四个认证标记（"1" 为已认证：教师、省份、学位、专业）和逗号分隔的类型
 */
public class College implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String headpic;
	public String location;
	public String c1;
	public String c2;
	public String c3;
	public String c4;
	public String type;

	/** 类型的各项 */
	public List<String> getType() {
		// Null or empty gives an empty list; split drops trailing empty parts, so "a,b," gives [a,
		// b]. Each call returns a new modifiable list.
		if (type == null || type.length() == 0)
			return new ArrayList<String>();
		return new ArrayList<String>(Arrays.asList(type.split(",")));
	}
}
