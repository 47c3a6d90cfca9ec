/*
 * Exam-season feed: a pull-to-refresh list refreshed through ExaminationLoadTask and paged with
 * pageIndex and hasMore. The add button opens AddStateDialog, which reports back through
 * refreshHandler. A picture from the camera (request 100) or the gallery (request 200) is stored
 * in iconPath and previewed in iconView. uploadIcon sends that picture through ImageUploadTask and
 * continues with IconUploadCallback, or submits straight away through ExaminationSubmitTask when
 * iconView is null. Tapping an item opens a web page if the item has a url, and
 * QyGaokaojiContentUI with the item otherwise.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.model.ExamItem;
import com.norrilia.android.plam.util.ImageUploadTask;
import com.norrilia.android.plam.util.ImageUtil;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.util.FileUtil;
import com.norrilia.android.plam.view.AddStateDialog;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.wl.android.framework.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 高考季
 */
public class QyExaminationUI extends QyBaseFUI implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView pullListView;// 分页列表控件

	/**
	 * onItemClick indexes examItems, so that list has to hold the rows in the order they are
	 * displayed.
	 */
	ExaminationAdapter examAdapter = new ExaminationAdapter(this);// 列表数据适配器
	List<ExamItem> examItems = new ArrayList<ExamItem>();// 列表数据
	/**
	 * onActivityResult matches these codes, which differ from the base class's 8, 9 and 10.
	 */
	private final int galleryRequestCode = 200;
	private final int cameraRequestCode = 100;
	/**
	 * Page numbers start at 1. Pulling down resets this to 1, and a footer pull increments it when
	 * hasMore is set.
	 */
	int pageIndex = 1;// 分页数

	boolean hasMore = false;// 是否还有更多

	String iconPath;// 点击添加的模拟状态图片路径
	String iconUrl;
	String stateTitle;
	String stateContent;
	String stateTime;
	String stateType;
	LoadingDialog uploadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_examination);
		uploadDialog = new LoadingDialog(this);
		this.setTitle("高考季");
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		findViewById(R.id.add).setOnClickListener(this);
		initPullList();
		loadData();
	}

	// 初始化下拉列表
	private void initPullList() {
		pullListView.setAdapter(examAdapter);
		pullListView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener(this);
		// These three labels go only to the footer (end) loading layout.
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.onRefreshComplete();
		pullListView.setEmptyText("暂无信息");// 空视图
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.add:

			// The dialog gets refreshHandler so it can report back to this activity. Both the
			// cancel listener and the select listener keep a reference to the dialog, and the
			// select listener is attached after show.
			AddStateDialog dialog = new AddStateDialog(this, refreshHandler);
			dialog.setCanceledOnTouchOutside(true);
			dialog.initViews();
			dialog.setCancelListener(new DialogCancelListener(this, dialog));
			Window w = dialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			w.setGravity(Gravity.CENTER_VERTICAL);
			dialog.show();
			dialog.setSelectListener(new DialogSelectListener(this, dialog));
			break;
		}
	}

	/** 执行指定页的加载任务 */
	private void loadPage(final int pageIndex) {
		new ExaminationPageTask(this, pageIndex).execute();
	}

	final void loadList(String uids) {
		new ExaminationSubmitTask(this, uids).execute();
	}

	// 有头像时先上传头像，否则直接提交
	final void uploadIcon(final String uids) {
		// With no preview view there is no picture step, and the list submission starts at once
		// with the same uids.
		if (iconView == null) {
			loadList(uids);
			return;
		}
		// ImageUploadTask takes a list, which here holds only iconPath. uploadDialog is shown
		// before the upload starts.
		ArrayList<String> picArrayList = new ArrayList<String>();
		picArrayList.add(iconPath);
		uploadDialog.show();
		ImageUploadTask upload = new ImageUploadTask(this, picArrayList,
				new IconUploadCallback(this, uids), "1");
		upload.execute();
	}

	private void loadData() {
		new ExaminationLoadTask(this).execute();
	}

	ImageView iconView;
	Handler refreshHandler = new ExaminationHandler(this);

	/** 显示头像 */
	private void showIcon() {
		// Decodes iconPath scaled to a 96 dp square, using dip2px to turn dp into pixels for this
		// screen, and shows it. iconView must already be set when this runs.
		Bitmap bmp = BitmapUtil.getScaledBitmap(iconPath, ImageUtil.dip2px(96f,this), ImageUtil.dip2px(96F, this));
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageBitmap(bmp);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The footer branch advances to the next page only when hasMore is set. The other branch
		// stamps the refresh label with the current time and restarts at page 1. Both use
		// loadData, not loadPage.
		if (refreshView.isFooterShown()) {
			if (hasMore) {
				pageIndex++;
				loadData();
			}
		} else {
			String label = DateUtils
					.formatDateTime(
							App.getAppContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageIndex = 1;
			loadData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This override does not call super, so the base class's handling of codes 8, 9 and 10
		// never runs on this screen.
		String picPath;
		switch (requestCode) {
		case cameraRequestCode: // 拍照
			// The camera result is read from a fixed icon.png in the image directory. If that file
			// is missing, iconPath keeps its old value.
			picPath = ImageUtil.getImageDir() + "/icon.png";
			File f = new File(picPath);
			if (f.exists()) {
				iconPath = picPath;
				showIcon();
			}
			break;
		case galleryRequestCode: // 相册
			// A null data intent leaves iconPath and the preview unchanged.
			if (data != null) {
				picPath = FileUtil.getPath(this, data.getData());
				iconPath = picPath;
				showIcon();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions start after the pull-to-refresh header row, so position 1 maps to
		// examItems index 0. Date rows (isDate) do nothing when tapped.
		ExamItem item = examItems.get(position - 1);
		if (item != null && !item.isDate) {
			if (!TextUtils.isEmpty(item.url)) {
				Intent intent = new Intent(this, WebHomeUI.class);
				intent.putExtra("title", "晨光网");
				// Urls that begin with http are passed on unchanged. Any other value is appended
				// to the portal base address.
				if (item.url.startsWith("http")) {
					intent.putExtra("url", item.url);
				} else {
					intent.putExtra("url", "http://m.portal.example/" + item.url);
				}
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(this, QyGaokaojiContentUI.class);
			intent.putExtra("data", item);
			startActivity(intent);
		}
	}

}
