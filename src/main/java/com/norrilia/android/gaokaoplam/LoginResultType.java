/*
 * Type token subclass that captures AjaxResult of UserInfo so Gson can parse login replies.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.bean.UserInfo;

/**
 * 登录返回的类型：成功与否、提示和用户信息
 */
class LoginResultType extends TypeToken<AjaxResult<UserInfo>> {

	LoginResultType(LoginUI ui) {
	}
}
