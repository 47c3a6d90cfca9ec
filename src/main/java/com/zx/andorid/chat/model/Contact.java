package com.zx.andorid.chat.model;

import java.io.Serializable;

/**
 * 联系人：好友（uid）或群组（gid）
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String gid;
	public String name;
	public String nick;
	public String headpic;
	/** 班级成员的用户 id */
	public String id;
	/** 班级成员是否管理员："1" 是 */
	public String manager;
}
