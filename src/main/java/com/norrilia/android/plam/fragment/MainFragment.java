/*
 * Drives the home screen: a self-advancing image carousel of home news, a short list of news
 * headlines, a city label and shortcut buttons to other screens. Each onResume calls updateAd,
 * whose GetADDataTask fetches both news lists off the main thread. Its onPostExecute then builds
 * an AdPagerAdapter for the ViewPager and fills the headline list. mAdPlayHandler advances the
 * carousel one page per message and reposts itself, and onDestroyView cancels the task and clears
 * pending messages. Clicks on buttons and headlines, and single touches on the carousel, open
 * other screens; login-only screens go through the goLogin prompt.
 */
package com.norrilia.android.plam.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norrilia.android.gaokaoplam.DHistoryUI;
import com.norrilia.android.gaokaoplam.DPlanUI;
import com.norrilia.android.gaokaoplam.LocationUI;
import com.norrilia.android.gaokaoplam.LoginUI;
import com.norrilia.android.gaokaoplam.NewsInfoUI;
import com.norrilia.android.gaokaoplam.NewsRecruiUI;
import com.norrilia.android.gaokaoplam.NewsUI;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.entity.News;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.view.ChildViewPager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.wl.android.framework.app.App;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends AbstractAppFragment implements
		View.OnClickListener,ChildViewPager.OnSingleTouchListener {

	/**
	 * Static flags shared by every instance; newInstance sets bUpdateAd and onResume clears both.
	 */
	public static boolean bUpdateAd=true,bUpdateMenu = true;

	View rootView;
	ChildViewPager mViewPager;
	CirclePageIndicator mIndicator;
	AdPagerAdapter mAdAdapter;
	/**
	 * Passed to sendEmptyMessageDelayed, which takes milliseconds, so 60 * 60 = 3600 gives one
	 * page change every 3.6 seconds.
	 */
	static final long adTime = 60 * 60;
	private ViewGroup mNews;
	private TextView mTvCity;

	public MainFragment() {
	
	}

	/**
	 * Resets the shared bUpdateAd flag and attaches an empty argument Bundle.
	 */
	public static MainFragment newInstance() {
		bUpdateAd=true;
	
		MainFragment fragment = new MainFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so fields such as mAdAdapter and
		// lastClickTime outlive a rebuild of the view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.f_main, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here from the rootView inflated in onCreateView, and the city label
		// starts from the stored CITY preference.
		mTvCity = (TextView) rootView.findViewById(R.id.tv_city_main_f);
		mTvCity.setText(PlamApp.getInstance().getPreference("CITY"));
		mTvCity.setOnClickListener(this);
		mViewPager = (ChildViewPager) rootView.findViewById(R.id.vpager);
		mIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indircator);

		rootView.findViewById(R.id.news_more).setOnClickListener(this);
		rootView.findViewById(R.id.recrui).setOnClickListener(this);
		rootView.findViewById(R.id.examination).setOnClickListener(this);
		rootView.findViewById(R.id.dhistories).setOnClickListener(this);
		rootView.findViewById(R.id.dplan).setOnClickListener(this);
		// Single taps on the carousel go to onSingleTouch instead of onClick.
		mViewPager.setOnSingleTouchListener(this);
		mNews = (ViewGroup) rootView.findViewById(R.id.news);
	}

	/**
	 * Starts at construction time, so a click within 300 ms of the fragment being created is also
	 * dropped.
	 */
	long lastClickTime = System.currentTimeMillis();

	long lastSingleTouchTime = 0;
	
	/**
	 * Drops any click less than 300 ms after the last accepted one; for example, of clicks at 1000
	 * and 1200 ms only the first counts. Each case either builds an Intent, which is started at
	 * the end with a slide-in transition, or returns early. When the user is signed out,
	 * login-only cases call goLogin and leave item null, so nothing starts.
	 */
	@Override
	public void onClick(View v) {
		long cTime = System.currentTimeMillis();
		if (cTime - lastClickTime >= 300) {
			lastClickTime = cTime;
		} else {
			return;
		}
		Intent item = null;
		switch (v.getId()) {
		case R.id.tv_city_main_f:
			// Request code 1000 goes to LocationUI; onActivityResult refreshes the city when
			// result code 1000 comes back.
			item = new Intent(getActivity(), LocationUI.class);
			startActivityForResult(item, 1000);// 传递Activity间跳转标识
			return;
		case R.id.dhistories:
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(getActivity(), DHistoryUI.class);
			} else {
				goLogin();
			}
			break;
		case R.id.recrui:
			// Both news shortcuts open NewsRecruiUI and differ only in title and newsType (1 and
			// 2).
			item = new Intent(getActivity(), NewsRecruiUI.class);
			item.putExtra("title", "招生政策");
			item.putExtra("newsType", 1);
			break;
		case R.id.examination:
			item = new Intent(getActivity(), NewsRecruiUI.class);
			item.putExtra("title", "考试信息");
			item.putExtra("newsType", 2);
			break;
		case R.id.dplan:
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(getActivity(), DPlanUI.class);
			} else {
				goLogin();
				return;
			}

			break;
		case R.id.news_more:
			item = new Intent(getActivity(), NewsUI.class);
			break;
		default:
			// Headline TextViews built in GetADDataTask.onPostExecute carry their News as tag and
			// have no fixed id, so their clicks arrive here.
			Object tag = v.getTag();
			if (tag != null && tag instanceof News) {
				item = new Intent(getActivity(), NewsInfoUI.class);
				item.putExtra("news.data", (News) tag);
			}
		}
		if (item != null) {
			startActivity(item);
			getActivity().overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
		}
	}
	/**
	 * Uses its own 600 ms debounce, separate from onClick, and opens the News on the carousel's
	 * current page. It does nothing until an adapter with at least one item is set.
	 */
	@Override
	public void onSingleTouch() {
		long cTime = System.currentTimeMillis();
		if (cTime - lastSingleTouchTime >= 600) {
			lastSingleTouchTime = cTime;
		}else{
			return;
		}
		if(mAdAdapter!=null&&mAdAdapter.getCount()>=1){
			int position=mViewPager.getCurrentItem();
			News news=mAdAdapter.getItem(position);
			Intent intent=new Intent(getActivity(), NewsInfoUI.class);
			intent.putExtra("news.data", news);
			startActivity(intent);
		}
	}
	
	/**
	 * Pages one image per News. Each page is a RelativeLayout wrapping an ImageView, and that
	 * layout is both the view added to the container and the key object returned to the ViewPager.
	 */
	class AdPagerAdapter extends PagerAdapter {

		private List<News> mNews;
		DisplayImageOptions imageOptions;
		SimpleImageLoadingListener mImageLoadingListener;
		
		public News getItem(int position){
			return mNews.get(position);
		}
		public AdPagerAdapter(List<News> mNews) {
			super();
			this.mNews = mNews;
			// Images are cached on disc but not in memory.
			imageOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(false)
					.build();
			mImageLoadingListener=new SimpleImageLoadingListener(){
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// On success the image is stretched to fill the page and faded from half to
					// full opacity over 500 ms.
					ImageView mImg = (ImageView) view;
					mImg.setScaleType(ImageView.ScaleType.FIT_XY);
					AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
					animation.setDuration(500);
					mImg.setAnimation(animation);
					animation.start();
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					ImageView mImg = (ImageView) view;
					AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
					animation.setDuration(500);
					// On failure the launcher icon is set as background, with the same fade.
					mImg.setBackgroundResource(R.drawable.ic_launcher);// 默认图片
					mImg.setAnimation(animation);
					animation.start();
				}
				
			};
		}

		@Override
		public int getCount() {
			return mNews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			News news=mNews.get(position);
			RelativeLayout layout = new RelativeLayout(PlamApp.getInstance());
			ImageView imageView = new ImageView(getActivity());
			imageView.setTag(""+position);
			// A News without a large picture shows a gray logo instead of loading anything.
			if(news.getPicBig()==null){
				imageView.setImageResource(R.drawable.logo_gray_large);
			}else{
				ImageLoader.getInstance().displayImage(news.getPicBig(), imageView, imageOptions, mImageLoadingListener);
			}
			
			layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Replaces dataTask with a fresh task on each call; the previous reference is overwritten, so
	 * onDestroyView can cancel only the latest.
	 */
	public void updateAd() {
		dataTask = new GetADDataTask();
		dataTask.execute();
	}

	private Handler mAdPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mAdAdapter is set before the first message is posted in onPostExecute, so it is not
			// null when a message arrives here.
			int count = mAdAdapter.getCount();
			if (count == 0) {
				return;
			}
			// Wraps with modulo: with 5 pages, page 4 moves to (4 + 1) % 5 = 0.
			mViewPager.setCurrentItem(
					(mViewPager.getCurrentItem() + 1) % count, true);
			// Posts itself again to keep the carousel going. Only removeMessages(0), in
			// GetADDataTask or onDestroyView, stops it.
			mAdPlayHandler.sendEmptyMessageDelayed(0, adTime);
		}
	};

	GetADDataTask dataTask;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels dataTask, which updateAd starts on each resume, and stops the carousel; onResume
		// starts both again when the view comes back. The login prompt is dropped with the
		// activity it was built on, so the next one is built on the current activity.
		if (dataTask != null && !dataTask.isCancelled()) {
			dataTask.cancel(true);
		}
		mAdPlayHandler.removeMessages(0);
		mLoginMsg = null;
		changeDilLine = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("高考主页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("高考主页");
		if (bUpdateAd) {
		}
		updateAd();
		bUpdateAd = false;
		bUpdateMenu = false;
	}

	AlertDialog mLoginMsg;

	/**
	 * Builds the login prompt once and reuses it until onDestroyView drops it; changeDilLine lets
	 * DialogUtils.adjustDialog run only on the first show after each rebuild. Confirming starts
	 * LoginUI from this fragment with request code 0 and the isLogin extra.
	 */
	void goLogin() {
		if (mLoginMsg == null) {
			mLoginMsg = new AlertDialog.Builder(getActivity()).setTitle("系统提示")
					.setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(),
									LoginUI.class);
							intent.putExtra("isLogin", true);
							startActivityForResult(intent, 0);

						}
					}).setNeutralButton("取消", null).create();
		}
		mLoginMsg.show();
		if(changeDilLine){
			DialogUtils.adjustDialog(mLoginMsg);
			changeDilLine=false;
		}
		
	}
	boolean changeDilLine=true;

	/**
	 * Runs two GET requests to the same endpoint and keeps each list only if the response parses;
	 * any exception leaves that list null. If onDestroyView cancels the task, AsyncTask skips
	 * onPostExecute, so no views are touched.
	 */
	class GetADDataTask extends AsyncTask<Void, Void, Void> {
		private List<News> mHomeNews;
		private List<News> mSeekNews;

		@Override
		protected Void doInBackground(Void... params) {
			// Stops the running carousel while new data loads.
			mAdPlayHandler.removeMessages(0);// 移除广告轮换
			List<KeyValue> listParam = new ArrayList<KeyValue>();
			Gson gson = new Gson();
			Type type = new TypeToken<Responses<News>>() {
			}.getType();
			listParam.add(new KeyValue("isHome", "1"));
			listParam.add(new KeyValue("size", "5"));
			try {
				String resCarouselStr = HttpHelper.GET(
						Consts.URL.API_PNEWS_LIST, listParam);
				Responses<News> response = gson.fromJson(
						resCarouselStr, type);
				if(response!=null){
					mHomeNews=response.list;
				}
			} catch (Exception e1) {
				
			}
			// Reuses the same two KeyValue objects: the key changes but its value stays "1", so
			// the second request sends isSeek=1 and size=3.
			listParam.get(0).setKey("isSeek");
			listParam.get(1).setValue("3");
			try {
				String resCarouselStr = HttpHelper.GET(
						Consts.URL.API_PNEWS_LIST, listParam);
				Responses<News> response = gson.fromJson(
						resCarouselStr, type);
				if(response!=null){
					mSeekNews=response.list;
				}
			} catch (Exception e1) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no home list there is no new carousel; any earlier adapter stays on the pager
			// but no longer advances.
			if(mHomeNews==null){
				mAdPlayHandler.removeMessages(0);
			}else{
				mAdAdapter = new AdPagerAdapter(mHomeNews);
				mViewPager.setAdapter(mAdAdapter);
				mIndicator.setViewPager(mViewPager);
				// Starts the carousel, which then keeps itself going through mAdPlayHandler.
				mAdPlayHandler.sendEmptyMessageDelayed(0, adTime);
			}
			// Old headlines are always cleared, even when the new list is missing or the fragment
			// has lost its activity.
			mNews.removeAllViews();
			if(mSeekNews==null||getActivity()==null){
				return;
			}
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(News news:mSeekNews){
				// Each headline is tagged with its News and sent to onClick, whose default branch
				// opens NewsInfoUI.
				TextView t=(TextView) getActivity().getLayoutInflater().inflate(R.layout.item_home_news, null);
				t.setText(news.title);
				t.setTag(news);
				t.setOnClickListener(MainFragment.this);
				mNews.addView(t, params);
			}
		}

	}

	

	/**
	 * Checks only the result code, so any screen returning 1000 refreshes the city label from the
	 * CITY preference.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1000){
			mTvCity.setText(PlamApp.getInstance().getPreference("CITY"));
		}
	}

}
