/*
 * Shows a scrollable table of history rows for one DHistory record. The record's yxdh and kldm are
 * posted to the history endpoint, and the answer is parsed into a list of string maps. Each map
 * becomes one row: a province cell plus seven fixed-width cells. The header and every row each
 * hold a CHScrollView. All of them are kept in one list and follow each other through
 * onScrollChanged, so the columns scroll together. The list is filled once by GetDataTask, which
 * runs after the view is built and is cancelled when the view is destroyed.
 */
package com.norrilia.android.plam.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.adapter.AppBaseAdapter;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.CHScrollViewCallBack;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DHistoryDFragment extends AbstractAppFragment implements CHScrollViewCallBack, NewsTabInfo {
	
	/**
	 * The scroller last passed to setHorizontalScrollView; onScrollChanged moves every registered
	 * scroller except this one.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * Horizontal scrollers kept in step with each other. The header is added first, then each row
	 * view when the adapter inflates it. The list is emptied in onDestroyView.
	 */
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	
	ListView mListView;
	ViewGroup mHead;
	GetDataTask dataTask;
	DHistoryDFragment.DHistoryDAdapter mAdapter;
	/**
	 * Number of data cells in each row. The header builds yearNum - 2 plain titles, and the
	 * dynamic header covers the rest.
	 */
	static int yearNum = 7;
	
	List<KeyValue> mParam = new ArrayList<KeyValue>();
	
	Gson gson = new GsonBuilder().serializeNulls().create();
	/**
	 * Target type for Gson, so the response body is read as a Responses whose list items are
	 * string-to-string maps.
	 */
	Type type = new TypeToken<Responses<Map<String, String>>>() {}.getType();
	
	DHistory dHistory;
	
	public DHistoryDFragment() {
	}

	public DHistoryDFragment(DHistory dHistory) {
		this.dHistory = dHistory;
		// Kept in the arguments, so the fragment the system rebuilds through the no-argument
		// constructor reads the same record back in onViewCreated.
		Bundle args = new Bundle();
		args.putSerializable("dHistory", dHistory);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_dh_c, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHead = (ViewGroup)view.findViewById(R.id.head);

		CHScrollView headerScroll = (CHScrollView)mHead.findViewById(R.id.item_chscroll_scroll);
		headerScroll.setCallBack(this);
		mHScrollViews.add(headerScroll);
		
		TextView zymc = (TextView)mHead.findViewById(R.id.zymc);
		zymc.setText("省份");
		
		// On a screen with density 2.0 these are 152, 305 and 2 pixels; the rows use the same 76dp
		// cells and 1dp dividers.
		final int width = dip2px(getActivity(), 76);
		final int width2 = dip2px(getActivity(), 152.5f);
		final int lineWidth = dip2px(getActivity(), 1);
		LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width2, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params2.gravity = Gravity.CENTER;
		
		ViewGroup vgs = (ViewGroup)mHead.findViewById(R.id.vgs);
		
		String[] titles = {"年份", "科类", "录取数", "专业控制线", "文化控制线"};
		// Runs five times, once per entry in titles, so the titles array must keep exactly yearNum
		// - 2 entries. Each title is followed by a divider.
		for (int i = 0; i < yearNum - 2; i++) {
			TextView tView = new TextView(getActivity());
			tView.setGravity(Gravity.CENTER);
			tView.setTextColor(0xff677d88);
			TextPaint tp = tView.getPaint(); 
			tp.setFakeBoldText(true);
			tView.setText(titles[i]);
			vgs.addView(tView, params);
			
			View locateL = new View(getActivity());
			locateL.setBackgroundColor(0xffd8d8d8);
			vgs.addView(locateL, paramsL);
		}

		// At 152.5dp this inflated header is close to two 76dp cells plus one 1dp divider, so it
		// sits above the row's last two cells.
		View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_dhd_dym_header, null);
		vgs.addView(child, params2);
		
		View locateL = new View(getActivity());
		locateL.setBackgroundColor(0xffd8d8d8);
		vgs.addView(locateL, paramsL);

		// Both request parameters come from the DHistory kept in the arguments. They are built
		// anew on each view creation, so a recreated view sends each key once.
		dHistory = (DHistory) getArguments().getSerializable("dHistory");
		mParam.clear();
		mParam.add(new KeyValue("yxdh", dHistory.yxdh));
		mParam.add(new KeyValue("kldm", dHistory.kldm));
		
		mListView = (ListView)view.findViewById(R.id.listView1);
		mAdapter = new DHistoryDAdapter(getActivity(), R.layout.item_dh_c);
		mListView.setAdapter(mAdapter);
		
		// The dialog opened here is closed in onPostExecute, whether the request succeeds or
		// fails.
		showLoadingDialog();
		dataTask = new GetDataTask();
		dataTask.execute();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the request once the view is gone, so its result is not applied to a table that
		// no longer exists, and drops that table's scrollers.
		if (dataTask != null && !dataTask.isCancelled()) {
			dataTask.cancel(true);
		}
		mHScrollViews.clear();
	}
	
	@Override
	public HorizontalScrollView getHorizontalScrollView() {
		return mTouchView;
	}

	@Override
	public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
		this.mTouchView = horizontalScrollView;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Called when any registered scroller moves, and copies its offset to the others. For
		// example, dragging one row to x=300 smooth-scrolls the header and every other row to 300.
		for (CHScrollView hScrollView : mHScrollViews) {
            // 防止重复滑动
            if (mTouchView != hScrollView)
                hScrollView.smoothScrollTo(l, t);
        }
	}
	
	/**
	 * Registers a newly inflated row scroller. If the last registered scroller is already moved,
	 * the new row takes the same x offset, so it does not appear out of line with the header.
	 */
	public void addHViews(final CHScrollView hScrollView) {
		hScrollView.setCallBack(this);
		if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            CHScrollView scrollView = mHScrollViews.get(size - 1);
            final int scrollX = scrollView.getScrollX();
            if (scrollX != 0) {
                // Posted to the list instead of scrolling at once, so the scroll happens after the
                // current pass, when the new row has been attached and laid out.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
	}
	
	/**
	 * Rounds to the nearest pixel for positive values. For example, 76dp at density 1.5 gives
	 * 114.0 + 0.5, truncated to 114.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Binds each response map to a row. Every row gets its own horizontal scroller, which is
	 * registered with the fragment.
	 */
	class DHistoryDAdapter extends AppBaseAdapter<Map<String, String>> {
		
		LinearLayout.LayoutParams params;
		LinearLayout.LayoutParams paramsL;
		LinearLayout.LayoutParams params2;
		
		int rowLayoutId;
		LayoutInflater mInflater;
		
		public DHistoryDAdapter(Context context, int rowLayoutId) {
			super(context, new ArrayList<Map<String, String>>());
			this.rowLayoutId = rowLayoutId;
			this.mInflater = LayoutInflater.from(context);
			init(context);
		}
		
		public DHistoryDAdapter(Context context, int rowLayoutId, List<Map<String, String>> datas) {
			super(context, datas);
			this.rowLayoutId = rowLayoutId;
			this.mInflater = LayoutInflater.from(context);
			init(context);
		}
		
		/**
		 * Uses the same 76dp cell and 1dp divider sizes as the header built in onViewCreated, so
		 * the row cells line up under the titles.
		 */
		void init(Context context) {
			final int width = dip2px(context, 76);
			final int lineWidth = dip2px(context, 1);
			paramsL = new LinearLayout.LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
			params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder vHolder;
			if ( convertView == null ) {
				// Inflation and scroller registration run while holding the fragment's lock.
				// Together they add to mHScrollViews, which addHViews reads and extends.
				synchronized (DHistoryDFragment.this) {
					convertView = mInflater.inflate(rowLayoutId, parentView, false);
					// Only new row views are registered. Recycled views keep the scroller
					// registered when they were first inflated.
					DHistoryDFragment.this.addHViews((CHScrollView)convertView.findViewById(R.id.item_chscroll_scroll));
                    vHolder = new ViewHolder();
                    vHolder.zymc = (TextView) convertView.findViewById(R.id.zymc);
                    
                    vHolder.mPoints = new TextView[yearNum];
                    ViewGroup vgs = (ViewGroup)convertView.findViewById(R.id.vgs);
                    for (int i = 0; i < yearNum; i++) {
						TextView tView = new TextView(getContext());
						tView.setGravity(Gravity.CENTER);
						tView.setTextColor(0xff677d88);
						tView.getPaint().setFakeBoldText(true);
						vgs.addView(tView, params);
						vHolder.mPoints[i] = tView;
						
						// Adds a divider after each cell except index 6, the last of the seven, so
						// a row ends without a trailing line.
						if (i != 6) {
							View locateL = new View(getContext());
							locateL.setBackgroundColor(0xffd8d8d8);
							vgs.addView(locateL, paramsL);
						}
					}
                    
                    convertView.setTag(vHolder);
                }
			} else {
				vHolder = (ViewHolder)convertView.getTag();
			}
			
			Map<String, String> temp = getItem(position);
			// Even positions get the lighter shade and odd positions the darker one, giving
			// alternating row stripes.
			convertView.setBackgroundColor(position % 2 == 0 ? 0xe0f9f9f9 : 0xe0eeeeee);
			vHolder.zymc.setText(temp.get("pname"));
			// Cell order follows the header: year, kl, lqs, zykzx and whkzx under the five titles,
			// then zdf and pjf under the inflated header.
			vHolder.mPoints[0].setText(temp.get("year"));
			vHolder.mPoints[1].setText(temp.get("kl"));
			vHolder.mPoints[2].setText(temp.get("lqs"));
			vHolder.mPoints[3].setText(temp.get("zykzx"));
			vHolder.mPoints[4].setText(temp.get("whkzx"));
			vHolder.mPoints[5].setText(temp.get("zdf"));
			vHolder.mPoints[6].setText(temp.get("pjf"));
			return convertView;
		}
		
		
		class ViewHolder {
			TextView zymc;
			TextView[] mPoints;
		}
	}
	
	/**
	 * Posts the request off the main thread and fills the adapter on the main thread.
	 */
	class GetDataTask extends AsyncTask<String, Void, Responses<Map<String, String>>> {

		@Override
		protected Responses<Map<String, String>> doInBackground(String... params) {
			Responses<Map<String, String>> result;
			try {
				String json;
				json = HttpHelper.POST(Consts.URL.API_DHISTORIES_ARTLQ, mParam);
				result = gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				result = new Responses<Map<String,String>>();
				result.setMessage(e);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Responses<Map<String, String>> result) {
			super.onPostExecute(result);
			Context context = getActivity();
			// getActivity() is null once the fragment is detached. In that case the result is
			// dropped and the adapter is not touched.
			if (result != null && context != null) {
				// Only status 200 replaces the rows; any other status leaves the table as it was.
				if (200 == result.status) {
					mAdapter.notifyDataSetChanged(result.list);
				}
			}
			// Runs on every path, so the dialog opened in onViewCreated never stays on screen.
			hiddenLoadingDialog();
		}
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
