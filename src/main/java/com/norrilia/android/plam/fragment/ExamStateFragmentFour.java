/*
 * Keeps only exam states whose type is "4"; everything else comes from ExamStateFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 添加高考状态页的标签 4
 */
public class ExamStateFragmentFour extends ExamStateFragmentOne {

	@Override
	String type() {
		return "4";
	}
}
