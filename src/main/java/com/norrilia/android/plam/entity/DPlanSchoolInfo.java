/*
 * Holds school info strings and resolves the icon field into a full image address through Consts.
 */
package com.norrilia.android.plam.entity;

import com.norrilia.android.plam.app.Consts;

public class DPlanSchoolInfo {
    
	public String id;
	public String name;
	public String point;
	public String sname;
	public String tname;
	public String pname;
	public String t985;
	public String t211;
	public String icon;
	
	/**
	 * 获取到部分的 地址，如果是服务端返回的URL ，则直接返回，
	 * 如果是图片名称则用后边的常量拼接
	 */
	public String getIcon(){
		// Example: icon "a.png" returns IMG_SCHOOL_BASE + "a.png". The check is case-sensitive, so
		// a value starting with "HTTP" is also prefixed.
		if(icon!=null && icon.startsWith("http"))
			return icon;
		else
			return Consts.URL.IMG_SCHOOL_BASE+icon;
		
	}
	
}
