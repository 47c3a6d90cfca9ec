package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.Comment;

import java.util.List;

/**
 * 评论列表的返回类型：AjaxResult，json 为评论
 */
class CommentListToken extends TypeToken<AjaxResult<List<Comment>>> {
}
