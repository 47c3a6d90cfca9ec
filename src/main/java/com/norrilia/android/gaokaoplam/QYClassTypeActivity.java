/*
 * Offers three fixed class types and returns the tapped one to the calling screen. onCreate shows
 * the stored address, wires the edit button and list, then calls loadTypes to fill the list.
 * onItemClick turns the tapped row into a type code and finishes with result code 3.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.android.plam.adapter.ClassTypeAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ClassTypeItem;

import java.util.ArrayList;

public class QYClassTypeActivity extends BaseUI implements AdapterView.OnItemClickListener {
	
	private TextView addressText;
	private ImageButton editAddressButton;
	private ListView typeListView;
	private ClassTypeAdapter typeAdapter;
	private ArrayList<ClassTypeItem> typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qy_class_type);
		setTitle("青云专家");
		
		typeList = new ArrayList<ClassTypeItem>();
		addressText = (TextView) findViewById(R.id.show_address);
		editAddressButton = (ImageButton) findViewById(R.id.edite_address);
		String address = PlamApp.getInstance().getPreference("p.address");
		// The stored "p.address" preference is shown as-is; when none is stored the header reads
		// 重新定位 instead.
		addressText.setText(address==null?"重新定位":address);
		editAddressButton.setOnClickListener(new EditAddressClickListener(this));
		typeListView = (ListView) findViewById(R.id.select_types);
		typeListView.setOnItemClickListener(this);
		loadTypes();
	}
	
	
	/**
	 * The codes "1" to "3" must stay in list order, because onItemClick derives the code from the
	 * row position rather than reading it from the item.
	 */
	private void loadTypes(){
		typeList.add(new ClassTypeItem("线上", "1"));
		typeList.add(new ClassTypeItem("线下", "2"));
		typeList.add(new ClassTypeItem("一对一", "3"));
		typeAdapter = new ClassTypeAdapter(QYClassTypeActivity.this, typeList);
		typeListView.setAdapter(typeAdapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = getIntent();
		// The code is position+1. For example, tapping 一对一 at position 2 sends "3".
		intent.putExtra("type", String.valueOf(position+1));
		// The launching intent is returned with "type" added. The caller sees result code 3, not
		// RESULT_OK.
		setResult(3, intent);
		finish();
	}
}
