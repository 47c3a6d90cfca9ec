/*
 * Subclassing TypeToken fixes Responses<DHistory> as the generic type Gson reads this reply into.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;

/**
 * 历年录取查询接口的返回类型
 */
public class DHistoryBackTypeToken extends TypeToken<Responses<DHistory>> {

	public DHistoryBackTypeToken(DHistoryUIBack ui) {
	}
}
