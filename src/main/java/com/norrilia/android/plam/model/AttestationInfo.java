/*
 * Holds a user's submitted verification as one Page per verification page, each with its review
 * state, entered name and number, and image addresses. page(n) scans the list and returns the
 * first entry for page n, or null when the list is null or has no match.
 */
package com.norrilia.android.plam.model;

import java.util.List;

/**
 * 用户已提交的认证：每页（1 身份、2 教师、3 学历、4 专业）的状态、填写的内容和照片地址
 */
public class AttestationInfo {

	public static class Page {
		public int page;
		/** 0 审核中、1 已通过、2 未通过 */
		public int state;
		public String name;
		public String number;
		public List<String> images;
	}

	public int status;
	public String msg;
	public List<Page> list;

	public Page page(int page) {
		if (list != null)
			for (Page p : list)
				if (p.page == page)
					return p;
		return null;
	}
}
