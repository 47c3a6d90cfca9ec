/*
 * A search form for school results with three tabs: r1, r2 and r3 set typeId to "1", "2" and "3".
 * Selector rows are sent to a SelectListener, and the chosen values come back through setItem,
 * which updates both a public field and its label. Unlike the professional form, a tab change
 * resets every field through reset and then relabels the prompt and the other row. Type "2" needs
 * no batch, and in that mode clicks on the batch row are dropped. One timestamp throttles submit,
 * reset and row clicks.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.DHistorySchoolListener;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.entity.ChooseItem;
import com.wl.android.framework.app.App;

public class ViewDSchool extends RelativeLayout implements View.OnClickListener{
	
	private TextView batchText;
	private TextView provinceText;
	private TextView yearText;
	private TextView otherText;
	private TextView numText;
	private TextView tipText;
	public String batchId="";
	public String provinceId="";
	public String yearId="2014";
	public String typeId="1";
	/**
	 * otherId starts at "1", and reset restores it to "1" whatever the type.
	 */
	public String otherId="1";
	public String scoreValue="";
	
	ViewGroup tabGroup;
	int selectedTabId=0;
	
	public SelectListener listener;
	private Context context;

	
	public ViewDSchool(Context context) {
		super(context);
		init(context);
	}
	public ViewDSchool(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ViewDSchool(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	private void init(Context context){
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_dschool, this, true);
		
		
		tabGroup = (ViewGroup)findViewById(R.id.rids);
		// All three tab children are wired. Their clicks fall through the first switch in onClick
		// and are handled as tab changes.
		for(int i=0;i<3;i++){
			tabGroup.getChildAt(i).setOnClickListener(this);
		}
		
		findViewById(R.id.ctimes).setOnClickListener(this);
		findViewById(R.id.cprovence).setOnClickListener(this);
		findViewById(R.id.cyear).setOnClickListener(this);
		findViewById(R.id.cother).setOnClickListener(this);
		findViewById(R.id.cpoint).setOnClickListener(this);
		findViewById(R.id.reset).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		batchText = (TextView) findViewById(R.id.vtiems);
		provinceText = (TextView) findViewById(R.id.vprovence);
		yearText = (TextView) findViewById(R.id.vyear);
		otherText = (TextView) findViewById(R.id.vother);
		numText = (TextView) findViewById(R.id.vnum);
		numText.setHint("点击输入");
		tipText = (TextView) findViewById(R.id.tpoint);		
	}
	
	/**
	 * The tab at index 1 holds a nested group with two TextViews, and both get coloured. The other
	 * tabs hold a single TextView as their first child.
	 */
	void updateTabs(){
		for(int i=0;i<3;i++){
			ViewGroup item = (ViewGroup)tabGroup.getChildAt(i);
			boolean isSelect = (item.getId()==selectedTabId);
			if(isSelect){
				item.getChildAt(0).setBackgroundResource(R.drawable.bg_dsp);
				if(i==1){
					((TextView)(((ViewGroup)item.getChildAt(0)).getChildAt(0))).setTextColor(0xffdb5440);
					((TextView)(((ViewGroup)item.getChildAt(0)).getChildAt(1))).setTextColor(0xffdb5440);
				}else{
					((TextView)item.getChildAt(0)).setTextColor(0xffdb5440);
				}
			}else{
				item.getChildAt(0).setBackgroundResource(0);
				if(i==1){
					((TextView)(((ViewGroup)item.getChildAt(0)).getChildAt(0))).setTextColor(0xffB8B8B8);
					((TextView)(((ViewGroup)item.getChildAt(0)).getChildAt(1))).setTextColor(0xffB8B8B8);
				}else{
					((TextView)item.getChildAt(0)).setTextColor(0xffB8B8B8);
				}
			}
		}
	}
	
	/**
	 * Type codes: 1 batch, 2 province, 3 year, 4 other, 5 score. Any other type is ignored. For
	 * each one the item id is stored and its name is shown.
	 */
	public void setItem(int type,ChooseItem item){
		switch(type){
		case 1:
			batchId = item.id;
			batchText.setText(item.name);
			break;
		case 2:
			provinceId = item.id;
			provinceText.setText(item.name);
			break;
		case 3:
			yearId = item.id;
			yearText.setText(item.name);
			break;
		case 4:
			otherId = item.id;
			otherText.setText(item.name);
			break;
		case 5:
			scoreValue = item.id;
			numText.setText(item.name);
			break;
		}
	}
	
	public void setListener(SelectListener listener){
		this.listener = listener;
	}
	
	void reset(String defaultType){
		batchText.setText("");
		provinceText.setText("");
		yearText.setText("2014");
		// The label is built by indexing NUM_TYPES with the numeric typeId, so defaultType must
		// parse as an int within that array.
		otherText.setText("实录"+DHistorySchoolListener.NUM_TYPES[Integer.parseInt(defaultType)]);
		numText.setText("");
		
		batchId="";
		provinceId="";
		yearId="2014";
		this.typeId=defaultType;
		otherId="1";
		scoreValue="";
	}

	
	/**
	 * Shared throttle: an accepted click at 1000 ms makes any submit, reset or row click before
	 * 1600 ms return early. Tab clicks neither check nor update it.
	 */
	long lastClickTime = 0;
	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		switch (v.getId()) {
		case R.id.submit:
			if( (curTime-lastClickTime)<600 )return;
			lastClickTime = curTime;			
			// A batch is required unless typeId is "2". After that, scoreValue must be non-empty
			// before the listener's submit runs.
			if( "2".equals(typeId) || (batchId!=null && batchId.length()>0) ){
				if( scoreValue==null || scoreValue.length()<1 ){
					App.showToast("请输入纯数字的分数或位次");
					return;
				}
				if(listener!=null)listener.submit();
			}else{
				App.showToast("请选择一个批次");
			}
			return;
		case R.id.reset:
			if( (curTime-lastClickTime)<600 )return;
			lastClickTime = curTime;			
			reset(typeId);			
			return;
		case R.id.ctimes:
			// In rank mode a batch-row click returns here. Otherwise it falls through on purpose
			// into the shared row handling below.
			if("2".equals(typeId))return;
		case R.id.cprovence:
		case R.id.cyear:
		case R.id.cpoint:
		case R.id.cother:
			if( (curTime-lastClickTime)<600 )return;
			lastClickTime = curTime;
			// The listener gets the clicked row and returns a choice later through setItem.
			if(listener!=null)listener.onItemClick(v); 
			return;
		}
		if(selectedTabId==v.getId())return;
		selectedTabId = v.getId();
		updateTabs();
		 
		 switch (selectedTabId) {
		case R.id.r1://线差
			typeId = "1"; 
			// reset runs first and sets the other label from NUM_TYPES. The setText call that
			// follows replaces that label with the tab's own text.
			reset(typeId);
			tipText.setText("输入线差：");
			otherText.setText("实录线差");
			break;
		case R.id.r2://位次
			typeId = "2"; 			
			reset(typeId);
			// Only the label is filled here. batchId stays empty, which submit accepts for type
			// "2".
			batchText.setText("本科第一批");
			tipText.setText("输入位次：");	
			otherText.setText("实录位次");
			break;
		case R.id.r3://分数
			typeId = "3";
			reset(typeId);
			tipText.setText("输入分数：");
			otherText.setText("实录分数");
			break; 
		}
	}

}
