/*
 * Lists the shared friends list with selectable rows and runs in one of two modes, chosen by the
 * can.return extra, which defaults to true. In return mode the incoming contact map is
 * preselected, and the invite button sends the adapter's selection back as the result. Otherwise
 * the group from item.data is read, and the button runs CreateGroupTask with its gid. Friends load
 * through LoadFriendsTask, which onDestroy cancels if it is still running.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.SearchAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zx.andorid.chat.model.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsGroupInviteUI extends BaseUI {

	private PullToRefreshListView listView;
	SearchAdapter adapter;
	/**
	 * Starts with the current user's id under uid, read from the app config.
	 */
	List<KeyValuePair> selectedList = new ArrayList<KeyValuePair>();
	Contact groupItem;
	LoadFriendsTask loadTask;

	@Override
	public void clickRight(View v) {
		// Reads the same extra with the same default as onCreate, because groupItem is set only in
		// the other branch.
		if (getIntent().getBooleanExtra("can.return",true)) {
			Map<String, Contact> map = adapter.getSelected();
			Intent i = new Intent();
			i.putExtra("m.cm", (Serializable) map);
			setResult(Activity.RESULT_OK, i);
			finish();
		} else
			new CreateGroupTask(this).execute(groupItem.gid);
	}

	
	@Override
	public void showProgress() {
		// The task is kept in a field so onDestroy can cancel it.
		loadTask = new LoadFriendsTask(this);
		loadTask.execute();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_contacts_group_invite);
		setTitle("邀请同学");
		titleView.setTextColor(getResources()
				.getColor(R.color.color_subject));
		subRightButton.setVisibility(View.VISIBLE);
		subRightButton.setText("邀请");
		selectedList.add(new KeyValuePair("uid", App.getConfig().getString("user.id", "")));

		listView = (PullToRefreshListView) findViewById(R.id.contacts_invite_list);
		// Pull to refresh is off, so loading runs only from showProgress.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new SearchAdapter(this,
				PlamApp.friends);
		if (getIntent().getBooleanExtra("can.return",true)) {
			Map<String, Contact> map = (Map<String, Contact>) getIntent()
					.getSerializableExtra("m.cm");
			adapter.setSelected(map);
		} else {
			groupItem = (Contact) getIntent().getSerializableExtra("item.data");
		}
		adapter.setType(3);
		listView.setAdapter(adapter);
		showProgress();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != loadTask && !loadTask.isCancelled())
			loadTask.cancel(true);
	}

}
