package com.norrilia.android.plam.app;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.ActionResult;
import com.zx.andorid.chat.model.Contact;

import java.lang.reflect.Type;

/**
 * 概述：解析用的类型和格式
 */
public class DateFormats {

	public static final Type contactListType = new TypeToken<ActionResult<Contact>>() {
	}.getType();
}
