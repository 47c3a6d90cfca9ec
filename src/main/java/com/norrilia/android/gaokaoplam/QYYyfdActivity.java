/*
 * Shows one college passed in the launching intent and lets the user book tutoring with it.
 * bindData fills the header from that College. Clicks toggle the four class-mode flags in
 * optionFlags. remark, negotiateAddress and project are filled from an input activity, from a text
 * dialog answered through inputHandler, or from the two subject lists. submitAppointment reads all
 * of that shared state, checks it, and hands the request pairs to an AppointmentTask with this
 * activity as callback, behind a login check that falls back to a login prompt.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.dialog.TextInputDialog;
import com.norrilia.android.plam.adapter.CollegeGridAdapter;
import com.norrilia.android.plam.adapter.ListAdapterBase;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.util.ActionCallback;
import com.norrilia.android.plam.util.AppointmentTask;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.util.ArrayList;

/**
 * 预约辅导
 */
public class QYYyfdActivity extends BaseUI implements ActionCallback {

	private ImageView headImage, logoView;
	private TextView nameView, addressView, teacherView, provinceView, degreeView, majorView;
	private GridView gridView;
	private TextView majorDoor, studentDoor, onLineClassView, showNegotiateAddressView, showRemarkView, addRemarkView,
			insureView;
	TextView negotiateAddressView, toSelectClassView;
	LinearLayout hindLayout;
	private ListView showMainList;
	ListView showSonList;
	ListAdapterBase listAdapter;
	AlertDialog loginDialog;

	private DisplayImageOptions headpicOptions;
	private DisplayImageOptions logoOptions;
	private ImageLoader imageLoader;

	private College college;

	/**
	 * Empty string means no remark: refreshRemarkViews hides its row, and submitAppointment
	 * refuses to send when both this and project are empty.
	 */
	private String remark = ""; // 备注
	/**
	 * Set only from inputHandler message 1; while empty, its row stays hidden.
	 */
	String negotiateAddress = ""; // 协商地址
	String pendingText = "";
	/**
	 * Holds whichever subject was chosen last: typed in the dialog (message 2), a main-list row,
	 * or a sub-list row, each overwriting the previous one.
	 */
	String project = ""; // 想学的科目 提交时使用

	/**
	 * Index 0 is sent as "teacher", 1 as "student", 2 as "discuss" and 3 as "online";
	 * submitAppointment rejects the request when all four are false.
	 */
	Boolean[] optionFlags = { false, false, false, false };

	/**
	 * Flips one flag and paints its view to match, yellow when on; e.g. two taps on major_door
	 * leave optionFlags[0] false and restore the plain background.
	 */
	private void toggleOption(TextView option, int index) {
		optionFlags[index] = !optionFlags[index];
		if (optionFlags[index]) {
			option.setBackgroundResource(R.color.qy_yellow);
		} else {
			option.setBackgroundResource(R.drawable.qy_font_to_qian_font);
		}
	}

	/**
	 * Looks up every view before bindData runs, because bindData and refreshRemarkViews write into
	 * these fields; click listeners are attached afterwards.
	 */
	private void initViews() {

		findViewById(R.id.mian_layout).setOnClickListener(this);
		findViewById(R.id.mian_layout1).setOnClickListener(this);
		findViewById(R.id.mian_layout2).setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.image);
		addressView = (TextView) findViewById(R.id.address);
		nameView = (TextView) findViewById(R.id.name);
		logoView = (ImageView) findViewById(R.id.logo);
		teacherView = (TextView) findViewById(R.id.jiaoshi);
		provinceView = (TextView) findViewById(R.id.shengfen);
		degreeView = (TextView) findViewById(R.id.xuewei);
		majorView = (TextView) findViewById(R.id.zhuanye);
		gridView = (GridView) findViewById(R.id.gridview);
		majorDoor = (TextView) findViewById(R.id.major_door);
		studentDoor = (TextView) findViewById(R.id.student_door);
		negotiateAddressView = (TextView) findViewById(R.id.negotiate_address);
		onLineClassView = (TextView) findViewById(R.id.on_line_class);
		showNegotiateAddressView = (TextView) findViewById(R.id.show_negotiate_address);
		showRemarkView = (TextView) findViewById(R.id.show_beizhu);
		addRemarkView = (TextView) findViewById(R.id.add_beizhu);
		toSelectClassView = (TextView) findViewById(R.id.to_select_class);
		insureView = (TextView) findViewById(R.id.insure);

		hindLayout = (LinearLayout) findViewById(R.id.hind_layout);

