/*
 * Supplies Gson with the generic type Responses<SchoolDPlan>, so list items parse as that type;
 * the constructor's argument is unused.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.SchoolDPlan;

/**
 * 院校各专业招生计划接口的返回类型
 */
public class PlanItemListType extends TypeToken<Responses<SchoolDPlan>> {

	public PlanItemListType(SchoolDPlanUI ui) {
	}
}
