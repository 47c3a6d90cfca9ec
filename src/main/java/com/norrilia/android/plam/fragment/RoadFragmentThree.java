/*
 * Loads recommendations of type "3"; the rest comes from RoadFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 老师推荐的标签 3
 */
public class RoadFragmentThree extends RoadFragmentOne {

	@Override
	String type() {
		return "3";
	}
}
