package com.wl.android.framework.cache.dao;

import com.wl.android.framework.cache.model.CMPCoreFile;
import com.wl.android.framework.db.dao.BaseDao;

/**
 * 文件信息数据操作接口
 */
public interface ICMPCoreFileDao extends BaseDao<CMPCoreFile> {
}
