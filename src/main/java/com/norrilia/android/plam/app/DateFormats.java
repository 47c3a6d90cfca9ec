/*
 * Holds shared constants for parsing and display: a Gson Type for ActionResult of Contact, two
 * SimpleDateFormat patterns and the image options for user heads.
 */
package com.norrilia.android.plam.app;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.gaokaoplam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norrilia.android.plam.bean.ActionResult;
import com.zx.andorid.chat.model.Contact;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

/**
 * 概述：解析用的类型和格式
 */
public class DateFormats {

	/**
	 * The anonymous TypeToken subclass keeps the generic argument, which a plain class literal
	 * would lose.
	 */
	public static final Type contactListType = new TypeToken<ActionResult<Contact>>() {
	}.getType();

	/**
	 * Same Type object as contactListType.
	 */
	public static final Type actionResultType = contactListType;

	/** 上传目录里的日期 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	/** 聊天消息的时间 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	/** 成员列表的头像 */
	public static final DisplayImageOptions userListOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).build();
}
