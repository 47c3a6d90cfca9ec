/*
 * Shows a group's notices in a pull-to-refresh list, eight per page, and opens a notice's details
 * on tap. onCreate reads the group from the "item.data" extra and fills params with page, size and
 * gid. onResume and each refresh reset or advance page, then call showProgress, which starts a
 * GroupNoticeLoadTask with this activity. The "isPub" extra decides whether the publish button
 * appears, and that button opens GroupNoticeAddUI with the same extras.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.GroupNoticeAdapter;
import com.norrilia.android.plam.bean.GroupNotice;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zx.andorid.chat.model.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级公告
 */
public class GroupNoticeUI extends BaseUI implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{
	PullToRefreshListView listView;
	
	boolean												hasMore	= false;
	int													page	= 1;
	int													pageSize	= 8;
	protected Handler							handler	= new Handler();
	Type													listType	= new GroupNoticeListType(this).getType();
	List<KeyValuePair> params = new ArrayList<KeyValuePair>();
	Gson gson = new Gson();
	Contact groupItem;
	GroupNoticeAdapter	adapter;
	
	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView)
	{
		// A shown footer means the user pulled up for more, and page advances by one only while
		// hasMore is set.
		if (refreshView.isFooterShown())
		{
			if (hasMore)
			{
				page++;
				showProgress();
			}
			else
			{
				// With nothing more to load, the indicator is still closed after 600 ms so it does
				// not stay spinning.
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						refreshView.onRefreshComplete();
					}
				}, 600);
			}
		}
		else
		{
			// On a pull-down, the header is stamped with the current date and time and loading
			// restarts from page 1.
			String label = DateUtils.formatDateTime(App.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}
	
	@Override
	public void clickRight(View view)
	{
		startActivity(new Intent(this, GroupNoticeAddUI.class).putExtras(getIntent()));
	}
	
	@Override
	public void showProgress()
	{
		super.showProgress();
		// Every call starts a new task, and nothing here cancels an earlier one.
		new GroupNoticeLoadTask(this).execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_notice);
		setTitle("班级公告");
		groupItem = (Contact) getIntent().getSerializableExtra("item.data");
		//是否班主任
		boolean isPub = getIntent().getBooleanExtra("isPub", false);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// Pulling starts disabled.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.onRefreshComplete();
		listView.setEmptyText("本班级暂无公告");
		// Holds page, size and gid in that order, with the values captured as strings at this
		// point.
		params.add(new KeyValuePair("page", String.valueOf(page)));
		params.add(new KeyValuePair("size", String.valueOf(pageSize)));
		
		params.add(new KeyValuePair("gid", groupItem.gid));
		adapter = new GroupNoticeAdapter(this, new ArrayList<GroupNotice>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (isPub)
		{
			subRightButton.setText("发布");
			subRightButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list position is one higher than the adapter index here, so tapped position 1 opens
		// item 0.
		GroupNotice item = adapter.getItem(position - 1);
		Intent intent = new Intent(this, GroupNoticeInfoUI.class);
		intent.putExtra("item.data", item);
		startActivity(intent);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so this is both the first load and the reload
		// when the user comes back from another screen.
		page = 1;
		showProgress();
	}
	
}
