/*
 * Profile of the signed-in user, Serializable so it can be put in an Intent or Bundle; every
 * field, balance and isCard included, is held as a string.
 */
package com.norrilia.android.plam.bean;

import java.io.Serializable;

/**
 * 登录用户的信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String secKey;
	public String name;
	public String phone;
	public String address;
	public String birth;
	public String project;
	public String schoolName;
	public String studentCode;
	public String language;
	public String sex;
	public String nick;
	public String signature;
	public String headpic;
	public String balance;
	public String isCard;
	public String province;
	public String location;
}
