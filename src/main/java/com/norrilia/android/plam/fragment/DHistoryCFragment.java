/*
 * Shows a list with a sticky header whose year columns scroll sideways together. onViewCreated
 * registers the header's CHScrollView, sets up the list adapter, builds the three request pairs
 * from the DHistory argument and starts GetDataTask. On success the comma-separated ext string
 * becomes years. initTHeader then builds one header cell per year and sets yearNum, and only after
 * that are the rows handed to the adapter. Each row's scroller joins mHScrollViews through
 * addHViews, and onScrollChanged scrolls every registered scroller except mTouchView to the same
 * offset. onDestroyView cancels the task and empties the scroller list.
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

/**
 * 各专业历年录取情况
 * 
 */
public class DHistoryCFragment extends AbstractAppFragment implements CHScrollViewCallBack, NewsTabInfo {
	GetDataTask dataTask;
	DHistoryCAdapter mAdapter;
	ViewGroup mHead;
	ListView mListView;
	public HorizontalScrollView mTouchView;
	/**
	 * The header scroller is added first in onViewCreated; rows are appended by addHViews as
	 * getView inflates them, and onScrollChanged walks this list.
	 */
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	List<KeyValue> mParam = new ArrayList<KeyValue>();
	Gson gson = (new GsonBuilder()).serializeNulls().create();
	Type type = new TypeToken<Responses<Map<String, String>>>() {
	}.getType();
	int defColors = 0;
	/**
	 * Stays 0 until data arrives; getView sizes each new row's cell grid by it, so a row inflated
	 * while it is 0 gets no year cells.
	 */
	int yearNum = 0;
	String[] years;
	DHistory dHistory;

	public DHistoryCFragment() {
	}

	public DHistoryCFragment(final DHistory dHistory) {
		super();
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
		// Divider color, read here and used by both the header and the row dividers.
		defColors = getResources().getColor(R.color.datas_divider_line);
		this.mHead = (ViewGroup) view.findViewById(R.id.head);
		CHScrollView headerScroll = (CHScrollView) mHead.findViewById(R.id.item_chscroll_scroll);
		headerScroll.setCallBack(this);
		// Registering the header first lets later rows copy its horizontal offset in addHViews.
		mHScrollViews.add(headerScroll);

		mListView = (ListView) view.findViewById(R.id.listView1);
		mAdapter = new DHistoryCAdapter(getActivity(), R.layout.item_dh_c);
		mListView.setAdapter(mAdapter);

		// The parameters are built anew on each view creation, so a recreated view sends each key
		// once.
		dHistory = (DHistory) getArguments().getSerializable("dHistory");
		mParam.clear();
		mParam.add(new KeyValue("yxdh", dHistory.yxdh));
		mParam.add(new KeyValue("kldm", dHistory.kldm));
		mParam.add(new KeyValue("pcdm", dHistory.pcdm));
		showLoadingDialog();
		dataTask = new GetDataTask();
		dataTask.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The request is cancelled when the view goes away, so onPostExecute does not touch the
		// list or header after they are destroyed; their scrollers are dropped with them.
		if (dataTask != null && !dataTask.isCancelled()) {
			dataTask.cancel(true);
		}
		mHScrollViews.clear();
	}

	class DHistoryCAdapter extends AppBaseAdapter<Map<String, String>> {
		LayoutInflater mInflater;
		int rowLayoutId;
		LinearLayout.LayoutParams params;
		LinearLayout.LayoutParams paramsL;

		public DHistoryCAdapter(Context context, int rowLayoutId) {
			// Starts with an empty list; rows come later through notifyDataSetChanged in
			// onPostExecute.
			super(context, new ArrayList<Map<String, String>>());
			this.rowLayoutId = rowLayoutId;
			this.mInflater = LayoutInflater.from(context);
			init(context);
		}

		public DHistoryCAdapter(Context context, int rowLayoutId, List<Map<String, String>> datas) {
			super(context, datas);
			this.rowLayoutId = rowLayoutId;
			this.mInflater = LayoutInflater.from(context);
			init(context);
		}

