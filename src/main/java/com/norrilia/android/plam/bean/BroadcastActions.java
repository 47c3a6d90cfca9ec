package com.norrilia.android.plam.bean;

/**
 * 应用内广播的 action
 */
public class BroadcastActions {

	/** 从登录页登录成功返回 */
	public static final String loginBack = "com.norrilia.android.plam.LOGIN_BACK";
}
