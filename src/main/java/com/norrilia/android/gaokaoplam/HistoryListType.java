/*
 * Gson type for Responses of DHistory; the HistorysUI argument is ignored.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;

/**
 * 一所院校各专业历年录取的返回类型
 */
class HistoryListType extends TypeToken<Responses<DHistory>> {

	HistoryListType(HistorysUI ui) {
	}
}
