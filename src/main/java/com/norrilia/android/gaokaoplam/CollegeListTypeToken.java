package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.School;

/**
 * 院校推荐和可填报院校接口的返回类型
 */
public class CollegeListTypeToken extends TypeToken<Responses<School>> {
}
