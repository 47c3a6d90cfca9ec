/*
 * One application choice: a college, its code, six major slots and a flag for accepting
 * adjustment.
 */
package com.norrilia.android.plam.model;

import java.io.Serializable;

/**
 * 一个志愿：院校、院校代码、六个专业和是否服从调剂
 */
public class Volunteer implements Serializable {

	private static final long serialVersionUID = 1L;

	public String school;
	public String code;
	public String[] majors = new String[6];
	public boolean isObey;
}
