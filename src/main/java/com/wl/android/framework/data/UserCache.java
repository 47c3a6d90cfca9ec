/*
 * Static, process-wide member map shared by every screen.
 */
package com.wl.android.framework.data;

import com.zx.andorid.chat.model.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * 概述：当前打开的班级的成员，以用户 id 为键
 */
public class UserCache {

	public static final Map<String, Contact> groupMembers = new HashMap<String, Contact>();
}
