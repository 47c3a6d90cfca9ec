/*
 * Shows a paged, filterable list of schools. Four drop-down tabs and a search box each write one
 * entry of a shared parameter list, reset the page to 1 and start a GetDataTask. The task POSTs
 * those parameters, parses the JSON reply with Gson into Responses<School>, and either replaces or
 * extends the adapter's list depending on its page. Pulling the list header reloads page 1, and
 * pulling the footer asks for the next page while more rows remain.
 */
package com.norrilia.android.plam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.gaokaoplam.SchoolDescriptionUI;
import com.norrilia.android.plam.adapter.SchoolAdapter;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.entity.ChooseItem;
import com.norrilia.android.plam.entity.Responses;
import com.norrilia.android.plam.entity.School;
import com.norrilia.android.plam.view.ExpandTabView;
import com.norrilia.android.plam.view.ViewGList;
import com.norrilia.android.plam.view.ViewList;
import com.umeng.analytics.MobclickAgent;
import com.wl.android.framework.app.App;
import com.wl.android.framework.log.Logger;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.net.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class SchoolFragment extends AbstractAppFragment implements  OnItemClickListener, OnRefreshListener<ListView>, OnEditorActionListener{

	/**
	 * Request parameters are read by position, so their order is fixed: 0 page, 1 size, 2
	 * province, 3 type, 4 stype, 5 times, 6 keyword. Being static, the list is shared by every
	 * instance of this fragment and rebuilt by each onViewCreated.
	 */
	private static List<KeyValue> M_PARAMS = new ArrayList<KeyValue>();

	private Activity mActivity;
	private PullToRefreshListView mListView;
	
	/**
	 * Only the most recently started task is kept here, so onDestroyView can cancel just that one.
	 */
	GetDataTask dataTask;
	ProgressBar progressBar;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("高校主页");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("高校主页");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_school, container, false);
	}

	SchoolAdapter mAdapter;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.mActivity = getActivity();

		mExpandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
		mSearchEdt = (EditText) view.findViewById(R.id.edt_serach);
		mSearchEdt.setOnEditorActionListener(this);
		
		this.mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnRefreshListener(this);

		this.mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		this.mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		this.mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// Pulling stays off until the first result arrives and onPostExecute picks BOTH or
		// PULL_FROM_START.
		this.mListView.setMode(Mode.DISABLED);

		//默认的搜索参数
		M_PARAMS.removeAll(M_PARAMS);
		// The list is emptied first so these seven entries land at indices 0 to 6; the page value
		// is overwritten by each task anyway.
		M_PARAMS.add(new KeyValue("page", String.valueOf(pageNo)));
		M_PARAMS.add(new KeyValue("size", String.valueOf(pageSize)));
		M_PARAMS.add(new KeyValue("province", ""));
		M_PARAMS.add(new KeyValue("type", ""));
		M_PARAMS.add(new KeyValue("stype", ""));
		M_PARAMS.add(new KeyValue("times", ""));
		M_PARAMS.add(new KeyValue("keyword", ""));

		//初始化Adapter
		mAdapter = new SchoolAdapter(getActivity(), new ArrayList<School>());
		mListView.setAdapter(mAdapter);
		
		// initView must build the four selector views before initValue adds them to the tab strip
		// and initListener attaches to them.
		initView();
		
		initValue();
		
		initListener();
		
		// Presets the province filter together with its tab title; since that title differs from
		// the default heading, onRefresh sets it, resets the page and starts a load.
		M_PARAMS.get(2).setValue("29");
		onRefresh(viewLeft, "重庆");
		
		// A second refresh() is posted to run about 360 ms later on the thread that created this
		// Handler.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//延迟加载首屏数据
				refresh();
			}
		}.sendEmptyMessageDelayed(0, 360);
		
	}
	
	
	
	private ExpandTabView mExpandTabView;  private EditText mSearchEdt;
	
    private ViewGList viewLeft;
    private ViewList view92, viewRight;
    private ViewGList viewValues;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    
    /**
     * Each selector gets parallel label and value arrays whose first entry is the catch-all label
     * with an empty value, which leaves the matching parameter empty. With 3 provinces the arrays
     * hold 4 entries and province i sits at index i+1.
     */
    private void initView() {

    	List<? extends ChooseItem> chooseItems = PlamApp.getProvinces();
        int j = chooseItems.size();
    	String[] items = new String[j+1];
    	String[] itemsValue = new String[j+1];
    	items[0] = "全部";
    	itemsValue[0] = "";
    	for (int i = 0; i < j; i++) {
			final ChooseItem item = chooseItems.get(i);
			items[i+1] = item.name;
			itemsValue[i+1] = item.id;
		}

        viewLeft = new ViewGList(mActivity, items, itemsValue);

        items = new String[] { "全部", "985工程", "211工程", "示范高职","骨干高职"};
        itemsValue = new String[] { "", "1", "2", "3","4"};  //1 985    2  211   3 示范性高职  4 骨干高职
        view92 = new ViewList(mActivity, items, itemsValue);

        items = "全部,政法,综合,理工,师范,医药,财经,语言,艺术,民族,农林,军事,公安,体育".split(",");
        itemsValue = new String[items.length];itemsValue[0] = "";
        // Category values are the labels themselves, except the catch-all at index 0.
        for (int i = 1, j2 = items.length; i < j2; i++) {
        	itemsValue[i] = String.valueOf(items[i]);
		}
        viewValues = new ViewGList(mActivity, items, itemsValue);
        
        items = new String[] { "全部", "一本院校", "二本院校", "三本院校","高职专科"};
        itemsValue = new String[] { "", "1", "2", "3","4"};   //学校层次  学校层次   1 一本  2 二本   3 三本  4 高职专科
        viewRight = new ViewList(mActivity, items, itemsValue);
        
        
    }
    
    /**
     * Tab order here decides each filter's position for getPosition and which default title
     * mTextArray supplies. Views left from an earlier call are detached from the parent of the
     * first one before the list is rebuilt.
     */
    private void initValue() {
        if (mViewArray.size() > 0) {
        	 ViewGroup vg = (ViewGroup) mViewArray.get(0).getParent();
        	 for (int i = 0; i < mViewArray.size(); i++) {
				vg.removeView(mViewArray.get(i));
			}
        	mViewArray.clear();
        }

        mViewArray.add(viewLeft);
        mViewArray.add(view92);
        mViewArray.add(viewValues);
        mViewArray.add(viewRight);

        mTextArray.clear();
        mTextArray.add("省份");
        mTextArray.add("重点建设高校");
        mTextArray.add("专业类");
        mTextArray.add("录取层次");

        mExpandTabView.setValue(mTextArray, mViewArray);
        mExpandTabView.setTitle(mTextArray.get(0), 0);
        mExpandTabView.setTitle(mTextArray.get(1), 1);
        mExpandTabView.setTitle(mTextArray.get(2), 2);
        mExpandTabView.setTitle(mTextArray.get(3), 3);
    }

    /**
     * Each listener writes the chosen value into its fixed M_PARAMS index and passes the tab's
     * default title when the value is empty, so clearing a filter restores the original heading.
     */
    private void initListener() {
    	viewLeft.setOnSelectListener(new ViewGList.OnSelectListener() {
    		//viewLeft   0
			@Override
			public void getValue(final String distance, final String showText) {
				M_PARAMS.get(2).setValue(distance);
				onRefresh(viewLeft, "".equals(distance)?mTextArray.get(0):showText);
			}
		});
    	view92.setOnSelectListener(new ViewList.OnSelectListener() {
    		//view92   1
			@Override
			public void getValue(String distance, String showText) {
				M_PARAMS.get(3).setValue("".equals(distance)?"":distance);
				onRefresh(view92, "".equals(distance)?mTextArray.get(1):showText);
			}
		});
    	viewValues.setOnSelectListener(new ViewGList.OnSelectListener() {
    		//viewValues   2
			@Override
			public void getValue(String distance, String showText) {
				M_PARAMS.get(4).setValue("".equals(distance)?"":distance);
				onRefresh(viewValues, "".equals(distance)?mTextArray.get(2):showText);
			}
		});
    	viewRight.setOnSelectListener(new ViewList.OnSelectListener() {
    		//viewRight   3
			@Override
			public void getValue(String distance, String showText) {
				M_PARAMS.get(5).setValue("".equals(distance)?"":distance);
				onRefresh(viewRight, "".equals(distance)?mTextArray.get(3):showText);
			}
		});
    	
    }

    /**
     * Closes the open drop-down, then reloads from page 1 only when the tab's title would change.
     * Re-picking the item already shown is ignored, and a view not in mViewArray gives -1 and no
     * reload.
     */
    private void onRefresh(View view, String showText) {
    	
    	mExpandTabView.onPressBack();
        int position = getPosition(view);
        if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
            mExpandTabView.setTitle(showText, position);
            
            pageNo = 1;
            refresh();
            
        }
    }

    
    
    
    /**
     * Matches by identity, not equals.
     */
    private int getPosition(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onBackPressed() {
        if (mExpandTabView == null || !mExpandTabView.onPressBack()) {
            return true;
        } else {
            return false;
        }
    }
    
    
    
    
    
    
    
    
	@Override
	public void refresh() {
		super.refresh();
		// A new task is made per call, since an AsyncTask can run only once; it captures pageNo
		// when constructed.
		dataTask = new GetDataTask();
		dataTask.execute();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if ((dataTask != null) && (!dataTask.isCancelled())) {
			dataTask.cancel(true);
		}
	}
	
	protected Handler mfHandler = new Handler();

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isFooterShown()) {
			if (isHaveMore) {
				pageNo++;
				refresh();
			} else {
				mfHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 600);
			}
		} else {
			String label = DateUtils.formatDateTime(App.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			
			pageNo = 1;
			refresh();
		}
	}
	

	Gson gson = new Gson();
	/**
	 * Captures the generic Responses<School> type so Gson can fill the list with School objects.
	 */
	Type type = new TypeToken<Responses<School>>() {}.getType();
	 class GetDataTask extends AsyncTask<String, Void, Responses<School>> {
		
		// The page is taken when the task is queued, so a filter change or pull made before it
		// runs does not change the page it sends and shows.
		int page = pageNo;
		
		@Override
		protected Responses<School> doInBackground(String... params) {
			// The shared page parameter is overwritten here, on the worker thread, with the page
			// this task was queued for.
			M_PARAMS.get(0).setValue(String.valueOf(page));

			Responses<School> responses = null;
			try {
				String result = HttpHelper.POST(Consts.URL.API_SCHOOL_LIST, M_PARAMS);
				// Any network or parse failure is logged and yields null, which onPostExecute
				// treats as no result.
				responses = gson.fromJson(result, type);
			} catch (Exception e) {
				Logger.e("", e);
			}
			return responses;
		}

		@Override
		protected void onPostExecute(Responses<School> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Page 1 replaces the list; later pages append to it.
				if (page == 1) {
					if (result.getTotal() < 1) {
						Toast.makeText(mActivity, "暂无学校信息", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged(result.getList());
				} else {
					mAdapter.addList(result.getList());
				}

				// Example with 8 rows per page and a total of 20: counts of 8 and 16 leave more to
				// load, while 20 stops it.
				isHaveMore = mAdapter.getCount() < result.getTotal();
			} else if (page > 1) {
				// A failed next page puts the counter back, so the next pull asks for it again.
				pageNo--;
			}

			mListView.onRefreshComplete();
			// BOTH enables footer pulls for the next page; without more rows only the header pull
			// remains.
			if (isHaveMore) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
			}

			hiddenLoadingDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is one less than the clicked position, treating the first row as the
		// list's header.
		School data = mAdapter.getItem(position-1);
		final Intent intent = new Intent(mActivity, SchoolDescriptionUI.class);
		// The detail screen must read the school under this same key.
		intent.putExtra("item.school.data", data);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	
	private String lastSearchStr = null;
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to the keyboard search action or an Enter key event; other actions return false
		// so they are handled as usual.
		if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			String searchKey = v.getText().toString();
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any failure while hiding the keyboard is ignored so the search still runs.
			try {
				inputMethodManager.hideSoftInputFromWindow(mSearchEdt.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			// Repeating the last submitted text consumes the action without a reload; the first
			// search always loads, even when empty.
			if(lastSearchStr != null && lastSearchStr.equals(searchKey)){
				return true;
			}
			lastSearchStr = searchKey;
			M_PARAMS.get(6).setValue(searchKey);
			
			pageNo = 1;
			refresh();
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * pageNo is the next page to request, shared by the pull, filter and search paths; pageSize is
	 * sent once as the size parameter.
	 */
	int pageNo = 1; int pageSize = 8;
	private boolean isHaveMore = false;
	/**
	 * Default tab titles, indexed like mViewArray.
	 */
	ArrayList<String> mTextArray = new ArrayList<String>();
}
