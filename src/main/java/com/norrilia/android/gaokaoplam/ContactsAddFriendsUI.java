/*
 * Searches for users or groups and opens the matching profile or join screen. The radio tabs
 * choose searchType and searchUrl, and the keyboard search action writes the keyword into the
 * shared searchParams and calls showProgress, which starts a SearchTask and keeps it so onDestroy
 * can cancel it. Results are shown through SearchAdapter over the results list; tapping a row or
 * its button passes the Contact to ConctactFriendInfoUI for users or ConctactAddGroupUI for
 * groups. Pull-up paging uses page and hasMore, though the list's pull mode starts disabled.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.ButtonClickListener;
import com.norrilia.android.plam.adapter.SearchAdapter;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zx.andorid.chat.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsAddFriendsUI extends BaseUI implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener,PullToRefreshBase.OnRefreshListener<ListView>,ButtonClickListener  {

	private List<Contact> results = new ArrayList<Contact>();

	/**
	 * Static, so it is shared by every instance; entries are page, size, uid, name, and index 3
	 * holds the keyword.
	 */
	static List<KeyValuePair> searchParams = new ArrayList<KeyValuePair>(); 

	SearchAdapter adapter;

	RadioGroup tabGroup;

	EditText searchInput;

	PullToRefreshListView listView;

	/**
	 * Last submitted keyword; submitting the same text again makes no request.
	 */
	private String lastKeyword = null;

	/**
	 * 0 for user search, 1 for group search; it also picks the screen a tapped result opens.
	 */
	int searchType = 0;

	String searchUrl = "https://api.service.example:9443/chat/friend/search";

	/**
	 * Kept so onDestroy can cancel the most recent search.
	 */
	SearchTask searchTask;

	boolean hasMore = false;
	int page = 1;
	int pageSize = 10;
	Gson gson = new Gson();
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(refreshView.isFooterShown()){
			if(hasMore){
				page++;
				showProgress();
			}else{
				// No more pages, so no request; the runnable is posted 600 ms later.
				handler.postDelayed(new RefreshRunnable(this), 600);
			}
			
		}else{
			String label = DateUtils.formatDateTime(App.getContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}
	
	/**
	 * Created with the activity, so it posts to the looper of the thread that builds it.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_contacts_add_friends);
		setTitle("搜索");
		titleView.setTextColor(getResources().getColor(R.color.color_subject));
		searchInput = (EditText) findViewById(R.id.etSearch);
		searchInput.setOnEditorActionListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// 上下拉时监听
		listView.setOnRefreshListener(this);
		
		// (false, true) addresses the footer layout only, the one used for loading more.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// Pull gestures are off from the start.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(this);
		listView.onRefreshComplete();
		listView.setEmptyText("请输入关键字来查询同学或班级");
		listView.setShowIndicator(true);

		tabGroup = (RadioGroup) findViewById(R.id.rg_gp);
		tabGroup.setOnCheckedChangeListener(this);

		adapter = new SearchAdapter(this, results);
		adapter.button_text=4;
		adapter.setButtonClickListener(this);
		listView.setAdapter(adapter);
		// Overrides the setShowIndicator(true) call above.
		listView.setShowIndicator(false);

		// Empties the static list before rebuilding it, so a later screen does not append a second
		// set and index 3 still points at name.
		searchParams.removeAll(searchParams);

		searchParams.add(new KeyValuePair("page", String.valueOf(page)));
		searchParams.add(new KeyValuePair("size", String.valueOf(pageSize)));
		searchParams.add(new KeyValuePair("uid",
				PlamApp.getInstance().getPreference("user.id")));
		searchParams.add(new KeyValuePair("name", ""));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs for the keyboard search action or an Enter key; event can be null for editor
		// actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			String name = v.getText().toString();

			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			// Errors from hiding the keyboard are swallowed so the search still runs.
			try {
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {}
			// Example: searching "abc" twice sends one request; after a tab switch lastKeyword is
			// "", so an empty search right away is skipped too.
			if (lastKeyword != null && lastKeyword.equals(name)) {
				return true;
			} else {
				lastKeyword = name;
			}

			searchParams.get(3).setValue(name);
			page = 1;
			showProgress();

			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (searchTask != null && !searchTask.isCancelled())
			searchTask.cancel(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = null;
		if (searchType == 0) {
			// 查看用户的信息
			data = new Intent(ContactsAddFriendsUI.this,
					ConctactFriendInfoUI.class);
		} else {
			// 加入群组的信息
			data = new Intent(ContactsAddFriendsUI.this, ConctactAddGroupUI.class);
		}
		// The inner ListView counts the header row the pull-to-refresh view adds, so the adapter
		// index is position minus one.
		data.putExtra("item.data", adapter.getItem(position - 1));
		
		startActivity(data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rg_gp_p:
			searchInput.setHint("输入手机号/昵称/所属学校");
			searchType = 0;
			searchUrl = "https://api.service.example:9443/chat/friend/search";
			break;
		case R.id.rg_gp_g:
			searchInput.setHint("输入班级名称");
			searchUrl = "https://api.service.example:9443/chat/group/search";
			searchType = 1;
			break;
		}

		// Clearing the field and resetting lastKeyword and page makes the next search start fresh
		// on the new tab.
		searchInput.setText("");

		lastKeyword = "";
		page = 1;
		adapter.setItems(results);
	}

	@Override
	public void showProgress() {
		// Starts a new task on each call; searchTask is replaced without cancelling one still
		// running.
		super.showProgress();
		searchTask = new SearchTask(this);
		searchTask.execute();
	}

	@Override
	public void btnClick(View v) {
		Intent intent = new Intent();

		// The Intent built above is replaced in both branches.
		if (searchType == 0) {
			// 查看用户的信息
			intent = new Intent(this, ConctactFriendInfoUI.class);
		} else {
			// 加入群组的信息
			intent = new Intent(this, ConctactAddGroupUI.class);
		}
		// The clicked button's tag is cast to the row's Contact.
		intent.putExtra("item.data", (Contact) v.getTag());
		startActivity(intent  );
	}
}
