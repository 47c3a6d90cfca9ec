/*
 * Base screen that handles shared behaviour for its subclasses. It hides the soft keyboard when a
 * press lands outside the focused EditText. It drops rapid repeat clicks and routes the header
 * buttons to clickLeft or clickRight, and every other click to click. It shows and hides a loading
 * dialog through handler messages, turns gallery, camera and crop results into onBitmapSelected or
 * savePhoto calls, and reports pause and resume to two analytics SDKs. setTitle finds the header
 * views, so it must run after setContentView.
 */
package com.norrilia.android.gaokaoplam;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.wl.android.framework.app.App;

public class QYFragmentBaseUI extends FragmentActivity implements
		View.OnClickListener {

	protected TextView titleView;//标题
	protected ImageButton rightButton;//右边按钮
	protected TextView subRightView;//第二个右边按钮
	protected ImageButton leftButton;
	LoadingDialog loadingDialog;
	/**
	 * This holds the time of the last accepted click, in milliseconds. It is not updated by clicks
	 * that are dropped.
	 */
	long lastClickTime = 0;
	private String[] pickOptions = new String[] {
			"选择本地图片",// 0
			"拍照"// 1
			};
	/**
	 * The handler is created in onCreate, so showLoading and hideLoading cannot be used before
	 * that.
	 */
	private Handler handler;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		 boolean result = false;
		// ChatUI gets plain dispatch, with no keyboard hiding.
		if(getClass().getName().equals(ChatUI.class.getName())){
			 result = super.dispatchTouchEvent(ev);
		}else if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
	            View v = getCurrentFocus();  
	            if (shouldHideKeyboard(v, ev)) {    
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	                if (imm != null) {
	                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	                }
	            }
	            result = super.dispatchTouchEvent(ev);
	      } else {
	            // Non-down events take the same path Activity's own dispatch uses for them: the
	            // window first, then onTouchEvent.
	            result =  getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	      }
	      
	       return result;
	}

	public  boolean shouldHideKeyboard(View v, MotionEvent event) {
	      boolean result = false;
	      if (v != null && (v instanceof EditText)) {
	            int[] l = { 0, 0 };
	            v.getLocationInWindow(l);
	            // The box is built in window coordinates and the edges count as outside. For
	            // example, an EditText at (100,200) sized 300x50 covers x 100 to 400 and y 200 to
	            // 250, so a press at (50,220) hides the keyboard.
	            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
	            result = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
	      }
	      
	     
	      return result;
  }

	public void click(View view) {
	}

	public void clickLeft(View view) {
		finish();
	}

	public void clickRight(View view) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result only hides the loading dialog and skips every request-code branch.
		switch (resultCode) {
		case RESULT_CANCELED:
			hideLoading();
			return;
		default:
			ContentResolver resolver = getContentResolver();
			switch (requestCode) {
			// Request 8 is a gallery pick. A failed load is printed and onBitmapSelected is not
			// called.
			case 8:
				/** 获得相册图片*/
				try {
					Uri uri = data.getData();
					Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver,uri);
					onBitmapSelected(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
				// 显示读取提示
				showLoading();
				// Loading is shown before this check, so on the no-card path the dialog is left
				// for the subclass or a later hide to close.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					savePhoto();
				} else {
					App.showToast("未找到存储卡，无法存储照片！");
				}
				break;
			// Request 10 is a crop result, where the image arrives as the "data" parcelable in the
			// extras.
			case 10:
				/** 获得系统裁剪图片 */
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bmp = extras.getParcelable("data");
					onBitmapSelected(bmp);
				}
				break;
			}
		}
	}
	
	public void showLoading() {
		// Message 1 means show and message 0 means hide, as read by LoadingHandler.
		handler.sendEmptyMessage(1);
	}
	

	public void hideLoading() {
		handler.sendEmptyMessage(0);
	}
	


	public void onBitmapSelected(Bitmap bmp) {
		// 由子类处理选中的图片
	}

	public void savePhoto() {
		// 由子类保存拍摄的照片
	}
	

	@Override
	public void onClick(View v) {   
		long currentTime = System.currentTimeMillis();
		// For example, clicks at 1000 and 1300 ms are 300 ms apart, so the second is dropped. A
		// third click at 1400 ms is measured from 1000 and passes.
		if(currentTime-lastClickTime<360){
			return;
		}
		lastClickTime = currentTime; 
		switch (v.getId()) {
		case R.id.btn_left:
			clickLeft(v);
			break;
		case R.id.btn_right:
		case R.id.btn_sright:
			clickRight(v);
			break;
		default:
			click(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog must exist before the handler, because LoadingHandler is built with it.
		loadingDialog = new LoadingDialog(this);
		super.onCreate(savedInstanceState);
		handler = new LoadingHandler(loadingDialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hiding the loading dialog here keeps it from staying up after the screen is destroyed.
		hideLoading();// 隐藏读取提示
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		titleView = (TextView) findViewById(R.id.header_title);
		// Layouts without a header_title view return early, so the buttons are never looked up or
		// wired.
		if(titleView==null){
			return;
		}
		rightButton = (ImageButton) findViewById(R.id.btn_right);
		subRightView = (TextView) findViewById(R.id.btn_sright);
		titleView.setText(title);
		leftButton = (ImageButton) findViewById(R.id.btn_left);

		leftButton.setOnClickListener(this);
		subRightView.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
}
