/*
 * Row model for table "_tf": BaseDaoImpl and FrameworkDBHelper read its content field, and the
 * fields inherited from Base, through @Column.
 */
package com.wl.android.framework.cache.model;

import com.wl.android.framework.db.Base;
import com.wl.android.framework.db.annotation.Column;
import com.wl.android.framework.db.annotation.Table;

/**
 * 缓存的请求结果：remoteId 为请求地址，content 为返回的内容
 */
@Table(name = "_tf")
public class CMPCoreFile extends Base {

	private static final long serialVersionUID = 1L;

	@Column(name = "content")
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
