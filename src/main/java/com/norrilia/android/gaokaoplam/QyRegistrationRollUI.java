/*
 * Inflates the list layout, sets the title, creates a RollAdapter and starts a RollLoadTask with
 * this activity as soon as the screen is created.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.widget.ListView;

import com.norrilia.android.plam.bean.RollItem;

import java.util.List;

/**
 * 签到规则页面
 */
public class QyRegistrationRollUI extends BaseUI{
	
	ListView listView;
	RollAdapter rollAdapter;
	List<RollItem> rules;
	
	/**
	 * Each call starts a new task. Earlier tasks are not kept or cancelled.
	 */
	private void loadRules(){
		new RollLoadTask(this).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_registrationroll);
		setTitle("使用规则");
		listView = (ListView)findViewById(R.id.listview);
		rollAdapter = new RollAdapter(this);
		loadRules();
	}

}
