/*
 * Gson type for Responses of DHistory used by CopyOfHistorysUI; the constructor ignores its
 * argument.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;

/**
 * 院校历年录取表（CopyOfHistorysUI）的返回类型
 */
class HistoryTypeToken extends TypeToken<Responses<DHistory>> {

	HistoryTypeToken(CopyOfHistorysUI ui) {
	}
}
