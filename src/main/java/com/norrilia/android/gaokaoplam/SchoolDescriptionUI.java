/*
 * Shows one school's introduction in a WebView and serves as the entry point to that school's
 * comments, plans, history, info and majors screens. onCreate takes the school id from a
 * serialized SchoolItem2 extra or, failing that, from the "key" query of the intent data, and
 * passes it to SchoolDetailTask. Every navigation tap and the right-hand button need a logged-in
 * user; otherwise a login dialog or a toast is shown. The right button's tag, cleared in onCreate,
 * decides which request toggleAttention sends.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.view.SlidingFinishLinearLayout;
import com.norrilia.android.plam.view.SlidingFinishListener;
import com.wl.android.framework.app.App;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SchoolDescriptionUI extends BaseUI implements SlidingFinishListener {
	PlamApp plamApp;
	private WebView webView;
	/**
	 * Serializes null fields instead of omitting them.
	 */
	Gson gson = new GsonBuilder().serializeNulls().create();
	Type type = new SchoolListTypeToken(this).getType();
	
	@Override
	public void onSlideFinish() {
		finish();
	}

	AlertDialog loginDialog;
	
	/**
	 * Builds the dialog once and reuses it. DialogUtils.adjustDialog runs only after the first
	 * show, tracked by firstDialogShow.
	 */
	void showLoginDialog() {
		if(loginDialog == null) {
			loginDialog = new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setMessage("你暂未登录!\n确认登录系统？")
			.setPositiveButton("确认", new LoginDialogListener(this))
			.setNeutralButton("取消", null)
			.create();
		}
		loginDialog.show();
		if(firstDialogShow) {
			DialogUtils.adjustDialog(loginDialog);
			firstDialogShow = false;
		}
	}

	long lastClickTime = 0L;
	boolean firstDialogShow = true;
	SchoolItem2 school = null;
	/**
	 * With no tag on the right button, the plain endpoint is requested. With any tag, the same
	 * endpoint gets the cancel query. When the user is not logged in, only a toast is shown.
	 */
	public void toggleAttention(){
		if(plamApp.isLoggedIn()){
			String url = "https://api.portal.example:9443/u/support/attentionSchool";
			if(rightButton.getTag() == null){
				new AttentionTask(this).execute(url);
			}
			else {
				new AttentionTask(this).execute(url + "?cancel=0");
			}
		}
		else {
			App.showToast("请登录或重试");
		}
	}
	
	@Override
	public void clickRight(View v){
		if(!PlamApp.getInstance().isLoggedIn()) {
			showLoginDialog();
			return;
		}
		toggleAttention();
	}
	
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		long currentTimeMillis = System.currentTimeMillis();
		// Taps less than 600 ms after the last accepted one are dropped, and a dropped tap does
		// not move lastClickTime, so taps at 0, 400 and 700 ms pass at 0 and 700. super.onClick
		// has already run for every tap, dropped or not.
		if(currentTimeMillis - lastClickTime >= 600) {
			lastClickTime = currentTimeMillis;
		}
		else {
			return;
		}
		// Nothing opens until a school has been set on this screen.
		if(school == null) return;
		Intent intent = new Intent();
		// Copies school_id into id, which the comms, info and professionals intents read.
		school.setId(school.getSchool_id());
		switch (v.getId()) {
		case R.id.comms:
			intent.setClass(this, CommsUI.class);
			intent.putExtra("sid", school.id);
			// Also forwards all of this screen's own extras to the comments screen.
			intent.putExtras(getIntent());
			break;
		case R.id.plans:
			// Plans and histories both need yxdh; without it they stop with a toast and never
			// reach the login check.
			if(school.getYxdh() == null) {
				App.showToast("对不起，该院校数据不全");
				return;
			}
			intent.setClass(this, PlansUI.class);
			intent.putExtra("data.item", school);
			break;
		case R.id.histories:
			if(school.getYxdh() == null) {
				App.showToast("对不起，该院校数据不全");
				return;
			}
			intent.setClass(this, HistorysUI.class);
			intent.putExtra("data.item", school);
			break;
		case R.id.info:
			intent.setClass(this, SchoolInfoUI.class);
			intent.setData(Uri.parse("gaokaoplam://info.school.info/?key=" + school.id));
			break;
		case R.id.professionals:
			intent.setClass(this, ProfessionalsUI.class);
			intent.setData(Uri.parse("gaokaoplam://professionals.school.info/?key=" + school.id));
			break;
		default:
			return;
		}
		// The login check comes after the intent is built, so only the five listed views can
		// prompt for login.
		if(intent.getComponent() == null) return;
		if(!PlamApp.getInstance().isLoggedIn()) {
			showLoginDialog();
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plamApp = PlamApp.getInstance();
		setContentView(R.layout.ui_school);
		// 实现上下左右滑动关闭  
		SlidingFinishLinearLayout root = (SlidingFinishLinearLayout) findViewById(R.id.root);  
		root.setOnSlidingFinishListener(this);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		root.setTouchView(scrollView);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Any error from this call is ignored, so the screen still opens where this setting is
		// unavailable.
		try {
			webView.getSettings().setAppCacheEnabled(false);
		} catch (Throwable e) {
		}
		webView.setWebChromeClient(new WebChromeClient());
		webView.setOnLongClickListener(new SchoolLongClickListener(this));
		Map<String, String> requestParams = new HashMap<String, String>();
		{
			SchoolItem2 schoolItem = (SchoolItem2) getIntent().getSerializableExtra("item.school.data");
			// Without the serialized item, the intent data must carry a key query, and the generic
			// title is used.
			if(schoolItem == null) {
				requestParams.put("school_id", getIntent().getData().getQueryParameter("key"));
				setTitle("院校简介");
			}
			else {
				requestParams.put("school_id", schoolItem.school_id);
				setTitle(schoolItem.name);
			}
		}
		rightButton.setVisibility(View.VISIBLE);
		// A null tag makes the first toggleAttention send the request without the cancel query.
		rightButton.setTag(null);
		rightButton.setImageResource(R.drawable.qy_xing1);
		new SchoolDetailTask(this).execute(requestParams.get("school_id"));
	}
	
}
