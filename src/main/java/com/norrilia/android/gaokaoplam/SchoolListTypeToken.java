/*
 * Captures Responses<SchoolItem2> as a runtime type so Gson can fill its generic list; the
 * constructor stores nothing.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.entity.Responses;

/**
 * 院校详情的返回类型：列表里是这一所院校
 */
class SchoolListTypeToken extends TypeToken<Responses<SchoolItem2>> {

	SchoolListTypeToken(SchoolDescriptionUI ui) {
	}
}
