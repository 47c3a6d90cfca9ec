package com.zx.andorid.chat.model;

import java.io.Serializable;

/**
 * 联系人：好友（uid）或群组（gid）
 */
public class Contact implements Serializable {

	/**
	 * Keep at 1; changing it makes contacts serialized earlier unreadable.
	 */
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
	/** 验证消息的类型："1" 好友请求，"0" 申请入群，"2" 入群邀请 */
	public String vtype;
	/** 验证消息的附言 */
	public String remark;
	/** 验证消息所涉班级的名称 */
	public String gname;
}
