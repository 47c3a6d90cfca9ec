package com.norrilia.android.plam.entity;

import com.norrilia.android.plam.app.Consts;

import java.io.Serializable;

/**
 * 院校列表中的一所学校
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String icon;
	public String times;
	public String location;
	public String point;
	public String t985;
	public String t211;

	/**
	 * 服务端返回的 URL 直接返回，图片名称则拼上学校图片的地址；没有图片时为 null
	 */
	public String getIcon() {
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
