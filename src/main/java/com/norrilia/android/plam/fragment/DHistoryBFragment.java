/*
 * Shows one DHistory record's year-by-year rows as six side-by-side text columns fetched from the
 * server. The constructor stores the record in the fragment arguments, and onCreate reads it back
 * into three request pairs. onViewCreated keeps the container of the columns and starts
 * GetDataTask. The task posts the pairs and parses the JSON into Responses<YXLQQK>, turning any
 * failure into a Responses that carries the exception. On the UI thread it appends one cell and
 * one divider per record to each column, then hides the loading dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.entity.DHistory;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.YXLQQK;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 院校历年录取情况
 * 
 */
public class DHistoryBFragment extends AbstractAppFragment implements NewsTabInfo {
	ViewGroup vg;
	/**
	 * Request pairs, filled once in onCreate and sent unchanged by every GetDataTask run.
	 */
	List<KeyValue> mParam = new ArrayList<KeyValue>();
	Gson gson = (new GsonBuilder()).serializeNulls().create();
	/**
	 * The anonymous TypeToken subclass keeps the generic argument, so Gson builds Responses whose
	 * elements are YXLQQK objects rather than untyped maps.
	 */
	Type type = new TypeToken<Responses<YXLQQK>>() {
	}.getType();
	DHistory dHistory;

	public DHistoryBFragment() {
	}

	public DHistoryBFragment(final DHistory dHistory) {
		super();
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
		// getArguments() must hold a "dHistory" entry before onCreate runs, or the field reads
		// below fail.
		dHistory = (DHistory) getArguments().getSerializable("dHistory");
		// The request parameters are fixed when the fragment is created, so one instance always
		// queries the same record.
		mParam.add(new KeyValue("yxdh", dHistory.yxdh));
		mParam.add(new KeyValue("kldm", dHistory.kldm));
		mParam.add(new KeyValue("pcdm", dHistory.pcdm));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_dh_b, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// vg is the first child of the inflated root, and its children at even indices 0 to 10 are
		// the six columns that onPostExecute fills.
		vg = (ViewGroup) ((ViewGroup) view).getChildAt(0);
		new GetDataTask().execute();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 72 dp at density 2.0 gives 144.5
		// and becomes 144, and 0.5 dp at density 1.5 gives 1.25 and becomes 1.
		return (int) (dipValue * scale + 0.5f);
	}

	class GetDataTask extends AsyncTask<String, Void, Responses<YXLQQK>> {
		@Override
		protected Responses<YXLQQK> doInBackground(String... params) {
			Responses<YXLQQK> response;
			try {
				String result = HttpHelper.POST(
						Consts.URL.API_DHISTORIES_YXLQQK, mParam);
				response = gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
				response = new Responses<YXLQQK>();
				response.setMessage(e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(Responses<YXLQQK> result) {
			super.onPostExecute(result);
			Context context = getActivity();
			// When the result is missing or the fragment has no activity, nothing is built, but
			// the loading dialog is still hidden at the end.
			if (result != null && context != null) {
				if (200 == result.status) {
					// One params and one paramsL instance are shared by all cells and dividers:
					// cells are 72 dp wide and wrap their text, and dividers are 0.5 dp wide and
					// as tall as their column.
					int wpx = dip2px(context, 72);
					int l = dip2px(context, 0.5f);
					LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(l,
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wpx,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each record adds one cell and one divider to each of the six columns, so n
					// records give 2n children per column and the rows line up across columns.
					for (YXLQQK yxlqqk : result.getList()) {
						TextView textView = new TextView(context);
						textView.setText(yxlqqk.year);
						textView.setGravity(Gravity.CENTER);
						((ViewGroup) vg.getChildAt(0)).addView(textView, params);

						View line = new View(context);
						line.setBackgroundColor(0xffe0e0e0);
						((ViewGroup) vg.getChildAt(0)).addView(line, paramsL);

						TextView textView1 = new TextView(context);
						textView1.setGravity(Gravity.CENTER);
						textView1.setText(yxlqqk.zjh);
						textView1.setTextColor(0xff677d88);
						((ViewGroup) vg.getChildAt(2)).addView(textView1, params);

						View line1 = new View(context);
						line1.setBackgroundColor(0xffe0e0e0);
						((ViewGroup) vg.getChildAt(2)).addView(line1, paramsL);

						TextView textView2 = new TextView(context);
						textView2.setGravity(Gravity.CENTER);
						textView2.setText(yxlqqk.lqrs);
						textView2.setTextColor(0xff677d88);
						((ViewGroup) vg.getChildAt(4)).addView(textView2, params);

						View line2 = new View(context);
						line2.setBackgroundColor(0xffe0e0e0);
						((ViewGroup) vg.getChildAt(4)).addView(line2, paramsL);

						TextView textView3 = new TextView(context);
						textView3.setGravity(Gravity.CENTER);
						// Only the exact string "0" gives the first label; any other value, null
						// included, gives the second, while column 10 below shows zjzy unchanged.
						textView3.setText("0".equals(yxlqqk.zjzy) ? "I类" : "2类");
						textView3.setTextColor(0xff677d88);
						((ViewGroup) vg.getChildAt(6)).addView(textView3, params);

						View line3 = new View(context);
						line3.setBackgroundColor(0xffe0e0e0);
						((ViewGroup) vg.getChildAt(6)).addView(line3, paramsL);

						TextView textView4 = new TextView(context);
						textView4.setGravity(Gravity.CENTER);
						textView4.setText(yxlqqk.yzy);
						textView4.setTextColor(0xff677d88);
						((ViewGroup) vg.getChildAt(8)).addView(textView4, params);

						View line4 = new View(context);
						line4.setBackgroundColor(0xffe0e0e0);
						((ViewGroup) vg.getChildAt(8)).addView(line4, paramsL);

						TextView textView5 = new TextView(context);
						textView5.setGravity(Gravity.CENTER);
						textView5.setText(yxlqqk.zjzy);
						textView5.setTextColor(0xff677d88);
						((ViewGroup) vg.getChildAt(10)).addView(textView5, params);

						View line5 = new View(context);
						line5.setBackgroundColor(0xffe0e0e0);
						((ViewGroup) vg.getChildAt(10)).addView(line5, paramsL);
					}
				}
			}
			hiddenLoadingDialog();
		}
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
