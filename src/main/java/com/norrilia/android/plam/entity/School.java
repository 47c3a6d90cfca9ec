/*
 * Adds no fields or methods to SchoolItem2, so a School can go anywhere a SchoolItem2 is expected.
 */
package com.norrilia.android.plam.entity;

import com.norrilia.android.plam.bean.SchoolItem2;

/**
 * 院校列表中的一所学校；院校页（SchoolDescriptionUI）把它当作 SchoolItem2 读，字段都在那里
 */
public class School extends SchoolItem2 {

	private static final long serialVersionUID = 1L;
}
