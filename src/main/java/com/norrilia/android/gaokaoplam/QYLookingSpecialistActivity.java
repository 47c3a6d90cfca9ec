/*
 * Lists experts in a pull-to-refresh list that can be narrowed by class type, region, tag, search
 * keyword and a combined filter screen, and ordered by two sort toggles. Each filter lives in a
 * field, and loadList sends all of them in one request through ExpertListTask. Every filter change
 * handled here resets page to 1 before reloading. Child screens return their choices through
 * onActivityResult, which tells them apart by request code and result code. Tags are fetched on
 * the first tap of the tag tab, then cached for the tag picker.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.dialog.TagPickerDialog;
import com.norrilia.android.plam.adapter.ExpertAdapter;
import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.bean.ExpertTag;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.util.OnTagsLoadedListener;
import com.norrilia.android.plam.util.TagListTask;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.Param;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QYLookingSpecialistActivity extends BaseUI implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, OnTagsLoadedListener {
    /**
     * Static, so the reflective type is built once for the class rather than once per activity.
     */
    static Type listType = new ExpertListType().getType();
    ArrayList<College> resultList;
    private TextView classTypeView;
    private TextView mainSearchView;
    TextView newLabelView;
    private TextView addressView;
    private TextView rankView;
    private TextView commentListView;
    PullToRefreshListView listView;
    ExpertAdapter adapter;
    /**
     * Sort toggles: true draws the up arrow and sends the matching order parameter as 0, false
     * sends 1.
     */
    private boolean rankSelected = false;
    private boolean commentSelected = false;
    Gson gson = new Gson();
    boolean hasMore = false;
    /**
     * Region filter whose id is sent as provinces; onCreate seeds it with empty id and name before
     * the first load.
     */
    private ChatItem chosenArea = new ChatItem();
    /**
     * Index into tags of the chosen tag; -1 means no tag filter and sends an empty tags value.
     */
    int tagIndex = -1;
    /**
     * Null until the first tag request returns; an empty list means there are no tags to pick.
     */
    List<ExpertTag> tags;
    private String typeFilter = "";
    private String ridFilter = "";
    private String videoFilter = "";
    private String courseFilter = "";
    private String cwayFilter = "";
    private String ctimeFilter = "";
    private String searchKeyword = "";
    /**
     * One-based page number; filter changes reset it to 1 and a footer pull advances it while
     * hasMore is set.
     */
    int page = 1;
    /**
     * Passed to the tag picker dialog when it is shown.
     */
    Handler handler = new TagHandler(this);

    // Splits a third of the usable screen width evenly around the text and arrow of a tab
    private void adjustPadding(TextView tab) {
        int i = BitmapUtil.getScreenWidth(this) - BitmapUtil.dipToPx(20.0F, this);
        float f = tab.getPaint().measureText(tab.getText().toString());
        // Worked example: a 1080 px screen minus 20 dip (60 px at density 3) leaves 1020, a third
        // is 340 (integer division), and with a 100 px label and a 30 px arrow each side gets (340
        // - 100 - 30 - 20) / 2 = 95 px.
        i = (int)((i / 3 - f - getArrowWidth() - 20.0F) / 2.0F);
        int verticalPadding = BitmapUtil.dipToPx(4.0F, this);
        tab.setPadding(i, verticalPadding, i, verticalPadding);
    }

    private int getArrowWidth() {
        // Decodes the up-arrow image on each call only to read its pixel width.
        return BitmapFactory.decodeResource(getResources(), R.drawable.qy_top).getWidth();
    }

    private void initList() {
        this.listView = ((PullToRefreshListView)findViewById(R.id.show_list));
        this.listView.setOnItemClickListener(this);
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
        this.resultList = new ArrayList();
        this.classTypeView = ((TextView)findViewById(R.id.class_type));
        this.mainSearchView = ((TextView)findViewById(R.id.main_search));
        this.newLabelView = ((TextView)findViewById(R.id.new_lable));
        this.addressView = ((TextView)findViewById(R.id.address));
        this.rankView = ((TextView)findViewById(R.id.ren_qi_pai_hang));
        this.commentListView = ((TextView)findViewById(R.id.comment_list));

        initList();
        this.classTypeView.setOnClickListener(this);
        this.mainSearchView.setOnClickListener(this);
        this.newLabelView.setOnClickListener(this);
        this.addressView.setOnClickListener(this);
        this.rankView.setOnClickListener(this);
        this.commentListView.setOnClickListener(this);
        // setArrow resets page to 1 and calls loadList itself, so the three setArrow calls below
        // each start a load in addition to the final loadList.
        adjustPadding(this.addressView);
        adjustPadding(this.rankView);
        adjustPadding(this.commentListView);
        setArrow(this.addressView, false);
        setArrow(this.rankView, this.rankSelected);
        setArrow(this.commentListView, this.commentSelected);
        loadList();
    }

    final void loadList() {
        showLoadingDialog();
        List<Param> params = new ArrayList<Param>();
        // Every filter goes out on each request, as an empty string when unset, so the server
        // always gets the full current state.
        params.add(new Param("provinces", this.chosenArea.id));
        params.add(new Param("name", this.searchKeyword));
        params.add(new Param("pageNo", String.valueOf(this.page)));
        // -1 maps to an empty tags value; any other index reads a tag name, so tags must be loaded
        // before tagIndex is set.
        params.add(new Param("tags", (this.tagIndex == -1) ? "" : this.tags.get(this.tagIndex).name));
        params.add(new Param("ctype", this.typeFilter));
        params.add(new Param("ctime", this.ctimeFilter));
        params.add(new Param("rid", this.ridFilter));
        params.add(new Param("video", this.videoFilter));
        params.add(new Param("couse", this.courseFilter));
        params.add(new Param("cway", this.cwayFilter));
        // A selected sort toggle sends 0 and an unselected one sends 1.
        params.add(new Param("visitOrd", this.rankSelected ? "0" : "1"));
        params.add(new Param("commitOrd", this.commentSelected ? "0" : "1"));
        params.add(new Param("sex", ""));

        new ExpertListTask(this, params, "https://api.service.example:9443/expert/list").execute();
    }

    private void loadTags() {
        // The loading dialog opened here is closed by onTagsLoaded or onTagsRetry.
        showLoadingDialog();
        ArrayList<Param> params = new ArrayList<>();
        new TagListTask(params, "https://api.service.example:9443/expert/tags", this).execute();
    }

    private void setArrow(TextView view, boolean up) {
        Drawable arrow;
        if (up)
            arrow = getResources().getDrawable(R.drawable.qy_top);
        else
            arrow = getResources().getDrawable(R.drawable.qy_next);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        view.setCompoundDrawables(null, null, arrow, null);
        // Changing an arrow always restarts the list at page 1 and reloads it, and the sort
        // toggles rely on this to refresh the list.
        this.page = 1;
        loadList();
    }

    @Override
    public void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.class_type:
                // Request code 1 is shared with the search and combined filter screens;
                // onActivityResult tells them apart by result code.
                startActivityForResult(new Intent(this, QYClassTypeActivity.class), 1);
                break;
            case R.id.main_search:
                intent = new Intent(this, QYSynthesizeSelectActivity.class);
                // The current sort and filter state is handed over so the filter screen starts
                // from it; result code 4 brings the edited set back.
                intent.putExtra("renqi", this.rankSelected);
                intent.putExtra("pinglun", this.commentSelected);
                intent.putExtra("video", this.videoFilter);
                intent.putExtra("couse", this.courseFilter);
                intent.putExtra("ctime", this.ctimeFilter);
                intent.putExtra("rid", this.ridFilter);
                intent.putExtra("cway", this.cwayFilter);
                startActivityForResult(intent, 1);
                break;
            case R.id.new_lable:
                // On the first tap, tags are fetched and onTagsLoaded opens the picker; later taps
                // reuse the cached list.
                if (this.tags == null) {
                    loadTags();
                    return;
                }if (this.tags.size() == 0) {
                    App.showToast("没有标签");
                    return;
                }
                TagPickerDialog.show(this, tags, handler, 5, tagIndex);

                break;
            case R.id.address:
                intent = new Intent(this, DChooseUI.class);
                intent.putExtra(DChooseUI.EXTRA_TYPE, 2);
                intent.putExtra("checkedId", this.chosenArea.id);
                // Request code 500 marks the region chooser result, and checkedId passes it the
                // current region id.
                startActivityForResult(intent, 500);

                break;
            case R.id.ren_qi_pai_hang:
                // Flips the sort direction; setArrow then redraws the arrow and reloads from page
                // 1.
                this.rankSelected = (!this.rankSelected);
                setArrow(this.rankView, this.rankSelected);
                break;
            case R.id.comment_list:
                this.commentSelected = (!this.commentSelected);
                setArrow(this.commentListView, this.commentSelected);

                break;
            default:
                break;
        }
    }

    @Override
    public void clickRight(View view) {
        // Opens keyword search under request code 1; the keyword comes back with result code 2.
        BitmapUtil.trackEvent("搜索", this, false);
        Intent intent = new Intent(this, QYSearchActivity.class);
        intent.putExtra("table", "lookSpecil");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 on request 1 carries a new search keyword.
        if ((requestCode == 1) && (resultCode == 2)) {
            this.searchKeyword = data.getStringExtra("search");
            this.page = 1;
            loadList();
        } else if ((requestCode == 500) && (resultCode == RESULT_OK)) {
            this.chosenArea = ((ChatItem)data.getSerializableExtra("result.choose.data"));
            // A null choice leaves the label and the list as they were.
            if (this.chosenArea != null) {
                String str = this.chosenArea.name;
                this.addressView.setText(str);
                // Padding is recomputed because the label width changed with the new region name.
                adjustPadding(this.addressView);
                this.page = 1;
                loadList();
            }
        } else {
            // Result code 3 carries the class type filter.
            if ((requestCode == 1) && (resultCode == 3)) {
                this.typeFilter = data.getStringExtra("type");
                this.page = 1;
                loadList();
            } else {
                // Result code 4 replaces the sort toggles and all five combined filters at once,
                // then redraws both arrows.
                if ((requestCode == 1) && (resultCode == 4)) {
                    this.rankSelected = data.getBooleanExtra("renqi", false);
                    this.commentSelected = data.getBooleanExtra("pinglun", false);
                    this.videoFilter = data.getStringExtra("video");
                    this.courseFilter = data.getStringExtra("couse");
                    this.cwayFilter = data.getStringExtra("cway");
                    this.ridFilter = data.getStringExtra("rid");
                    this.ctimeFilter = data.getStringExtra("ctime");
                    setArrow(this.rankView, this.rankSelected);
                    setArrow(this.commentListView, this.commentSelected);
                    this.page = 1;
                    loadList();
                    return;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qylooking_specialist);
        setTitle("青云专家");
        // Empty id and name make the first request send an empty region.
        this.chosenArea.id = "";
        this.chosenArea.name = "";
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the pull-to-refresh header row, so one is subtracted to get the adapter
        // index.
        College expert = this.adapter.getItem(position - 1);
        Intent intent = new Intent(this, WebHomeUI.class);
        intent.putExtra("title", expert.name);
        // The expert's page opens in the in-app web screen, with an address built from the expert
        // id.
        intent.putExtra("url", "http://m.service.example/www/" + expert.id);
        startActivity(intent);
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

    @Override
    public void onTagsLoaded(List<ExpertTag> tags) {
        // The list is cached so later tag taps skip the request; an empty list shows a toast
        // instead of the picker.
        this.tags = tags;
        if (this.tags.size() == 0)
            App.showToast("没有标签");
        else
            TagPickerDialog.show(this, tags, handler, 5, tagIndex);
        dismissLoadingDialog();
    }

    @Override
    public void onTagsRetry() {
        // Only closes the loading dialog; tags stay null, so the next tag tap requests them again.
        dismissLoadingDialog();
    }

}
