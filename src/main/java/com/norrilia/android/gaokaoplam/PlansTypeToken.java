/*
 * Gives Gson the generic type Responses<Major>; the constructor's argument is unused.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.Major;
import com.norrilia.android.plam.entity.Responses;

/**
 * 一所院校招生计划的返回类型：每项是一个专业的计划
 */
class PlansTypeToken extends TypeToken<Responses<Major>> {

	PlansTypeToken(PlansUI ui) {
	}
}
