/*
 * Gson type for the group notice list answer, an ActionResult of GroupNotice; the ui argument is
 * not used.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.GroupNotice;

/**
 * 班级公告列表的解析类型
 */
class GroupNoticeListType extends TypeToken<ActionResult<GroupNotice>> {

	GroupNoticeListType(GroupNoticeUI ui) {
	}
}
