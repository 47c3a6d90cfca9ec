package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.entity.Responses;

/**
 * Gson 的类型：专家列表的回答
 */
public class ExpertListType extends TypeToken<Responses<College>> {
}
