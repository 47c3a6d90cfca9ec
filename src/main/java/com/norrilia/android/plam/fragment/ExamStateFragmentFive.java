/*
 * Keeps only exam states whose type is "5"; everything else comes from ExamStateFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 添加高考状态页的标签 5
 */
public class ExamStateFragmentFive extends ExamStateFragmentOne {

	@Override
	String type() {
		return "5";
	}
}
