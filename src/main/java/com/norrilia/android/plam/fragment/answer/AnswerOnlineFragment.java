/*
 * Reuses AnswerSearchFragment's paged list for fid 0 posts and opens them through the activity
 * with request code 200, so the result goes to the activity rather than this fragment.
 */
package com.norrilia.android.plam.fragment.answer;

import android.content.Intent;

import com.norrilia.android.gaokaoplam.QyAnswerActivity;
import com.norrilia.android.plam.bean.SupportItem;

/**
 * 疑难解惑：用户的提问（fid 0）；点一条打开答疑页（请求码 200），回来后从第一页刷新（回复可能变了）
 */
public class AnswerOnlineFragment extends AnswerSearchFragment {

	@Override
	String fid() {
		return "0";
	}

	@Override
	void open(SupportItem item, int position) {
		Intent intent = new Intent(getActivity(), QyAnswerActivity.class);
		intent.putExtra("id", item.id);
		intent.putExtra("tag", 1);
		intent.putExtra("data", item);
		getActivity().startActivityForResult(intent, 200);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Back to page 1 so the reply replaces the list instead of being appended.
		page = 1;
		load();
	}
}