		showMainList = (ListView) findViewById(R.id.show_main_list);
		showSonList = (ListView) findViewById(R.id.show_son_list);
		// The sub-list's adapter is read back in mainItemClick and cast to ListAdapterBase.
		showMainList.setOnItemClickListener(mainItemClick);
		showSonList.setOnItemClickListener(sonItemClick);

		bindData();

		addRemarkView.setOnClickListener(this);
		toSelectClassView.setOnClickListener(this);
		insureView.setOnClickListener(this);
		majorDoor.setOnClickListener(this);
		studentDoor.setOnClickListener(this);
		negotiateAddressView.setOnClickListener(this);
		onLineClassView.setOnClickListener(this);
	}

	private void bindData() {

		// Precondition: the intent must carry a College under "data", since its fields are read
		// right away.
		college = (College) this.getIntent().getSerializableExtra("data");
		imageLoader.displayImage(college.headpic, headImage, headpicOptions);
		nameView.setText(college.name);
		addressView.setText(college.location);
		// Each of these four views stays visible only when its matching college field equals "1";
		// any other value, e.g. "0", removes it from the layout with GONE.
		if (!college.c1.equals("1")) {
			teacherView.setVisibility(View.GONE);
		}
		if (!college.c2.equals("1")) {
			provinceView.setVisibility(View.GONE);
		}
		if (!college.c3.equals("1")) {
			degreeView.setVisibility(View.GONE);
		}
		if (!college.c4.equals("1")) {
			majorView.setVisibility(View.GONE);
		}
		CollegeGridAdapter adapter = new CollegeGridAdapter(this, college.getType(), null);
		gridView.setAdapter(adapter);

		// Runs here so the remark and address rows start hidden while both strings are still
		// empty.
		refreshRemarkViews();

		fillSubjects();
	}

	/**
	 * 提交预约辅导
	 */
	private void submitAppointment() {
		// Builds the form as ordered key/value pairs; atype "2" and the college id always lead.
		ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("atype", "2"));
		pairs.add(new KeyValuePair("tid", college.id));

		// 想学科目 备注
		if (project.equals("") && remark.equals("")) {
			App.showToast("请添加备注或选择想学科目");
			return;
		} else {
			pairs.add(new KeyValuePair("project", project));
		}

		boolean discuss = optionFlags[2];
		pairs.add(new KeyValuePair("discuss", discuss ? "1" : "0"));

		// 协商地址
		pairs.add(new KeyValuePair("address", negotiateAddress));

		boolean major = optionFlags[0];
		pairs.add(new KeyValuePair("teacher", major ? "1" : "0"));

		// 备注
		pairs.add(new KeyValuePair("remark", remark));

		// 上课方式
		if (!optionFlags[0] && !optionFlags[1] && !optionFlags[2] && !optionFlags[3]) {
			App.showToast("请选择上课方式");
			return;
		}
		boolean online = optionFlags[3];
		pairs.add(new KeyValuePair("online", online ? "1" : "0"));

		boolean student = optionFlags[1];
		pairs.add(new KeyValuePair("student", student ? "1" : "0"));

		// The loading dialog is closed by onFailure or onActionResult, which this activity
		// receives as the ActionCallback passed to the task.
		showLoadingDialog();
		// Passing this as the callback routes the server reply to onActionResult and a failed
		// request to onFailure.
		AppointmentTask task = new AppointmentTask(this, pairs, "https://api.service.example:9443/u/apointment/pub", this, "电话预约");
		task.execute();
	}

	/**
	 * Main subjects shown for selection, filled by fillSubjects and indexed by selectedIndex.
	 */
	private ArrayList<String> subjects = new ArrayList<String>();
	/**
	 * Appends 20 entries, "学科0" to "学科19"; it appends rather than replaces, so it relies on
	 * bindData calling it once.
	 */
	private void fillSubjects() {
		for (int i = 0; i < 20; i++) {
			subjects.add("学科" + i);
		}
	}

	/** 备选列表 */
	ArrayList<String> subjectPairs = new ArrayList<String>();

	/** 选择的主科目 */
	int selectedIndex;

	/** 选择子科目 */
	int spareIndex;

	/** 填充备选科目数据 */
	final void fillSubjectPairs() {
		// Clears and rebuilds 20 sub-entries for the chosen main subject, e.g. selectedIndex 3
		// yields "学科3=0" through "学科3=19"; selectedIndex must be a valid index into subjects.
		subjectPairs.clear();
		for (int i = 0; i < 20; i++) {
			subjectPairs.add(subjects.get(selectedIndex) + "=" + i);
		}
	}

	/**
	 * 处理备注的视图
	 */
	final void refreshRemarkViews() {
		// Each row is shown, with its label, only when its string is non-empty, so clearing a
		// value hides the row again.
		if (remark.equals("")) {
			showRemarkView.setVisibility(View.GONE);
		} else {
			showRemarkView.setVisibility(View.VISIBLE);
			showRemarkView.setText("备注信息：" + remark);
		}

		if (negotiateAddress.equals("")) {
			showNegotiateAddressView.setVisibility(View.GONE);
		} else {
			showNegotiateAddressView.setVisibility(View.VISIBLE);
			showNegotiateAddressView.setText("协商地点：" + negotiateAddress);
		}
	}

	/**
	 * Receives TextInputDialog results, with the text under "key". The what codes match those
	 * passed in click: 1 for the address and 2 for the subject. Created during field
	 * initialization, it is tied to the thread that builds the activity.
	 */
	Handler inputHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				negotiateAddress = msg.getData().getString("key");
				refreshRemarkViews();
				break;
			}
			case 2: {
				// Only the field changes here; no view is refreshed for the typed subject.
				project = msg.getData().getString("key");
				break;
			}
			}
		};
	};

	/**
	 * Builds the dialog once and reuses it on later calls; confirming logs out the app session and
	 * opens LoginUI with "isLogin" set.
	 */
	void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlamApp.getInstance().logout();
							Intent intent = new Intent(QYYyfdActivity.this, LoginUI.class);
							intent.putExtra("isLogin", true);
							startActivity(intent);
						}
					}).setNeutralButton("取消", null).create();
		}
		loginDialog.show();

		// adjustDialog runs after the first show only, guarded by firstDialogShow, since the same
		// dialog instance is kept.
		if (firstDialogShow) {
			DialogUtils.adjustDialog(loginDialog);
			firstDialogShow = false;
		}
	}

	boolean firstDialogShow = true;

	@Override
	public <T> void onActionResult(ActionResult<T> result, String action) {
		// Shows the server message for any result, success or not, then closes the loading dialog
		// opened in submitAppointment.
		App.showToast(result.getMsg());
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(String url) {
		dismissLoadingDialog();
	}

	AdapterView.OnItemClickListener mainItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Picking a main subject reveals the sub-list and rebuilds subjectPairs in place. It
			// then notifies the existing adapter so the list redraws. project takes the main
			// subject until a sub-entry is picked.
			showSonList.setVisibility(View.VISIBLE);
			selectedIndex = position;
			fillSubjectPairs();
			ListAdapterBase adapter = (ListAdapterBase) showSonList.getAdapter();
			adapter.notifyDataSetChanged();
			project = subjects.get(selectedIndex);
		}
	};

	AdapterView.OnItemClickListener sonItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Choosing a sub-entry closes the overlay, shows the entry on the select view and
			// makes it the submitted subject.
			hindLayout.setVisibility(View.GONE);
			spareIndex = position;
			toSelectClassView.setText(subjectPairs.get(position));
			project = subjectPairs.get(position);
		}
	};

	@Override
	public void click(View v) {

		// While the overlay is open, any click only closes it and does nothing else.
		if (hindLayout.getVisibility() == View.VISIBLE) {
			hindLayout.setVisibility(View.GONE);
			return;
		}

		switch (v.getId()) {

		case R.id.major_door: {
			toggleOption(majorDoor, 0);
			break;
		}

		case R.id.student_door: {
			toggleOption(studentDoor, 1);
			break;
		}

		case R.id.add_beizhu: {
			Intent intent = new Intent(this, QYInputBeiZhuActivity.class);
			intent.putExtra("title", "预约辅导");
			intent.putExtra("hint", "描述目前学习状况，方便专家更加具体了解情况，200字以内");
			intent.putExtra("content", remark);
			// Request code 1 pairs with onActivityResult, which accepts the answer only with
			// result code 2 and reads the text under "value".
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.negotiate_address: {
			// 结果经 inputHandler 返回
			TextInputDialog.show(this, inputHandler, 1, "请输入上课地点");
			break;
		}
		case R.id.to_select_class: {
			TextInputDialog.show(this, inputHandler, 2, "请输入想学科目");
			break;
		}
		case R.id.insure: {
			// When the user is not logged in, the prompt is shown and no request is built.
			if (!App.getInstance().isLoggedIn()) {
				showLoginDialog();
				return;
			}
			submitAppointment();
			break;
		}
		case R.id.on_line_class: {
			toggleOption(onLineClassView, 3);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 2) {
			remark = data.getStringExtra("value");
			refreshRemarkViews();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qyyyfd);
		setTitle("预约辅导");

		// Image options and the loader are set up before initViews, because bindData loads the
		// head picture with them.
		headpicOptions = BitmapUtil.createOptions(360);
		logoOptions = BitmapUtil.createDefaultOptions();
		imageLoader = ImageLoader.getInstance();

		initViews();
	}
}
