/*
 * Holds a user's login fields and profile fields as public strings, Serializable so it can be
 * passed in a Bundle.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

/**
 *  用户表
 */
public class User implements Serializable{
	
	 private static final long serialVersionUID = 1L;
	
	//passport
	public String phone;
	public String secKey;
	public String password;
	
	//userinfo
	public String id;
	public String name;
	public String project;
	public String sex;
	public String schoolName;
	public String studentCode;
	public String language;
	public String headpic;
	public String nick;
	public String signature;
	
	@Override
	public String toString(){
		// Joins ten fields with no separators, so field boundaries cannot be recovered. A null
		// field appears as the text "null", and headpic, nick and signature are left out.
		return ""+id+sex+secKey+phone+password+name+project+schoolName+studentCode+language;
	}
	
	
	
}
