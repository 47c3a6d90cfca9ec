/*
 * A major chosen in the mock application together with its college, Serializable with a fixed
 * version id. toString renders it as college(code), then the position, then major(code).
 */
package com.norrilia.android.plam.model;

import java.io.Serializable;

/**
 * 模拟填报选中的一个专业：专业名称和代码，所属院校的名称和代码，第几专业（从 1 起）
 */
public class SchoolChoice implements Serializable {

	private static final long serialVersionUID = 1L;

	public String majorName;
	public String majorCode;
	public String collegeName;
	public String collegeCode;
	public int selectNumber;

	public SchoolChoice(String majorName, String majorCode, String collegeName, String collegeCode, int selectNumber) {
		this.majorName = majorName;
		this.majorCode = majorCode;
		this.collegeName = collegeName;
		this.collegeCode = collegeCode;
		this.selectNumber = selectNumber;
	}

	@Override
	public String toString() {
		// For example, college A with code 1001 and major B with code 02 at position 3 gives
		// A(1001) 3:B(02); a null field prints as null.
		return collegeName + "(" + collegeCode + ") " + selectNumber + ":" + majorName + "(" + majorCode + ")";
	}
}
