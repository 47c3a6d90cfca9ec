/*
 * Builds a table with one column per YXLQFS record for a single DHistory. The record arrives
 * through the constructor and the arguments bundle, and onCreate turns three of its fields into
 * POST parameters. onViewCreated starts GetDataTask, which posts those parameters to
 * API_DHISTORIES_YXLQFS off the main thread and parses the JSON into Responses of YXLQFS. Its
 * onPostExecute then appends cells to seven rows of the inflated layout. onDestroyView cancels the
 * task, which stops this from running after the view is gone.
 */
package com.norrilia.android.plam.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.YXLQFS;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DHistoryAFragment extends AbstractAppFragment implements NewsTabInfo{
 
	/**
	 * Set by the constructor, then read back from the arguments in onCreate, so both creation
	 * paths end with the same record.
	 */
	DHistory dHistory;
	/**
	 * Filled once in onCreate and reused as the POST form body; onCreate runs once per instance,
	 * so entries are not repeated.
	 */
	List<KeyValue>mParam = new ArrayList<KeyValue>();
	/**
	 * First child of the inflated root, assigned in onViewCreated; its children at indexes 0, 2, 4
	 * up to 12 are the rows onPostExecute fills.
	 */
	ViewGroup vg;
	
	GetDataTask dataTask;
	 
	/**
	 * Shared by every GetDataTask of this fragment; only fromJson is used here.
	 */
	Gson gson = new GsonBuilder().serializeNulls().create();
	/**
	 * The anonymous TypeToken subclass keeps the generic argument, so Gson builds YXLQFS elements
	 * inside Responses instead of untyped maps.
	 */
	Type type =  new TypeToken<Responses<YXLQFS>>(){}.getType();
	 
	 public DHistoryAFragment(){
	 }
	 
	 public DHistoryAFragment(DHistory dHistory){
		this.dHistory = dHistory; 
		// Kept in the arguments, so the fragment the system rebuilds through the no-argument
		// constructor reads the same record back in onCreate.
		Bundle args = new Bundle();
		args.putSerializable("dHistory", dHistory);
		setArguments(args);
	 }
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the arguments must hold a DHistory under "dHistory", otherwise the three
		// field reads below fail with NullPointerException.
		dHistory = (DHistory) getArguments().getSerializable("dHistory");
		
		mParam.add(new KeyValue("yxdh",dHistory.yxdh));
		mParam.add(new KeyValue("kldm",dHistory.kldm));
		mParam.add(new KeyValue("pcdm",dHistory.pcdm));
	 }
 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_dh_a, container, false);
	 }
	
	 @Override
	 public void onViewCreated(View view, Bundle savedInstanceState) {
	   super.onViewCreated(view, savedInstanceState);
		
	   // Requires the root of f_dh_a and its first child to both be ViewGroups, or the cast throws
	   // ClassCastException.
	   vg =(ViewGroup)((ViewGroup)(view)).getChildAt(0);
	   // A new task starts each time the view is created, so a view rebuilt from the back stack
	   // fetches again and fills fresh rows.
	   dataTask = new GetDataTask();
	   dataTask.execute();
		
	 }
	 
	 

	 @Override
	 public void onDestroyView() {
	 	super.onDestroyView();
	 	
	 	// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no cells are added
	 	// to a destroyed view.
	 	if(dataTask!=null && !dataTask.isCancelled())
			dataTask.cancel(true);
	 }
	 
	 class GetDataTask extends AsyncTask<String, Void, Responses<YXLQFS>>{

			@Override
			protected Responses<YXLQFS> doInBackground(String... params) {
				  Responses<YXLQFS> r = null;
				  
				  try {
					// Runs on the background thread; any network or parsing failure lands in the
					// catch below.
					String data = HttpHelper.POST(Consts.URL.API_DHISTORIES_YXLQFS, mParam);
					
					// Gson returns null for empty input, which leaves r null; onPostExecute checks
					// for that.
					r = gson.fromJson(data, type);
				     
				 } catch (Exception e) {
					e.printStackTrace();
					
					// On failure the caller still gets a Responses object, carrying the exception
					// as its message, instead of null.
					r = new Responses<YXLQFS>();
					r.setMessage(e);
				 }
				   
				 return r;
			}

			@Override
			protected void onPostExecute(Responses<YXLQFS> result) {
				    super.onPostExecute(result);
				    
				    // Null once the fragment is detached; the table is then skipped, but the
				    // loading dialog is still hidden.
				    Context ctx = getActivity();
				    
				    if(result!=null && ctx!=null && 200 == result.status ){
				    	
						 // 每列单元格的宽度与分割线的宽度
						 int width = dip2px(ctx, 72);		
					     // At density 2.0 the cell is (int)(72*2+0.5) = 144 px and the divider
					     // (int)(0.5*2+0.5) = 1 px.
					     int height = dip2px(ctx, 0.5f);
					    
					     // paramsL gives each divider a thin width and the full row height; params
					     // gives every cell the same fixed width, so cells in different rows line
					     // up as columns.
					     LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
						          height, LayoutParams.MATCH_PARENT);
						 
						 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						          width, LayoutParams.WRAP_CONTENT);
					  
						// Each record appends one cell and one divider to each of the seven rows,
						// so n records add 2n children to every row.
						for (YXLQFS yxlqfs : result.getList()) {
							
							TextView t = new TextView(ctx);
							t.setGravity(Gravity.CENTER);
							// Row 0 gets the year exactly as returned, with no trimming.
							t.setText(yxlqfs.year);
							
							((ViewGroup)vg.getChildAt(0)).addView(t,params);
							
							View vV = new View(ctx);
							vV.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(0)).addView(vV,paramsL);
							
							
							TextView t1 = new TextView(ctx);
							t1.setGravity(Gravity.CENTER);
							// Score fields pass through dealPoint, so "612.5" shows as "612".
							t1.setText(dealPoint(yxlqfs.sjlqfs));
							t1.setTextColor(0xff677d88);
							
							
							((ViewGroup)vg.getChildAt(2)).addView(t1,params);
							View vV1 = new View(ctx);
							vV1.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(2)).addView(vV1,paramsL); 
							
							TextView t2 = new TextView(ctx);
							t2.setGravity(Gravity.CENTER);
							t2.setText(dealPoint(yxlqfs.lqpjf));
							t2.setTextColor(0xff677d88);
							
							((ViewGroup)vg.getChildAt(4)).addView(t2,params);
							View vV2 = new View(ctx);
							vV2.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(4)).addView(vV2,paramsL);
							
							
							TextView t3 = new TextView(ctx);
							t3.setGravity(Gravity.CENTER);
							t3.setText(dealPoint(yxlqfs.sjlqfsxc));
							t3.setTextColor(0xff677d88);
							
							((ViewGroup)vg.getChildAt(6)).addView(t3,params);
							View vV3 = new View(ctx);
							vV3.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(6)).addView(vV3,paramsL);
							
							
							TextView t4 = new TextView(ctx);
							t4.setGravity(Gravity.CENTER);
							t4.setText(dealPoint(yxlqfs.lqpjfxc));
							t4.setTextColor(0xff677d88);
							
							((ViewGroup)vg.getChildAt(8)).addView(t4,params);
							View vV4 = new View(ctx);
							vV4.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(8)).addView(vV4,paramsL);
							
							
							
							TextView t5 = new TextView(ctx);
							t5.setGravity(Gravity.CENTER);
						    // wc and pjwc are shown as returned, without dealPoint.
						    t5.setText(yxlqfs.wc);
						    t5.setTextColor(0xff677d88);

							((ViewGroup)vg.getChildAt(10)).addView(t5,params);
							View vV5 = new View(ctx);
							vV5.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(10)).addView(vV5,paramsL);
							
							
							TextView t6 = new TextView(ctx);
							t6.setGravity(Gravity.CENTER);
							t6.setText(yxlqfs.pjwc);
							t6.setTextColor(0xff677d88);
							
							((ViewGroup)vg.getChildAt(12)).addView(t6,params);
							View vV6 = new View(ctx);
							vV6.setBackgroundColor(0xffe0e0e0);
							((ViewGroup)vg.getChildAt(12)).addView(vV6,paramsL);
							
						}
				    	
				      
				    	
				    }
				    
				    // Runs whether or not the response succeeded, so a failed or empty load still
				    // clears the loading dialog.
				    hiddenLoadingDialog();
				        
			}
			
	}
	 
	 /**
	  * Converts dp to pixels by the display density, adding 0.5 before the int cast so
	  * non-negative results round to nearest: 0.5 dp at density 1.5 gives 1.25, which becomes 1.
	  */
	 public static int dip2px(Context context, float dip) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int)(dip * scale +.5f);
	    }
	 
	 
	 // 去掉小数部分
	 public String dealPoint(String str){
		 
		 // Cuts at the first dot without rounding: "599.9" gives "599", and null is returned
		 // unchanged.
		 if(str!=null){
			 int index = str.indexOf(".");
			 
			 // index > 0 leaves a string that starts with a dot, such as ".5", unchanged; a string
			 // without a dot also keeps its full text.
			 if(index>0){
				 str = str.substring(0, index);
			 }
		 }
		 
		 return str;
	 }

	/**
	 * Gives the NewsTabInfo caller this fragment itself.
	 */
	@Override
	public Fragment getFragment() {
		return this;
	}
}
