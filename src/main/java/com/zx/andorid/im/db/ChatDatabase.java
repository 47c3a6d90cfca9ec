package com.zx.andorid.im.db;

/**
 * 聊天记录的存储
 */
public interface ChatDatabase {
}
