/*
 * Subclassing TypeToken keeps the generic List<RegistrationItem> available at runtime for Gson to
 * parse into.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.RegistrationItem;

import java.util.List;

/**
 * 青豆记录列表的类型
 */
public class RegistrationListTypeToken extends TypeToken<List<RegistrationItem>> {

	public RegistrationListTypeToken(QyRegistrationUI ui) {
	}
}
