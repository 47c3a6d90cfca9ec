/*
 * Serializable school record shared by the school list and the school page; most members are plain
 * getters, and only getIcon does work, turning a bare image name into a full address under the
 * school image base.
 */
package com.norrilia.android.plam.bean;

import com.norrilia.android.plam.app.Consts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一所院校：院校列表中的一项，也是院校页取到的详情（简介、图片、当前用户是否已关注）。
 * school_id 是院校的编号，yxdh 是招生计划和历年录取里的院校代号
 */
public class SchoolItem2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String school_id;
	public String yxdh;
	public String name;
	public String icon;
	/** 批次：1 本一，2 本二，3 本三，4 专科 */
	public String times;
	public String location;
	/** 院校类别，如 综合、理工 */
	public String properties;
	public String point;
	/** "0" 表示是 985 / 211 院校 */
	public String t985;
	public String t211;
	/** 简介（HTML） */
	public String descr;
	/** 图片地址 */
	public ArrayList<String> pics;
	/** 当前用户已关注 */
	public boolean attention;

	public String getSchool_id() {
		return school_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYxdh() {
		return yxdh;
	}

	/**
	 * 服务端返回的 URL 直接返回，图片名称则拼上学校图片的地址；没有图片时为 null
	 */
	public String getIcon() {
		// Example: a stored name such as a.png becomes IMG_SCHOOL_BASE + "a.png"; a value that
		// starts with http, or a null one, is returned unchanged.
		return icon == null || icon.startsWith("http") ? icon : Consts.URL.IMG_SCHOOL_BASE + icon;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getPoint() {
		return point;
	}

	public String getT985() {
		return t985;
	}

	public String getT211() {
		return t211;
	}
}
