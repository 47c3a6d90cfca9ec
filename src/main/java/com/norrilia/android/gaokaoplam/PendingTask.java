package com.norrilia.android.gaokaoplam;

/**
 * 资讯详情页上等着执行的一件事
 */
class PendingTask {
}
