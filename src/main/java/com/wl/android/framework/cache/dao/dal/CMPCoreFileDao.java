/*
 * DAO for CMPCoreFile rows that gets its operations from BaseDaoImpl, on a new CacheDBHelper built
 * each time it is constructed.
 */
package com.wl.android.framework.cache.dao.dal;

import android.content.Context;

import com.wl.android.framework.cache.CacheDBHelper;
import com.wl.android.framework.cache.dao.ICMPCoreFileDao;
import com.wl.android.framework.cache.model.CMPCoreFile;
import com.wl.android.framework.db.dao.impl.BaseDaoImpl;

/**
 * 文件信息数据操作
 */
public class CMPCoreFileDao extends BaseDaoImpl<CMPCoreFile> implements
		ICMPCoreFileDao {
	public CMPCoreFileDao(Context context) {
		super(new CacheDBHelper(context));
	}
}
