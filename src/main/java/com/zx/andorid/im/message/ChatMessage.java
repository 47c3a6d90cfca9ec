/*
 * One chat message, kept as a database row and exchanged with the server as JSON. Each of the
 * seven annotated fields maps to one column, and every field except status is exposed to JSON, so
 * read state never leaves the device.
 */
package com.zx.andorid.im.message;

import com.google.gson.annotations.Expose;
import com.wl.android.framework.db.Base;
import com.wl.android.framework.db.annotation.Column;
import com.wl.android.framework.db.annotation.Table;

/**
 * 一条聊天消息，保存在表 _mc 中；JSON 中只有带 @Expose 的字段
 */
@Table(name = "_mc")
public class ChatMessage extends Base {

	private static final long serialVersionUID = 1L;

	/** 0 单聊（rid 为好友 uid），1 群聊（rid 为群 gid） */
	@Column(name = "ctype")
	@Expose
	private int ctype;

	/** 发送者 uid */
	@Column(name = "sid")
	@Expose
	private Integer sid;

	/** 接收者 uid 或 gid */
	@Column(name = "rid")
	@Expose
	private Integer rid;

	/** 0 文字，1 图片，2 视频，3 语音，4 文件；图片、语音、文件的内容为上传后的地址 */
	@Column(name = "stype")
	@Expose
	private int stype;

	@Column(name = "message")
	@Expose
	private String message;

	/**
	 * Held as a long in the time column; this class does not fix its unit.
	 */
	@Column(name = "time")
	@Expose
	private long time;

	/** 本地状态：0 未读，1 已读 */
	@Column(name = "status")
	private int status;

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	/**
	 * Returns null when no sender was set, and unboxing that null into an int would throw.
	 */
	public Integer getSid() {
		return sid;
	}

	public void setSid(Integer sid) {
		this.sid = sid;
	}

	public Integer getRid() {
		return rid;
	}

	public void setRid(Integer rid) {
		this.rid = rid;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
