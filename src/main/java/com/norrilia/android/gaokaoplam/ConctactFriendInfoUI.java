/*
 * Shows one user's profile and offers add-friend, chat, delete and group actions. The id to load
 * depends on the entry path: with the group.item.data flag it is the Contact's id and the manager
 * data come from the intent, otherwise it is the Contact's uid. LoadFriendInfoTask fetches the
 * profile and showFriendInfo switches the bottom controls by friendship status. In the group case
 * a more button opens an ActionMenu that registers this activity as its listener, so its clicks
 * come back to onClick(View) and are dispatched by view id.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.view.ActionMenu;
import com.wl.android.framework.util.DensityUtils;
import com.zx.andorid.chat.model.Contact;

import java.util.Map;

public class ConctactFriendInfoUI extends BaseUI   {
 
	Contact friend;

	private TextView projectView;

	private TextView schoolView;

	private TextView signatureView;

	private TextView languageView;

	private EditText remarkInput;

	private Button addFriendButton;
 
	/**
	 * Id that every request on this screen sends, except delete, which uses friend.uid.
	 */
	String targetId;
	boolean fromGroup;
	/**
	 * Stays empty outside the group path, so the equals call in clickRight has a string to work
	 * on.
	 */
	String managerId = "";
	private Button deleteButton;
	boolean isManager = false;
	/**
	 * Created on the first tap and reused, so the menu mode is fixed by the state at that moment.
	 */
	ActionMenu actionMenu = null;
	long lastClickTime = 0l;
	@Override
	public void clickRight(View v) {
		if(actionMenu  == null){
			// Mode 1 when the current user is the group manager, 2 when the caller flagged
			// isManager, otherwise 3; only the third is given managerId instead of friend.manager.
			if(managerId.equals(PlamApp.getInstance().getPreference("user.id")))
				actionMenu  = new ActionMenu(this, 1, friend.manager   );
			else if(isManager )
				actionMenu  = new ActionMenu(this, 2, friend.manager   );
			else
				actionMenu  = new ActionMenu(this, 3, managerId   );
			actionMenu .setOnClickListener(this);
		}
		actionMenu .show();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		long now = System.currentTimeMillis();
		if ((now - lastClickTime) >= 360) {
			lastClickTime = now;
			// The type extra defaults to 0, which sends a friend request; any other value just
			// closes the screen.
			if (this.addFriendButton == v)
				if(getIntent().getIntExtra("type", 0) == 0)
				sendFriendRequest();
				else finish();
			else if(deleteButton == v)
				new DeleteFriendTask(this).execute(friend.uid);
			else
			switch (v.getId()) {
			case R.id.addfriend:
				sendFriendRequest();
				break;
			case R.id.exitgroup:
				new QuitGroupTask(this ).execute(friend.gid,this.targetId);
				break;
			case R.id.setmanager:
				// Toggles the flag: a member whose manager is "1" is sent "0", anyone else "1".
				new SetManagerTask(this ).execute(this.targetId,friend.gid,"1".equals(friend.manager)?"0":"1");
				break;
			}
		}
	}
	
	void sendFriendRequest(){
		String remark = remarkInput.getText().toString();
		// Sends the target id, the Contact's name and the typed remark, in that order.
		new AddFriendTask(this).execute(this.targetId,friend.name,remark);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_friend_info);
		setTitle("");

		// Must run before the intent handling below and before showFriendInfo, which use these
		// fields.
		bindViews();

		friend = (Contact) getIntent().getSerializableExtra("item.data");
		fromGroup = getIntent().getBooleanExtra("group.item.data", false);
		if(fromGroup){
			targetId = friend.id  ;
			managerId = getIntent().getStringExtra("manager.data");
			isManager = getIntent().getBooleanExtra("isManager", false);
			findViewById(R.id.bottom).setVisibility(View.GONE);
			// The more button appears only when the profile is neither the current user nor the
			// group manager.
			if(!PlamApp.getInstance().getPreference("user.id").equals(this.targetId) && !managerId.equals(this.targetId) ) {
				rightButton.setImageResource(R.drawable.icon_more_white);
				rightButton.setVisibility(View.VISIBLE);
			}
		}else
			targetId = friend.uid;
		new LoadFriendInfoTask(this ).execute(targetId);
	}

	public void bindViews() {
		projectView = (TextView) findViewById(R.id.ui_friend_info_km);

		schoolView = (TextView) findViewById(R.id.ui_friend_info_xx);

		signatureView = (TextView) findViewById(R.id.ui_friend_info_qm);

		languageView = (TextView) findViewById(R.id.ui_friend_info_yz);

		remarkInput = (EditText) findViewById(R.id.ui_friend_info_bz);

		addFriendButton = (Button) findViewById(R.id.ui_friend_info_friend);

		deleteButton =  (Button) findViewById(R.id.ui_friend_info_del);
	}

	public void showFriendInfo(Map<String, String> map) {
		signatureView.setText(  map.get("signature"));
		// Project "5" picks the first label; any other value, null included, gives the second.
		projectView.setText("5".equals(map.get("project")) ? "理科" : "文科");

		schoolView.setText( map.get("schoolName"));

		languageView.setText( map.get("language") );

		// The name becomes the title; sex "0" picks the women icon below and anything else the men
		// icon.
		titleView.setText(  map.get("name"));
		((ImageView) findViewById(R.id.ui_friend_sex))
				.setImageResource("0".equals(map.get("sex")) ? R.drawable.icon_sex_women
						: R.drawable.icon_sex_men);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 42))).build();

		ImageView mHeader = (ImageView) findViewById(R.id.ui_friend_tx);

		ImageView bg = (ImageView) findViewById(R.id.bg);

		ImageLoader.getInstance().displayImage(map.get("headpic"), mHeader, options);
		// The same head picture fills the background without rounding options.
		ImageLoader.getInstance().displayImage(map.get("headpic"), bg  );

		// Status "0" shows the chat label and delete button and hides the remark field; any other
		// status does the reverse, leaving the button text from the layout.
		if ("0".equals(map.get("status"))) {
			// 已是好友时可聊天和删除
			findViewById(R.id.remark).setVisibility(View.GONE);

			addFriendButton.setText("和ta聊天");
			
			findViewById(R.id.line).setVisibility(View.VISIBLE);
			
			findViewById(R.id.ui_friend_info_del).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.remark).setVisibility(View.VISIBLE);
			
			findViewById(R.id.line).setVisibility(View.GONE);
			
			findViewById(R.id.ui_friend_info_del).setVisibility(View.GONE);
		}
	}
}
