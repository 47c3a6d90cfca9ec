/*
 * Lists pending friend and group verification requests in a pull-to-refresh list and sends accept
 * or reject answers for them. Pulling down resets page to 1, and pulling up advances it when
 * loadMoreEnabled is set. Both paths, like onCreate, reload through showProgress, which starts a
 * new ContactsLoadTask. Each row button reaches btnClick with its Contact as the view tag, and the
 * right button runs ClearVerificationTask.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.ButtonClickListener;
import com.norrilia.android.plam.adapter.ContactsAdapter;
import com.norrilia.android.plam.app.DateFormats;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zx.andorid.chat.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class VerificationUi extends BaseUI implements PullToRefreshBase.OnRefreshListener<ListView>, ButtonClickListener {
	PullToRefreshListView pullListView;
	ContactsAdapter adapter;
	ContactsLoadTask loadTask;
	boolean loadMoreEnabled = false;
	int page = 1;
	int pageSize = 10;
	Gson gson = new Gson();
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// When more loading is off, a footer pull only posts DelayedLoadRunnable after 600 ms, and
		// page does not change.
		if(refreshView.isFooterShown()) {
			if(loadMoreEnabled) {
				page++;
				showProgress();
			}
			else {
				handler.postDelayed(new DelayedLoadRunnable(this), 600);
			}
			
		} else {
			// Pull-down stamps the header with the current date and time, then reloads from page
			// 1.
			String label = DateUtils.formatDateTime(App.getApp(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);
			//下拉刷新
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}
	/**
	 * Static, so every instance shares one list. onCreate empties it and adds page and size before
	 * the first load.
	 */
	static List<KeyValuePair> requestParams = new ArrayList<KeyValuePair>();


	Handler handler = new Handler();

	@Override
	public void btnClick(View v) {
		Contact contact = (Contact) v.getTag();
		// vtype "1" runs FriendVerifyTask with the contact's uid, passing "0" for the join button
		// and "3" for any other button. vtype "0" and "2" run GroupVerifyTask with the gid and "2"
		// or "3", and "2" sends the logged-in user's id instead of the contact's. Any other vtype
		// does nothing and shows no loading dialog.
		if("1".equals(contact.vtype)) {
			
			showLoadingDialog();
			if(R.id.contacts_item_btn_join == v.getId()) {
				new FriendVerifyTask(this).execute(contact.uid, "0");
			}
			else {
				new FriendVerifyTask(this).execute(contact.uid, "3");
			}
		}
		else if("0".equals(contact.vtype)){
			showLoadingDialog();
			if(R.id.contacts_item_btn_join == v.getId()) {
				new GroupVerifyTask(this).execute(contact.uid, contact.gid, "2");
			}
			else {
				new GroupVerifyTask(this).execute(contact.uid, contact.gid, "3");
			}
		}
		else if("2".equals(contact.vtype)){
			showLoadingDialog();
			if(R.id.contacts_item_btn_join == v.getId()) {
				new GroupVerifyTask(this).execute(App.getApp().getPreference("user.id"), contact.gid, "2");
			}
			else {
				new GroupVerifyTask(this).execute(App.getApp().getPreference("user.id"), contact.gid, "3");
			}
		} 
	}
	
	

	@Override
	public void clickRight(View v) {
		new ClearVerificationTask(this).execute();
		
	}
	
	@Override
	public void showProgress() {
		// Each call replaces loadTask, so onDestroy cancels only the latest task.
		loadTask = new ContactsLoadTask(this);
		loadTask.execute();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_verification);
		setTitle("好友验证");
		subRightButton.setVisibility(View.VISIBLE);
		subRightButton.setText("清空");
		pullListView = (PullToRefreshListView) findViewById(R.id.f_contacts_listView);
		pullListView.setOnRefreshListener(this);
		pullListView.onRefreshComplete();
		pullListView.setEmptyText("暂无验证消息");
		adapter = new ContactsAdapter(this, new ArrayList<Contact>());
		adapter.setOnButtonClickListener(this);
		pullListView.setAdapter(adapter);
		
		// page is still 1 here, so the first load lists page 1 with a size of 10.
		requestParams.removeAll(requestParams);
		requestParams.add(new KeyValuePair("page", String.valueOf(page)));
		requestParams.add(new KeyValuePair("size", String.valueOf(pageSize)));
		showProgress();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}
	
}
