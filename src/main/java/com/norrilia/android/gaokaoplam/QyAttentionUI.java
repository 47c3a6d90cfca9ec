/*
 * Lists the followed experts, schools or majors under three radio tabs that share one
 * pull-to-refresh list. currentTab (1 experts, 2 schools, 3 majors) chooses the endpoint that
 * onRefresh reloads and how onItemClick reads a row. onCheckedChanged swaps the adapter, clears
 * all three lists, resets paging and loads the chosen tab. loadData cancels an unfinished earlier
 * load before starting a new AttentionLoadTask.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.model.AttentionItem;
import com.norrilia.android.plam.model.AttentionResult;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.wl.android.framework.app.App;

import java.util.ArrayList;
import java.util.List;

public class QyAttentionUI extends QyBaseFUI implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener<ListView> {
	PullToRefreshListView listView;
	
	ExpertAttentionAdapter expertAdapter;
	SchoolAttentionAdapter schoolAdapter;
	MajorAttentionAdapter majorAdapter;
	
	private AsyncTask<Void, Void, AttentionResult> loadTask;
	
	List<AttentionItem> experts;
	List<AttentionItem> schools;
	List<AttentionItem> majors;
	
	/**
	 * Starts at 1 to match the expert adapter set in initListView and the experts load in
	 * onCreate.
	 */
	int currentTab=1;
	
	int pageNo=1;
	boolean hasMore=false;
	
	private RadioGroup tabGroup;

	private void initListView() {
		listView.setAdapter(expertAdapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		 
        // footer loading labels
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");  
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");  
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        
        // Only pulls from the top start onRefresh in this mode, and onCheckedChanged sets it again
        // on every tab switch.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
		listView.onRefreshComplete();
		
		listView.setEmptyText("关注哦，去逛逛~");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_attention);
		
		experts=new ArrayList<AttentionItem>();
		schools=new ArrayList<AttentionItem>();
		majors=new ArrayList<AttentionItem>();
		
		setTitle("我的关注");
		
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		tabGroup=(RadioGroup) findViewById(R.id.rbs);
		tabGroup.setOnCheckedChangeListener(this);
		
		expertAdapter=new ExpertAttentionAdapter(this);
		
		listView.setOnItemClickListener(this);
		initListView();
		
		loadData("https://api.service.example:9443/u/attention/experts");
	}
	
	private void loadData(String url) {
		// A fresh LoadingDialog is assigned to the inherited field on every load.
		loadingDialog=new LoadingDialog(this);
		
		// only one load at a time
		if(loadTask!=null&&!loadTask.isCancelled()){
			loadTask.cancel(true);
		}
		
		loadTask=new AttentionLoadTask(this, url);
		
		loadTask.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A footer pull reloads the current tab only while hasMore is set, with pageNo raised by
		// one; a header pull stamps the time label, resets pageNo to 1 and reloads the same tab.
		if(refreshView.isFooterShown()){
			if(hasMore){
				pageNo++;
				
				switch(currentTab){
				case 1:
					loadData("https://api.service.example:9443/u/attention/experts");
					break;
				case 2:
					loadData("https://api.service.example:9443/u/attention/schools");
					break;
				case 3:
					loadData("https://api.service.example:9443/u/attention/majors");
					break;
				}
			}else{
				return;
			}
		}else{
            String label = DateUtils.formatDateTime(App.getApp(),  
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME  
                            | DateUtils.FORMAT_SHOW_DATE  
                            | DateUtils.FORMAT_ABBREV_ALL);  
  
            // Update the LastUpdatedLabel  
            refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
            
            pageNo=1;

    		switch(currentTab){
    		case 1:
    			loadData("https://api.service.example:9443/u/attention/experts");
    			break;
    		case 2:
    			loadData("https://api.service.example:9443/u/attention/schools");
    			break;
    		case 3:
    			loadData("https://api.service.example:9443/u/attention/majors");
    			break;
    		}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The school and major tabs keep this qy_dp8 divider; the expert tab swaps in qy_dp5. The
		// value is applied to the inner ListView after the switch.
		int dp=getResources().getDimensionPixelSize(R.dimen.qy_dp8);
		
		// Paging is reset and all three lists are cleared, so rows from the previous tab do not
		// remain.
		hasMore=false;
		
		pageNo=1;
		
		experts.clear();
		schools.clear();
		majors.clear();
		
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		switch(checkedId){
		case R.id.a:
			// Adapters are created the first time their tab is chosen; the expert adapter already
			// exists from onCreate.
			if(expertAdapter==null){
				expertAdapter=new ExpertAttentionAdapter(this);
			}
			
			listView.setAdapter(expertAdapter);
			
			// The expert tab gets a light grey background; the other tabs get white.
			listView.setBackgroundColor(0xfff5f5f5);
			
			dp = getResources().getDimensionPixelSize(R.dimen.qy_dp5);
			currentTab=1;
			
			loadData("https://api.service.example:9443/u/attention/experts");
			break;
		case R.id.b:
			if(schoolAdapter==null){
				schoolAdapter=new SchoolAttentionAdapter(this);
			}
			
			listView.setAdapter(schoolAdapter);
			
			listView.setBackgroundColor(Color.WHITE);
			
			currentTab=2;
			loadData("https://api.service.example:9443/u/attention/schools");
			break;
		case R.id.c:
			if(majorAdapter==null){
				majorAdapter=new MajorAttentionAdapter(this);
			}
			
			listView.setAdapter(majorAdapter);
			
			listView.setBackgroundColor(Color.WHITE);
			
			currentTab=3;
			loadData("https://api.service.example:9443/u/attention/majors");
			break;
		}

		ListView listView2=listView.getRefreshableView();
		
		listView2.setDividerHeight(dp);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are read at position-1 because of the list's header row. Schools are copied into a
		// SchoolItem2 whose school_id and id both take the followed item's id, and majors pass
		// their code as "major_id".
		switch(currentTab){
		case 1:
			AttentionItem item=experts.get(position-1);
			
			Intent intent = new Intent(this,WebHomeUI.class);
			intent.putExtra("title", item.name);
			intent.putExtra("url", "http://m.service.example/www/" + item.id);
			startActivity(intent);
			break;
		case 2:
			SchoolItem2 item2=new SchoolItem2();
			
			AttentionItem attentionItem=schools.get(position-1);
			
			item2.school_id=attentionItem.id;
			item2.id=attentionItem.id;
			item2.name=attentionItem.name;
			item2.times=attentionItem.times;
			item2.location=attentionItem.location;
			item2.properties=attentionItem.properties;
			item2.point=attentionItem.point;
			item2.t985=attentionItem.t985;
			item2.t211=attentionItem.t211;
			item2.icon=attentionItem.pic;
			
			Intent intent2=new Intent(this, SchoolDescriptionUI.class);
			
			intent2.putExtra("item.school.data", item2);
			
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(this,MajorDetailUI.class);
			
			intent3.putExtra("title", majors.get(position-1).name);
	        intent3.putExtra("major_id", majors.get(position-1).code);
	        intent3.putExtra("xz", majors.get(position-1).xz);
	        intent3.putExtra("xw", majors.get(position-1).xw);
			startActivity(intent3);
			break;
		}
	}
}
