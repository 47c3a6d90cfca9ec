/*
 * One followed entry; a single flat class covers experts, schools and majors, and fields that a
 * kind doesn't use stay unset.
 */
package com.norrilia.android.plam.model;

/**
 * 关注的一项：专家（id、name、pic），院校（id 即 school_id、批次、地区、类别、评分、985/211、pic），
 * 专业（code、name、学制 xz、学位 xw）
 */
public class AttentionItem {
	public String id;
	public String name;
	public String pic;
	public String times;
	public String location;
	public String properties;
	public String point;
	public String t985;
	public String t211;
	public String code;
	public String xz;
	public String xw;
}
