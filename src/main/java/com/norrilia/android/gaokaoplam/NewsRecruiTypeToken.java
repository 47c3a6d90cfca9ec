/*
 * Carries the generic type Responses<NewsTag> to Gson, which a class literal cannot do; the
 * constructor argument is unused.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.NewsTag;
import com.norrilia.android.plam.entity.Responses;

/**
 * 资讯分类（标签）列表的解析类型
 */
class NewsRecruiTypeToken extends TypeToken<Responses<NewsTag>> {

	NewsRecruiTypeToken(NewsRecruiUI ui) {
	}
}
