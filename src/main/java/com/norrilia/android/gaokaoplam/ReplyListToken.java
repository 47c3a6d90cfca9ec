package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.Comment;

import java.util.List;

/**
 * 一条话题的回复列表的返回类型：AjaxResult，json 为回复
 */
class ReplyListToken extends TypeToken<AjaxResult<List<Comment>>> {
}
