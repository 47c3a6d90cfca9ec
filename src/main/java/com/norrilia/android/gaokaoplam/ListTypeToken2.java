package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.RegistrationItem;

import java.util.List;

/**
 * 青豆记录列表的类型
 */
public class ListTypeToken2 extends TypeToken<List<RegistrationItem>> {

	public ListTypeToken2(QyRegistrationUI ui) {
	}
}
