/*
 * Subclassing TypeToken keeps Responses<DPlanSchoolInfo> as a runtime generic type for Gson; the
 * constructor stores nothing.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.DPlanSchoolInfo;
import com.norrilia.android.plam.entity.Responses;

/**
 * 院校招生信息接口的返回类型
 */
public class SchoolItemListType extends TypeToken<Responses<DPlanSchoolInfo>> {

	public SchoolItemListType(SchoolDPlanUI ui) {
	}
}
