/*
 * Lists a group's members, lets the user invite more and opens a member's profile on tap. onCreate
 * fetches the member list with HttpUtils on a plain thread and parses it with Gson into an
 * ActionResult. Back on the UI thread it fills the adapter and sets isManager when the current
 * user's row is marked as manager. The tap and invite handlers then pass the adapter's items, the
 * group id and isManager on to the next screen.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norrilia.android.plam.adapter.GroupUserAdapter;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.wl.android.framework.app.App;
import com.wl.android.framework.net.HttpUtils;
import com.wl.android.framework.http.KeyValuePair;
import com.zx.andorid.chat.model.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员
 */
public class GroupUsersUI extends BaseUI implements AdapterView.OnItemClickListener
{
	private ListView	listView;
	GroupUserAdapter		adapter;
	Contact										groupItem;
	
	//是否是班主任
	boolean isManager = false;
	
	
	@Override
	public void clickRight(View view)
	{
		// Passes the current members as "users", can.return as false, and every extra this screen
		// was started with.
		Intent intent = new Intent(this,ContactsGroupInviteUI.class);
		intent.putExtra("can.return", false);
		intent.putExtra("users",(Serializable) adapter.getItems());
		intent.putExtras(getIntent());
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_group_users);
		setTitle("班级成员");
		subRightButton.setText("邀请");
		subRightButton.setVisibility(View.VISIBLE);
		// The same theme colour is applied to the right button and to the title.
		int color = getResources().getColor(R.color.color_subject);
		subRightButton.setTextColor(color);
		titleView.setTextColor(color);
		listView = (ListView) findViewById(R.id.list);
		groupItem = (Contact) getIntent().getSerializableExtra("item.data");
		adapter = new GroupUserAdapter(this, DateFormats.userListOptions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		final List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		// This member list is loaded on a worker thread started in onCreate, and shown on the main
		// thread. onResume starts a second load through GroupUsersLoadTask.
		list.add(new KeyValuePair("id", groupItem.gid));
		// The member request carries the group id and the stored user id.
		list.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
		new Thread()
		{
			@Override
			public void run()
			{
				ActionResult actionResult = null;
				try
				{
					String json = HttpUtils.request("https://api.school-app.example:9443/chat/group/group_list_users", list);
					actionResult = new Gson().fromJson(json, DateFormats.actionResultType);
				}
				catch (Exception e1)
				{
				}
				final ActionResult result = actionResult;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Any exception leaves result null. A failed request or a status other than
						// 200 leaves the list empty and isManager false, and says so.
						if (result != null && result.getStatus() == 200)
						{
							List<Contact> users = result.getList();
							adapter.setItems(users);
							String uid =  PlamApp.getInstance().getPreference("user.id");
							// 判断是否为是管理员
							for (Contact contact : users)
							{
								
								// Only a row whose manager field is "1" and whose id equals the
								// stored user id counts. The loop stops at that first match, and
								// nothing here sets isManager back to false.
								if ("1".equals(contact.manager) && uid.equals(contact.id))
								{
									isManager = true;
									break;
								}
							}
						}
						else
							App.showToast("网络错误，请稍后再试");
					}
				});
			}
		}.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{	
		Intent intent = new Intent();
		intent.setClass(this, ConctactFriendInfoUI.class);
		
		// Position is used directly as the adapter index, with no offset, because this is a plain
		// ListView.
		Contact item = adapter.getItem(position);
		// Writes the group id into the adapter's own item before it is sent, so the profile screen
		// receives it with the member.
		item.gid = groupItem.gid;
		intent.putExtra("item.data", adapter.getItem(position));
		intent.putExtra("group.item.data", true);
		intent.putExtra("isManager", isManager);
		// The id of the adapter's first row is sent as manager.data.
		intent.putExtra("manager.data", adapter.getItem(0).id);
		startActivity(intent);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		new GroupUsersLoadTask(this).execute(groupItem.gid,PlamApp.getInstance().getPreference("user.id"));
	}
}
