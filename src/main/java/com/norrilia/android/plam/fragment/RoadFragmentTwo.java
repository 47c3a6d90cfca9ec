/*
 * Loads recommendations of type "2"; the rest comes from RoadFragmentOne.
 */
package com.norrilia.android.plam.fragment;

/**
 * 老师推荐的标签 2
 */
public class RoadFragmentTwo extends RoadFragmentOne {

	@Override
	String type() {
		return "2";
	}
}
