/*
 * Gives Gson the generic type Responses<Plan>; the constructor's argument is not kept.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.Plan;
import com.norrilia.android.plam.entity.Responses;

/**
 * 院校招生计划表（CopyOfPlansUI）的返回类型
 */
class PlanTypeToken extends TypeToken<Responses<Plan>> {

	PlanTypeToken(CopyOfPlansUI ui) {
	}
}
