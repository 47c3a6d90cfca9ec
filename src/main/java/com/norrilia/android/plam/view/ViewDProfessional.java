/*
 * A search form for professional-major results. It inflates its layout, sends clicks on the
 * selector rows to a SelectListener, and takes chosen values back through setItem. It checks those
 * values before asking the listener to submit. Each choice is kept twice, as a public field that
 * callers read and as a label in a TextView, and setItem and reset keep the two in step. A two-tab
 * group switches typeId and changes the prompt.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.entity.ChooseItem;
import com.wl.android.framework.app.App;

public class ViewDProfessional extends RelativeLayout implements View.OnClickListener{
	
	private TextView batchText;
	private TextView provinceText;
	private TextView yearText;
	public TextView numText;
	private TextView proText;
	private TextView tipText;
	/**
	 * Public query state that callers read. An empty string means nothing has been chosen yet.
	 */
	public String batchId="";
	public String provinceId="";
	public String yearId="2014";
	public String typeId="1";
	public String numValue="";
	public String proKeyword="";
	
	ViewGroup tabGroup;
	/**
	 * Id of the highlighted tab. The value 0 matches no tab view, so the first tab click always
	 * gets past the same-tab check in onClick.
	 */
	int selectedTabId=0;
	
	public SelectListener listener;
	private Context context;
	

	
	public ViewDProfessional(Context context) {
		super(context);
		init(context);
	}
	public ViewDProfessional(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ViewDProfessional(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	private void init(Context context){
		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_dprofessnoal, this, true);
		
		tabGroup = (ViewGroup)findViewById(R.id.rids);
		// Only the first two children of the tab group are wired. Their ids fall past the first
		// switch in onClick and are handled as tab changes.
		for(int i=0;i<2;i++){
			tabGroup.getChildAt(i).setOnClickListener(this);
		}
		
		findViewById(R.id.ctimes).setOnClickListener(this);
		findViewById(R.id.cprovence).setOnClickListener(this);
		findViewById(R.id.cyear).setOnClickListener(this);
		findViewById(R.id.cpoint).setOnClickListener(this);
		findViewById(R.id.cpro).setOnClickListener(this);
		findViewById(R.id.reset).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		
		batchText = (TextView) findViewById(R.id.vtiems);
		provinceText = (TextView) findViewById(R.id.vprovence);
		yearText = (TextView) findViewById(R.id.vyear);
		numText = (TextView) findViewById(R.id.vnum);
		proText = (TextView) findViewById(R.id.vpro);		
		numText.setHint("点击输入");
		proText.setHint("点击输入");
		tipText = (TextView) findViewById(R.id.tpoint);		
	}
	
	/**
	 * Gives the selected tab's first child the bg_dsp background and the red text colour, and
	 * clears and greys the other tab. The first child of each tab must be a TextView.
	 */
	void updateTabs(){
		for(int i=0;i<2;i++){
			ViewGroup item = (ViewGroup)tabGroup.getChildAt(i);
			boolean isSelect = (item.getId()==selectedTabId);
			if(isSelect){
				item.getChildAt(0).setBackgroundResource(R.drawable.bg_dsp);
				((TextView)item.getChildAt(0)).setTextColor(0xffdb5440);
			}else{
				item.getChildAt(0).setBackgroundResource(0);
				((TextView)item.getChildAt(0)).setTextColor(0xffB8B8B8);
			}
		}
	}
	
	/**
	 * Type codes: 1 batch, 2 province, 3 year, 5 number, 6 keyword. Any other type is ignored. The
	 * number stores the item id and shows its name, while the keyword stores the name itself.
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
		case 5:
			numValue = item.id;
			numText.setText(item.name);
			break;
		case 6:
			proKeyword = item.name;
			proText.setText(item.name);
			break;
		}
	}
	
	public void setListener(SelectListener listener){
		this.listener = listener;
	}
	
	/**
	 * Restores every field and label to its starting value, except that typeId takes the argument.
	 * onClick passes the current typeId, so the selected tab is kept.
	 */
	void reset(String defaultType){
		batchText.setText("");
		provinceText.setText("");
		yearText.setText("2014");
		numText.setText("");
		proText.setText("");
		proKeyword="";
		
		batchId="";
		provinceId="";
		yearId="2014";
		this.typeId=defaultType;
		numValue="";
		proKeyword ="";
	}

	
	/**
	 * Shared by submit, reset and row clicks, so any accepted click blocks all three for 600 ms.
	 * For example, a click at 1000 ms is accepted, one at 1400 ms is dropped, and one at 1700 ms
	 * passes.
	 */
	long lastClickTime = 0;
	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		switch (v.getId()) {
		case R.id.submit:			
			if( (curTime-lastClickTime)<600 ){return;}
			lastClickTime = curTime;	
			
			// The checks stop at the first empty value and show its toast. submit reaches the
			// listener only when batch, number and keyword are all set.
			if( batchId == null || batchId.length()<1 ){
				App.showToast("请选择一个批次");
				return;
			}
			if( numValue==null || numValue.length()<1 ){
				App.showToast("请输入纯数字的线差或分数,且不能够为0");
				return;
			}
			if( proKeyword==null || proKeyword.length()<1 ){
				App.showToast("请输入专业关键词");
				return;
			}
			
			if(listener!=null)listener.submit(); 
			return;
		case R.id.reset:
			if( (curTime-lastClickTime)<600 ){return;}
			lastClickTime = curTime;			
			reset(typeId);			
			return;
		case R.id.ctimes:
		case R.id.cprovence:
		case R.id.cyear:
		case R.id.cpoint:
		case R.id.cpro:
		case R.id.cother:
			if( (curTime-lastClickTime)<600 ){return;}
			lastClickTime = curTime;
			if(listener!=null)listener.onItemClick(v); 
			return;
		}
		// Any other id is a tab. Clicking the current tab again does nothing, and a tab change
		// leaves the entered values as they are.
		if(selectedTabId==v.getId())return;
		selectedTabId = v.getId();
		updateTabs(); 
		
		 // Only r1 and r3 set typeId, to "1" or "3", along with the matching prompt.
		 switch (selectedTabId) {
			case R.id.r1://线差
				typeId = "1"; 
				tipText.setText("输入线差：");
				break;
			case R.id.r3://分数
				typeId = "3";
				tipText.setText("输入分数：");
				break; 
		}
	}
}
