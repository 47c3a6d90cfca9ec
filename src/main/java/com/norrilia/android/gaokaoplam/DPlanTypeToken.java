/*
 * Subclassing TypeToken keeps Responses<DPlan> as the generic type, so Gson can parse the plan
 * list reply.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.DPlan;
import com.norrilia.android.plam.entity.Responses;

/**
 * 招生计划列表接口的返回类型
 */
public class DPlanTypeToken extends TypeToken<Responses<DPlan>> {

	public DPlanTypeToken(DPlanUI ui) {
	}
}
