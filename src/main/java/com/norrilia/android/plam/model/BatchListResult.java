/*
 * Reply of the batch-list request: a status code and the batches.
 */
package com.norrilia.android.plam.model;

import java.util.List;

/**
 * 批次列表接口的返回
 */
public class BatchListResult {

	public int status;
	public List<BatchItem> list;
}
