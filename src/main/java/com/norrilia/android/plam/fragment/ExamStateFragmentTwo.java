/*
 * Keeps only exam states whose type is "2"; everything else comes from ExamStateFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 添加高考状态页的标签 2
 */
public class ExamStateFragmentTwo extends ExamStateFragmentOne {

	@Override
	String type() {
		return "2";
	}
}
