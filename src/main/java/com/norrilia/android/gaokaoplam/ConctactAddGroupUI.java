/*
 * Shows a group and lets the current user ask to join it. onCreate reads the group Contact from
 * item.data and starts LoadGroupTask with its gid and the stored user.id; showGroupInfo then fills
 * the screen from the returned map and member list. The join button gets a listener only when the
 * map has no status, and confirming the dialog sends the typed reason through JoinGroupTask.
 * bindViews must have run before showGroupInfo or the confirm callback, since both use the views
 * it looks up.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.util.DensityUtils;
import com.zx.andorid.chat.model.Contact;

import java.util.List;
import java.util.Map;

public class ConctactAddGroupUI extends BaseUI implements DialogInterface.OnClickListener{
 
	Contact group;

	private TextView nameView;

	private TextView signatureView;

	private EditText reasonInput;

	Button joinButton;
	long lastClickTime = 0l;
	Gson gson = new Gson();
	@Override
	public void onClick(View v) {
		super.onClick(v);
		long now = System.currentTimeMillis();
		if ((now - lastClickTime) >= 360) {
			lastClickTime = now;
			// The two checks are independent ifs; the member list screen receives every extra of
			// this one.
			if(R.id.btn_moreusers == v.getId()){
				Intent intent = new Intent(this,GroupUsersUI.class);
				intent.putExtras(getIntent());
				startActivity(intent );
			}
			// Here confirm is the positive button and carries this listener; cancel has none, so
			// onClick(DialogInterface) means confirm.
			if(this.joinButton == v)
			new AlertDialog.Builder(this)
			.setTitle("系统提示").setMessage("确定加入该群？").setNegativeButton("取消", null)
			.setPositiveButton("确认", this).create().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_friend_addgroap);
		setTitle("加入群组");

		titleView.setTextColor(-1936545);

		group = (Contact) getIntent().getSerializableExtra("item.data");

		joinButton = (Button) findViewById(R.id.login);

		findViewById(R.id.btn_moreusers).setOnClickListener(this);
 
		new LoadGroupTask(this).execute(group.gid,PlamApp.getInstance().getPreference("user.id"));
	}

	public void showGroupInfo(Map<String, String> map, List<Contact> users) {
		// Any status value at all hides the join button and locks the reason field.
		if (map.get("status") == null)
			joinButton.setOnClickListener(this);
		else {
			joinButton.setVisibility(View.GONE);
			reasonInput.setEnabled(false);
		}

		nameView.setText(map.get("name"));
		signatureView.setText(  map.get("signature"));

		// Disk cache only; 72 dp rounding for the group header, after which options is rebuilt
		// with 48 dp for member avatars.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
			 
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 72))).build();

		ImageView headerView = (ImageView) findViewById(R.id.ui_friend_qtx);
		ImageLoader.getInstance().displayImage(map.get("headpic"), headerView, options);
		
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				 
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 48))).build();
		
		// Each member takes a 48 by 48 dp avatar followed by a 12 by 1 dp spacer view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dipToPx(this, 48 ) ,
				DensityUtils.dipToPx(this, 48 ) );

		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(DensityUtils.dipToPx(this, 12 ),
				DensityUtils.dipToPx(this, 1 ));

		ViewGroup userContainer = (ViewGroup) this.findViewById(R.id.users);

		int pos = 0;
		// With a null list the container is left as it was.
		if (users != null) {
			userContainer.removeAllViews();

			// 最多显示10个成员头像，头像之间插入间隔
			for (Contact contact : users) {
				// pos rises by two per member, so this check sees 0, 2, 4, 6, 8 and returns at 10:
				// at most five avatars are added.
				if(pos > 9 )
					return;
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(contact.headpic, iv,options);
				userContainer.addView(iv, pos++, params);
				userContainer.addView(new View(this), pos++, spacerParams);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The reason is read when confirming and may be an empty string.
		String reason = reasonInput.getText().toString();
		new JoinGroupTask(this).execute(reason);
	}
	
	public void bindViews() {
		nameView = (TextView) findViewById(R.id.ui_friend_info_qmp);

		signatureView = (TextView) findViewById(R.id.ui_friend_info_qjj);

		reasonInput = (EditText) findViewById(R.id.ui_friend_info_qjs);
	}
}
