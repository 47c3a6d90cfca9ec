package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.CommentItem;

import java.util.List;

/**
 * Gson 的类型：回复的列表
 */
public class CommentItemListToken extends TypeToken<List<CommentItem>> {
}
