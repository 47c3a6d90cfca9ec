package com.norrilia.android.gaokaoplam;

/**
 * 评论下的一条回复
 */
class FirstReply {
}
