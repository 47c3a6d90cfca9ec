/*
 * Shows the shared friends list read-only and opens a chat with the tapped contact.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.SearchAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.zx.andorid.chat.model.Contact;

public class ContactsUI extends BaseUI implements AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_contacts_group_invite);
		setTitle("同学");
		listView = (PullToRefreshListView) findViewById(R.id.contacts_invite_list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(this);
		adapter = new SearchAdapter(this, PlamApp.friends);
		// Selection is turned off because rows here only open chats.
		adapter.selectable = false;
		adapter.setType(3);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position from the pull-to-refresh list counts its header row, so the adapter index
		// is one less.
		Contact item = adapter.getItem(position-1);
		Intent i = new Intent(this, ChatUI.class);
		// ChatUI receives ContactsType 0 and the contact under item.data.
		i.putExtra("ContactsType", 0);
		i.putExtra("item.data", item);
		startActivity(i);
	}

}
