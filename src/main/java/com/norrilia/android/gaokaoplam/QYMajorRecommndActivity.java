/*
 * Shows majors recommended for the user's stored subject, score and batch, read from AppConfig, in
 * a paged pull-to-refresh list that can be narrowed by a keyword and a region picked in DChooseUI.
 * loadList sends these values with the page number through MajorListTask, and a region change or a
 * header pull resets page to 1 first. Each row has a horizontal scroll view, and these are kept in
 * step through ScrollSyncListener: setScrollView records one view, and onScrollChanged moves every
 * other view in the adapter's scrollViews to the same offset. A login prompt dialog is built on
 * first use and reused after that.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;
import com.norrilia.android.plam.adapter.MajorAdapter;
import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.bean.BroadcastActions;
import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.model.MajorItem;
import com.norrilia.android.plam.bean.MapData;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.view.CHScrollView;
import com.norrilia.android.plam.view.QYTextView;
import com.norrilia.android.plam.view.ScrollSyncListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.Param;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QYMajorRecommndActivity extends BaseUI implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, ScrollSyncListener {
    /**
     * Static, so the reflective type is built once for the class.
     */
    static Type listType = new MajorListType().getType();
    ArrayList<MajorItem> majorItems;
    RelativeLayout headerLayout;
    HorizontalScrollView headerScroll;
    EditText inputEdit;
    private QYTextView scoreView;
    private TextView batchView;
    private TextView provinceView;
    private TextView collegeView;
    private TextView applyView;
    private TextView reselectView;
    PullToRefreshListView listView;
    MajorAdapter adapter;
    /**
     * Region picked in the chooser; its id is sent as pid, and onCreate seeds it with empty id and
     * name.
     */
    private ChatItem chosenCollege = new ChatItem();
    int page = 1;
    Gson gson = new Gson();
    boolean hasMore = false;
    String keyword = "";
    Handler handler = new MajorHandler(this);
    AlertDialog loginDialog;
    /**
     * True until the login dialog has been shown and adjusted once.
     */
    boolean firstDialogShow = true;
    /**
     * Last position picked in the college picker, passed back when the picker is reopened; it is
     * written only while pickerMode is 2.
     */
    private int selectedCollegeIndex = 0;
    /**
     * Set to 2 when the college picker is opened, so onItemClick knows which picker a click
     * belongs to.
     */
    private int pickerMode = 0;
    /**
     * Attached to the keyword input in initViews.
     */
    private View.OnKeyListener keyListener = new MajorKeyListener(this);

    /**
     * Builds ten label and value pairs; for i = 3 the pair is prefix + "3" and "3".
     */
    private ArrayList<String[]> buildCollegeItems(String prefix) {
        ArrayList<String[]> items = new ArrayList<String[]>();
        for (int i = 0; i < 10; ++i)
            items.add(new String[] { prefix + i, i + "" });
        return items;
    }

    private void initList() {

        this.listView = ((PullToRefreshListView)findViewById(R.id.listView));
        this.listView.setOnRefreshListener(this);
        // The end loading layout gets load-more labels, because a pull from the bottom fetches the
        // next page.
        this.listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        this.listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        this.listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        // Pulling starts disabled, so onRefresh cannot fire until the mode is changed.
        this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.listView.onRefreshComplete();
        this.listView.setEmptyText("没有查询到符合条件的数据，请重新查询");
    }

    private void initViews() {
        this.majorItems = new ArrayList();
        this.inputEdit = ((EditText)findViewById(R.id.input_edite));
        this.inputEdit.setOnKeyListener(this.keyListener);
        this.scoreView = ((QYTextView)findViewById(R.id.your_code));
        this.batchView = ((TextView)findViewById(R.id.major_batch));

        // The score line joins the subject, score and line difference stored in AppConfig.
        String str = "您的成绩：" + AppConfig.subject + AppConfig.results + "，线差" + AppConfig.lineDifference;
        this.scoreView.setText(str);
        this.batchView.setText(AppConfig.name);
        this.provinceView = ((TextView)findViewById(R.id.college_provice));
        this.collegeView = ((TextView)findViewById(R.id.college_name));
        this.applyView = ((TextView)findViewById(R.id.simulate_apply));
        this.reselectView = ((TextView)findViewById(R.id.reselection_batch));

        initList();

        this.provinceView.setOnClickListener(this);
        this.collegeView.setOnClickListener(this);
        this.applyView.setOnClickListener(this);
        this.reselectView.setOnClickListener(this);
        loadList();
    }

    final void loadList() {
        showLoadingDialog();
        List<Param> params = new ArrayList<Param>();
        // Subject, score and batch id come from AppConfig on every request; only page, keyword and
        // region belong to this screen.
        params.add(new Param("kl", AppConfig.getSubject()));
        params.add(new Param("pageNo", String.valueOf(this.page)));
        params.add(new Param("point", AppConfig.results));
        params.add(new Param("key", this.keyword));
        params.add(new Param("pc", AppConfig.id));
        params.add(new Param("pid", this.chosenCollege.id));
        new MajorListTask(this, params, "https://api.service.example:9443/test-enroll/major").execute();
    }

    void showLoginDialog() {
        if (this.loginDialog == null)
            this.loginDialog = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("你暂未登录!\n确认登录系统？").setPositiveButton("确认", new LoginDialogListener(this)).setNeutralButton("取消", null).create();
        this.loginDialog.show();
        // Adjusted after show() and only on the first show, because the same dialog instance is
        // reused afterwards.
        if (this.firstDialogShow) {
            DialogUtils.adjustDialog(this.loginDialog);
            this.firstDialogShow = false;
        }
    }

    @Override
    public void click(View view) {
        Intent intent;
        ArrayList<String[]> items;
        Map<String, String> map;
        MapData mapData;
        if (view.getId() == R.id.college_provice) {
            intent = new Intent(this, DChooseUI.class);
            intent.putExtra(DChooseUI.EXTRA_TYPE, 2);
            // Request code 500 routes the chooser result to onActivityResult, and checkedId passes
            // it the current region id.
            intent.putExtra("checkedId", this.chosenCollege.id);
            startActivityForResult(intent, 500);

        }
        else if (view.getId() == R.id.college_name) {
            items = buildCollegeItems("院校名称");
            CollegePickerDialog picker = new CollegePickerDialog(this, items);
            picker.setSelectedIndex(this.selectedCollegeIndex);
            // Marks the college picker as active so that onItemClick stores the chosen position.
            this.pickerMode = 2;
            picker.setOnItemClickListener(this);

        }
        else if (view.getId() == R.id.simulate_apply) {
            startActivity(new Intent(this, QyAnalogUI.class));

        }
        else if (view.getId() == R.id.reselection_batch) {


            map = new HashMap<String, String>();
            map.put("szd", "重庆");
            map.put("km", "理科");
            map.put("cj", "630");
            map.put("scsj", "2015-12-12 15:33");
            map.put("bkzy", "计算机");

            intent = new Intent(this, QyZhiYuanTableUI.class);
            mapData = new MapData();
            mapData.setMap(map);
            intent.putExtra("data", mapData);
            startActivity(intent);
        }

    }

    @Override
    public HorizontalScrollView getScrollView() {
        return this.headerScroll;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chosen region updates the label and reloads from page 1; a null choice leaves both as
        // they were.
        if ((requestCode == 500) && (resultCode == RESULT_OK)) {
            this.chosenCollege = ((ChatItem)data.getSerializableExtra("result.choose.data"));
            if (this.chosenCollege != null) {
                String str = this.chosenCollege.name;
                this.provinceView.setText(str);
                this.page = 1;
                loadList();
            }
        } else if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            sendBroadcast(new Intent(BroadcastActions.loginBack));
            this.page = 1;
            loadList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qy_major_recommend);
        setTitle("专业智能推荐");
        // Empty id and name make the first request send an empty pid.
        this.chosenCollege.id = "";
        this.chosenCollege.name = "";
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored unless the college picker was the last one opened.
        if (this.pickerMode == 2)
            this.selectedCollegeIndex = position;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A footer pull loads the next page only while hasMore is set; otherwise nothing is
        // requested.
        if (refreshView.isFooterShown()) {
            if (this.hasMore) {
                this.page += 1;
                loadList();
            }
        } else {
            // A header pull stamps the current date and time as the last-updated label, then
            // reloads from page 1.
            String label = DateUtils.formatDateTime(App.getInstance(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
            this.page = 1;
            loadList();
        }
    }

    // Keeps every row's horizontal scroll view aligned with the one being scrolled
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The view stored by setScrollView is skipped, so only the other row views are moved to
        // the new offset.
        for (CHScrollView scrollView : this.adapter.scrollViews) {
            if (this.headerScroll != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    @Override
    public void setScrollView(HorizontalScrollView scrollView) {
        // Records the view that onScrollChanged leaves out of syncing.
        this.headerScroll = scrollView;
    }
}
