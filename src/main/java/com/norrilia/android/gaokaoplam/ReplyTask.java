/*
 * TopicTask subclass that differs only by passing the reply endpoint, built on the shared service
 * base URL; all other behaviour comes from TopicTask.
 */
package com.norrilia.android.gaokaoplam;

import com.norrilia.android.plam.app.Consts;

import java.util.Map;

/**
 * 回复一条话题（表单：secKey、reply.user.id、reply.topic.id、reply.content）；与发布话题一样，
 * 成功后以 RESULT_OK 关闭回复页
 */
class ReplyTask extends TopicTask {

	ReplyTask(BaseUI ui, Map<String, String> params) {
		super(ui, params, Consts.URL.SERVICE + "api/comment/reply.do");
	}
}
