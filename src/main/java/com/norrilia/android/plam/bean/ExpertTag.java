/*
 * An id and name pair with public fields and no behaviour.
 */
package com.norrilia.android.plam.bean;

/**
 * 专家的标签
 */
public class ExpertTag {
	public String id;
	public String name;
}
