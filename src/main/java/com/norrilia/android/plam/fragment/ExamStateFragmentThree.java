/*
 * Keeps only exam states whose type is "3"; everything else comes from ExamStateFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 添加高考状态页的标签 3
 */
public class ExamStateFragmentThree extends ExamStateFragmentOne {

	@Override
	String type() {
		return "3";
	}
}
