/*
 * Base activity for these screens. It hides the soft keyboard when a touch lands outside the
 * focused EditText, and it debounces header-button clicks. It routes gallery, camera and crop
 * results to hooks that subclasses override, and it drives a loading indicator through a handler.
 * onCreate builds loadingDialog and mHandler, so showLoading and hideLoading only work after
 * onCreate has run. setTitle binds the header views and must follow setContentView, because it
 * looks them up in the inflated layout. Pause and resume are reported to two statistics SDKs.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class QyBaseFUI extends FragmentActivity implements View.OnClickListener {
	LoadingDialog loadingDialog;
	/**
	 * Message codes that showLoading and hideLoading post to mHandler.
	 */
	private static final int LOADING = 1;
	private static final int UNLOADING = 0;
	private String[] pickOptions = {"选择本地图片", "拍照"};
	private Handler mHandler;
	/** 标题栏控件的经典顺序排列，每个activity可以根据需要去进行继承修改 */
	protected ImageButton leftButton, rightButton;
	protected TextView titleView, rightTextButton;

	/**
	 * 判断用户点击位置是否在文本输入框(EditText)之外。
	 * 
	 * @param v
	 *            需要判断的控件，此处是 EditText。
	 * @param event
	 *            用户点击的事件。
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {
		// Returns false for a null view or a view that is not an EditText, and then no keyboard is
		// hidden. The bounds are strict: for a field at left 10, top 100, 200 wide and 50 high, a
		// touch at x 210 counts as outside.
		boolean _ret = false;
		if (v != null && (v instanceof EditText)) {
			int[] _location = { 0, 0 };
			v.getLocationInWindow(_location);
			int _left = _location[0];
			int _top = _location[1];
			int _bottom = _top + v.getHeight();
			int _right = _left + v.getWidth();
			_ret = !(event.getX() > _left && event.getX() < _right
					&& event.getY() > _top && event.getY() < _bottom);
		}

		return _ret;
	}

	public void showLoading() {
		// Throws NullPointerException if called before onCreate, because mHandler is only set
		// there.
		mHandler.sendEmptyMessage(LOADING);
	}

	public void hideLoading() {
		mHandler.sendEmptyMessage(UNLOADING);
	}

	/**
	 * 此方法专供拍照结束后进行裁剪和获取内存的图片进行处理，裁剪完成可以直接获取Bitmap的引用 可以根据自己的业务需要自己选择是否回收等等操作
	 * 
	 * @param bitmap
	 *            穿进去的裁剪后的图片，请自行决定bitmap的回收时间和方式
	 * */
	public void onBitmapPicked(Bitmap bitmap) {
	}

	/**
	 * 主要是本地图片选择的时候获取到的图片的路径，根据业务需要对图片进行对应的处理
	 * 
	 * @param imagePath
	 *            获取到的本地图片的路径
	 */
	public void onImagePathPicked(String imagePath) {
	}

	/**
	 * 此方法会在返回相机图片的时候指定
	 */
	public void onCameraReady() {

	}

	/** 每个控件的点击都会屏蔽360ms之内的点击 */
	long lastClickTime = 0;

	/* 左边的按钮点击事件 ，如果需要屏蔽多次点击，请自行去进行完成 */
	public void clickLeft(View view) {
		// Runs through onClick for btn_left, so it already sits behind the 360 ms gate there.
		finish();
	}

	/* 右边的按钮点击事件 ，如果需要屏蔽多次点击，请自行去进行完成 */
	public void clickRight(View view) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ChatUI keeps the stock dispatch, so touches there never hide the keyboard automatically.
		// Other activities hide it on ACTION_DOWN when a touch falls outside the focused EditText,
		// then dispatch the touch as usual.
		if (this.getClass().getName().equals(ChatUI.class.getName())) {
			return super.dispatchTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isTouchOutsideEditText(v, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						// v is non-null here, because isTouchOutsideEditText returns true only for
						// a non-null EditText.
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				return super.dispatchTouchEvent(ev);
			}
			// 必不可少，否则所有的组件都不会有TouchEvent了
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			// Events other than ACTION_DOWN follow the same order as the default Activity
			// dispatch: the window first, then onTouchEvent.
			return onTouchEvent(ev);
		}
	}

	/**
	 * 因拍照和获取本地图片的API，所以必须进行系统回调 参考方法：
	 * {@link #onBitmapPicked(Bitmap)}, {@link #onCameraReady}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled result clears the loading indicator and skips every hook.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 返回的是空的状态
			hideLoading();
			return;
		}
		Bundle extras = null;
		ContentResolver resolver = getContentResolver();
		String _path;
		Cursor _cursor;
		int column_index;
		// Request codes 8, 9 and 10 mean gallery pick, camera capture and crop. Any other code
		// does nothing here.
		switch (requestCode) {
		case 8: // 本地图片
			try {
				Uri _uri = intent.getData();
				// This decodes the full bitmap and then discards it. A Uri that cannot be opened
				// lands in the catch, so onImagePathPicked is not called and a toast says so.
				MediaStore.Images.Media.getBitmap(resolver, _uri);
				// Turns the picked content Uri into a file path through the media DATA column. An
				// empty cursor or a missing column throws, and that lands in the catch.
				_cursor = managedQuery(_uri, new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				column_index = _cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				_cursor.moveToFirst();
				_path = _cursor.getString(column_index);
				onImagePathPicked(_path);
			} catch (Exception ex) {
				ex.printStackTrace();
				App.showToast("获取图片失败");
			}
			return;
		case 9: // 拍照
			// The loading indicator stays up until a subclass calls hideLoading, or the activity
			// is destroyed; without a storage card it is hidden at once.
			showLoading();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				onCameraReady();
			} else {
				hideLoading();
				App.showToast("未找到存储卡，无法存储照片！");
			}
			return;
		case 10: // 裁剪结果
			// Crop output arrives as a Bitmap parcelable under the "data" extra. With no extras,
			// onBitmapPicked is not called.
			extras = intent.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");// 收到截图
				onBitmapPicked(photo);
			}
			return;
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks within 360 ms of the last accepted click are dropped, and lastClickTime moves
		// only on accepted clicks: with taps at 1000, 1200 and 1400 ms, the first and third pass.
		// The return only leaves this method, so a subclass that calls super.onClick first still
		// runs its own switch.
		long l = System.currentTimeMillis();
		if (l - lastClickTime < 360) {
			return;
		}
		lastClickTime = l;
		switch (view.getId()) {
		// The image right button and the text right button both go to clickRight.
		case R.id.btn_right:
		case R.id.btn_sright:
			clickRight(view);
			break;
		case R.id.btn_left:
			clickLeft(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadingDialog is built before super.onCreate and the handler after it. Every later
		// showLoading or hideLoading goes through this handler.
		loadingDialog = new LoadingDialog(this);
		super.onCreate(savedInstanceState);
		mHandler = new LoadingHandler(loadingDialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts UNLOADING on the way out, so the indicator that the camera path leaves up is taken
		// down with the screen.
		hideLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both statistics SDKs are told of every pause and resume of this activity.
		MobclickAgent.onPause(this);
		// 百度手机统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 百度手机统计
		StatService.onResume(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Header views are bound only when the layout has header_title. In that case btn_left,
		// btn_sright and btn_right are all expected to exist, and each gets this activity as its
		// click listener. Called before setContentView, this finds nothing and only sets the
		// window title.
		titleView = (TextView) findViewById(R.id.header_title);
		if (titleView != null) {
			rightButton = (ImageButton) findViewById(R.id.btn_right);
			rightTextButton = (TextView) findViewById(R.id.btn_sright);
			titleView.setText(title);
			leftButton = (ImageButton) findViewById(R.id.btn_left);
			leftButton.setOnClickListener(this);
			rightTextButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
		}
	}

}
