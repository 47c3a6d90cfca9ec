/*
 * Gives Gson the generic type Responses<News>; the constructor argument is not kept.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.News;
import com.norrilia.android.plam.entity.Responses;

/**
 * 资讯列表的解析类型
 */
class NewsTypeToken extends TypeToken<Responses<News>> {

	NewsTypeToken(NewsUI ui) {
	}
}
