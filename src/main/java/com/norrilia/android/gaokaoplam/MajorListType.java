package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.model.MajorItem;

/**
 * 专业推荐和院校专业接口的返回类型
 */
public class MajorListType extends TypeToken<Responses<MajorItem>> {
}