		void init(Context context) {
			int wpx = dip2px(context, 42);
			int l = dip2px(context, 0.5f);
			paramsL = new LinearLayout.LayoutParams(l, LinearLayout.LayoutParams.MATCH_PARENT);
			params = new LinearLayout.LayoutParams(wpx, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Row cells are 42 dp wide and centered, half the 84 dp width initTHeader gives each
			// header year, which sits over two cells and a divider.
			params.gravity = Gravity.CENTER;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentView) {
			ViewHolder holder = null;
			if (convertView == null) {
				synchronized (DHistoryCFragment.this) {
					convertView = mInflater.inflate(rowLayoutId, parentView, false);
					addHViews((CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll));
					holder = new ViewHolder();
					holder.zymc = (TextView) convertView.findViewById(R.id.zymc);
					// For each year, [i][0] holds the "min_" value and [i][1] holds the "xc_"
					// value.
					holder.mPoints = new TextView[yearNum][2];
					// Each year adds two cells and then one divider to group, so three years give
					// nine children.
					ViewGroup group = (ViewGroup) convertView.findViewById(R.id.vgs);
					for (int i = 0; i < yearNum; i++) {
						for (int j = 0; j < 2; j++) {
							TextView textView = new TextView(getContext());
							textView.setGravity(Gravity.CENTER);
							textView.setTextColor(0xff677d88);
							group.addView(textView, params);
							holder.mPoints[i][j] = textView;
						}
						View line = new View(getContext());
						line.setBackgroundColor(defColors);
						group.addView(line, paramsL);
					}
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Even positions and odd positions get different backgrounds, set on every bind
			// because recycled views keep the last color.
			convertView.setBackgroundColor(position % 2 == 0 ? 0xe0f9f9f9 : 0xe0eeeeee);
			Map<String, String> data = getItem(position);
			holder.zymc.setText(data.get("zymc"));
			for (int i = 0; i < yearNum; i++) {
				// Keys are built from the year strings: for year "a" the cells read "min_a" and
				// "xc_a"; a missing key yields null text.
				holder.mPoints[i][0].setText(data.get("min_" + years[i]));
				holder.mPoints[i][1].setText(dealPoint(data.get("xc_" + years[i])));
			}
			return convertView;
		}

		class ViewHolder {
			TextView zymc;
			TextView[][] mPoints;
		}

		String dealPoint(String str) {
			// Only a zero fraction at the end is removed, so "12.0" becomes "12" while "12.05"
			// stays. Null passes through unchanged.
			return str != null ? str.replaceAll("\\.0+$", "") : str;
		}
	}

	void initTHeader() {
		// Does nothing until onPostExecute has set years.
		if (years != null) {
			int wpx = dip2px(getActivity(), 84);
			int l = dip2px(getActivity(), 0.5f);
			LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(l, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wpx, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			ViewGroup vgs = (ViewGroup) mHead.findViewById(R.id.vgs);
			// yearNum belongs to this instance. Rows inflated before this assignment keep their
			// old cell count, because convertView is reused with its existing holder.
			yearNum = years.length;
			// pcdm values "0" and "2" share the first label; any value not listed leaves the label
			// empty, so the header shows only the second line.
			String spcdm = "";
			{
				String pcdm = dHistory.pcdm;
				if ("0".equals(pcdm) || "2".equals(pcdm)) {
					spcdm = "本一";
				} else if ("3".equals(pcdm)) {
					spcdm = "本二";
				} else if ("4".equals(pcdm)) {
					spcdm = "本三";
				} else if ("5".equals(pcdm)) {
					spcdm = "专一";
				} else if ("6".equals(pcdm)) {
					spcdm = "专二";
				}
			}
			for (String year : years) {
				// Inflating with a null parent ignores the layout's own root size, so the params
				// passed to addView decide each header cell's size.
				View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_dhc_dym_header, null);
				((TextView) child.findViewById(R.id.year)).setText(year);
				((TextView) child.findViewById(R.id.t2)).setText(spcdm + "\n线差");
				vgs.addView(child, params);

				View line = new View(getActivity());
				line.setBackgroundColor(defColors);
				vgs.addView(line, paramsL);
			}
		}
	}

	class GetDataTask extends AsyncTask<String, Void, Responses<Map<String, String>>> {
		@Override
		protected Responses<Map<String, String>> doInBackground(String... params) {
			Responses<Map<String, String>> response;
			try {
				String result = HttpHelper.POST(
						Consts.URL.API_DHISTORIES_ZYLUQKLIST, mParam);
				response = gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
				response = new Responses<Map<String, String>>();
				response.setMessage(e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(Responses<Map<String, String>> result) {
			super.onPostExecute(result);
			// Hidden before any check, so the dialog also goes away on failure or when the
			// activity is gone.
			hiddenLoadingDialog();
			Context context = getActivity();
			if (result != null && context != null) {
				if (200 == result.status) {
					String ext = result.ext;
					// A missing or empty ext leaves the header unbuilt and the adapter untouched.
					if (ext != null && ext.length() > 0) {
						// "a,b,c" gives three years, so yearNum becomes 3 and each row gets six
						// cells.
						years = ext.split(",");
						initTHeader();
						// Comes after initTHeader so that yearNum is set before getView builds any
						// row.
						mAdapter.notifyDataSetChanged(result.list);
					}
				}
			}
		}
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
		for (CHScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	public void addHViews(final CHScrollView hScrollView) {
		hScrollView.setCallBack(this);
		// A new scroller copies the x offset of the most recently registered one: if that one sits
		// at 120, the new row is scrolled to 120.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				// Posted to the list so the scroll runs after the new row has been laid out; an
				// offset of 0 needs no call.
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
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
