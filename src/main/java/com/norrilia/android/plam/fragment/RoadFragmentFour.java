/*
 * Loads recommendations of type "4"; the rest comes from RoadFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 老师推荐的标签 4
 */
public class RoadFragmentFour extends RoadFragmentOne {

	@Override
	String type() {
		return "4";
	}
}
