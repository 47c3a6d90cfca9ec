/*
 * Pairs a display name with a code in public, mutable fields.
 */
package com.norrilia.android.plam.bean;

/**
 * 课程类型：名称和编号
 */
public class ClassTypeItem {

	public String name;
	public String code;

	public ClassTypeItem(String name, String code) {
		this.name = name;
		this.code = code;
	}
}
