package com.norrilia.android.plam.model;

import java.io.Serializable;

/**
 * 模拟填报选中的一个专业：专业名称和代码，所属院校的名称和代码，第几专业（从 1 起）
 */
public class SchoolChoice implements Serializable {

	private static final long serialVersionUID = 1L;

	public String majorName;
	public String majorCode;
	public String CollengeName;
	public String CollengeCode;
	public int selectNumber;

	public SchoolChoice(String majorName, String majorCode, String collengeName, String collengeCode, int selectNumber) {
		this.majorName = majorName;
		this.majorCode = majorCode;
		this.CollengeName = collengeName;
		this.CollengeCode = collengeCode;
		this.selectNumber = selectNumber;
	}

	@Override
	public String toString() {
		return CollengeName + "(" + CollengeCode + ") " + selectNumber + ":" + majorName + "(" + majorCode + ")";
	}
}
