/*
 * Shows and edits the signed-in user's profile. onCreate wires the views and loads the cached user
 * from PlamApp, then refetches the profile with the stored id and secKey and fills the form
 * through fillUserInfo. Sex, subject stream and language are picked in ChooseUI under request
 * codes 1001 to 1003. The avatar comes from the gallery or from a camera file that
 * onStorageAvailable reads. commit gathers every field into the shared params map; if a new
 * picture is pending, it first uploads it through uploadHeadPic, whose callback stores the
 * returned URL and calls commit again to send the form.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dsw.datepicker.widget.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.gaokaoplam.popupwindow.ChoosePicPop;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.util.FileUtil;
import com.norrilia.android.plam.util.IconUploadTask;
import com.norrilia.android.plam.view.CircleImageView;
import com.norrilia.android.plam.view.SlidingFinishLinearLayout;
import com.norrilia.android.plam.view.SlidingFinishListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.app.Consts;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MyData extends BaseUI implements SlidingFinishListener{

	/**
	 * Working copies of the form values, read again from the views on every commit before they go
	 * into params.
	 */
	String nick,signature,birth,location,schoolName,studentCode,language;
	private TextView addressView,phoneView,commitView,sexView,classView;
	private TextView languageView;
	private LinearLayout sexLayout,classLayout,languageLayout;
	private EditText signatureEdit,nickEdit,schoolEdit,examEdit;
	PlamApp app;
	TextView birthView;
	String project ;
	
	/**
	 * headPic holds the avatar URL sent as user.headpic; it starts as the cached user's value and
	 * is replaced by the URL an upload returns.
	 */
	String headPic,sex="";
	private ScrollView scrollView;
	ContentContainer contentContainer;
	private CircleImageView headPicView;
	
	DisplayImageOptions imageOptions;
	Handler handler = new Handler();
	Gson gson = new GsonBuilder().create();
	/**
	 * Gson target type for replies that wrap a UserInfo in AjaxResult, shared by the profile fetch
	 * and the save request.
	 */
	Type type = new TypeToken<AjaxResult<UserInfo>>(){}.getType();
	
	@Override
	public void onSlideFinish() {
		finish();
	}
	/**
	 * Copies a server UserInfo into the form; sex "1" shows the first label and any other value,
	 * null included, the second, which commit later sends back as "1" and "0".
	 */
	void fillUserInfo(UserInfo user){
		phoneView.setText(user.phone);
		sexView.setText("1".equals(user.sex)?"男":"女");
		nickEdit.setText(user.nick);
		signatureEdit.setText(user.signature);
		schoolEdit.setText(user.schoolName);
		examEdit.setText(user.studentCode);
		languageView.setText(user.language);
		addressView.setText(user.location);
		birthView.setText(user.birth);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_mydata);
		app = PlamApp.getInstance();
		setTitle("我的资料");
		SlidingFinishLinearLayout root = (SlidingFinishLinearLayout)findViewById(R.id.root);
		root.setOnSlidingFinishListener(this);
		nickEdit = (EditText)findViewById(R.id.et_nick_sign);
		signatureEdit = (EditText)findViewById(R.id.et_signature);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		contentContainer = new ContentContainer(this, scrollView, (TextView)findViewById(R.id.tv_content_tip));
		phoneView = (TextView)findViewById(R.id.tv_phone_number);
		schoolEdit = (EditText)findViewById(R.id.et_school_my_data);
		examEdit = (EditText)findViewById(R.id.et_exam_my_data);
		commitView = (TextView)findViewById(R.id.tv_commit_my_data);
		sexView = (TextView)findViewById(R.id.tv_sex_mydata);
		birthView = (TextView)findViewById(R.id.tv_birth_mydata);
		addressView = (TextView)findViewById(R.id.tv_address_mydata);
		classView = (TextView)findViewById(R.id.tv_class_mydata);
		languageView = (TextView)findViewById(R.id.tv_language_mydata);
		sexLayout = (LinearLayout)findViewById(R.id.ll_choose_sex_mydata);
		classLayout = (LinearLayout)findViewById(R.id.ll_class_mydata);
		languageLayout = (LinearLayout)findViewById(R.id.ll_language_mydata);
		sexLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		birthView.setOnClickListener(this);
		headPicView = (CircleImageView)findViewById(R.id.cv_head_pic_mydata);
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.build();
		// Without a cached user the activity only logs out and shows a toast; the commit and
		// avatar clicks are never wired and no fetch runs, so the form stays empty.
		UserInfo user = app.loadUser();
		if(user == null){
			app.logout();
			App.showToast("个人信息为空，请重新登录");
		}else{
			headPic = user.headpic;
			// project "1" shows the label that commit turns back into "1"; every other value shows
			// the label that commit sends as "5".
			if("1".equals(user.project)){
				classView.setText("文史科");
			}else{
				classView.setText("理工科");
			}
			commitView.setOnClickListener(this);
			headPicView.setOnClickListener(this);
			root.setTouchView(scrollView);
			
			
			
			Logger.d("userHeadPic = "+headPic);
			// A null or empty URL leaves the view's own drawable; otherwise the image loader
			// fetches it, caching on disk but not in memory.
			if(headPic != null && !"".equals(headPic)){
					
			    ImageLoader.getInstance().displayImage(headPic, headPicView,imageOptions);
			}
			
			
			photoPopup = new ChoosePicPop(this);
			
			
			// Refetches the full profile in the background with the cached id and secKey; the
			// reply only refreshes the form, and the cached user is not updated here.
			new AsyncTask<String,Integer,String>(){
				@Override
				protected String doInBackground(String... params) {
					return HttpUtil.fetch(getString(R.string.schoolinfo) + "getUser", Arrays.asList(new KeyValuePair("user.id", user.id), new KeyValuePair("user.secKey", user.secKey)));
				}
				@Override
				protected void onPostExecute(final String result) {
					// UI work is skipped if the activity was destroyed while the request ran; a
					// null reply counts as a failed fetch, and the container then shows a retry
					// message instead.
					if(!isDestroyed()){
						contentContainer.displayViewWithTitle();
						if(result != null){
							AjaxResult<UserInfo> ar = gson.fromJson(result, type);
							UserInfo user = ar.json;
							if(user != null){
								fillUserInfo(user);
							}
						}else{
							App.showToast("网络不给力");
							contentContainer.displayContent(getString(R.string.no_inet_retry),true);
						}
					}
				}
			}.execute();
		}
		
	}
	private ChoosePicPop photoPopup;
	/**
	 * Request code for the gallery pick; 1001, 1002 and 1003 belong to the ChooseUI selections
	 * started in onClick.
	 */
	private final int requestPick = 202;
	/**
	 * Local path of a chosen or taken avatar that has not been uploaded yet; while it is set,
	 * commit uploads before saving, and a successful upload clears it.
	 */
	private String picturePath;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(photoPopup != null && photoPopup.isShowing()){
			photoPopup.dismiss();
		}
		// If data is null the getStringExtra call throws, the catch ignores it, result stays
		// empty, and the null check below returns.
		String result = "";
		try {
			result = data.getStringExtra("result");
		} catch (Exception e) {
		}
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case requestPick:
			// The picked content URI is resolved to a file path and shown at once; nothing is
			// uploaded until commit.
			picturePath = FileUtil.getPath(this, data.getData());
			// 获取文件路径显示
			showScaledBitmap(picturePath, headPicView);
			break;
		case 1001:
            // A choice is applied only when ChooseUI returns RESULT_OK; its text replaces the
            // label as is, and commit later turns the sex and stream labels into codes.
            if (resultCode == Activity.RESULT_OK) {
            	sexView.setText(result);
            }
			break;
		case 1002:
            if (resultCode == Activity.RESULT_OK) {
            	classView.setText(result);
            }
			break;
		case 1003:
            if (resultCode == Activity.RESULT_OK) {
            	languageView.setText(result);
            }
			break;
		default:
			break;
		}

	}

	/**
	 * Decodes the file scaled to the view's current width and height, so the view must already
	 * have been laid out.
	 */
	private void showScaledBitmap(String path, ImageView imageView) {
		Bitmap mBitmap = BitmapUtil.getScaledBitmap(path, imageView.getWidth(),
				imageView.getHeight());
		imageView.setImageBitmap(mBitmap);
	}
	/**
	 * Uploads the single pending picture behind a loading dialog; a "-1" URL counts as failure and
	 * stops the save with picturePath still set, so the next commit tries the upload again.
	 */
	private void uploadHeadPic() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(picturePath);
		loadingDialog.show();
		IconUploadTask iut = new IconUploadTask(this, list,
				new IconUploadTask.Listener() {
					@Override
					public void onTaskComplete(String url) {
						loadingDialog.dismiss();
						if ("-1".equals(url)) {
							App.showToast( "上传头像失败");
							return;
						}
						headPic = url;
						picturePath = null;
						commit();
					}
				}, "1");
		iut.execute();
	}

	@Override
	public void onStorageAvailable() {
		try {
			// The camera file name is read from the "headerfilename" preference and joined to the
			// gaokao/temp folder under external storage; any exception only closes the loading
			// dialog.
			String temname= App.getApp().getPreference("headerfilename");
			handlePicture(Environment.getExternalStorageDirectory()+"/gaokao/temp/"+temname);
		} catch (Exception e) {
			dismissLoadingDialog();
		}
	}
	/** 拍照得到的图片：与选图一样，先显示，提交时再上传 */
	private void handlePicture(String path) {
		dismissLoadingDialog();
		picturePath = path;
		showScaledBitmap(picturePath, headPicView);
	}

	/**
	 * Reused for every save: commit clears it first, and the background submit then reads this
	 * same map.
	 */
	Map<String,String> params = new HashMap<String, String>();
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One ChooseUI intent is built per click; EXTRA_TYPE 1, 2 and 3 pair with request codes
		// 1001, 1002 and 1003, which onActivityResult uses to pick the label to update.
		Intent intent = new Intent(this,ChooseUI.class);
		switch (v.getId()) {
		case R.id.ll_choose_sex_mydata:
			intent.putExtra(ChooseUI.EXTRA_TYPE, 1);
			startActivityForResult(intent, 1001);
			break;
		case R.id.ll_class_mydata:
			intent.putExtra(ChooseUI.EXTRA_TYPE, 2);
			startActivityForResult(intent, 1002);
			break;
		case R.id.ll_language_mydata:
			intent.putExtra(ChooseUI.EXTRA_TYPE, 3);
			startActivityForResult(intent, 1003);
			break;
		case R.id.cv_head_pic_mydata:
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intentFromGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

			startActivityForResult(intentFromGallery, requestPick); // 采用ForResult打开
			break;
		case R.id.tv_commit_my_data:
			commit();
			break;
		case R.id.tv_birth_mydata:
			
			final DatePickerDialog picker = new DatePickerDialog(this);
			picker.show();
		    picker.init();
			picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(int year, int month, int day) {
					// One is added to the month before display, so year Y, month 0 and day 5
					// become the label "Y-1-5", with no zero padding.
					month = month + 1;
					birthView.setText("" + year + "-" + month + "-" + day);
				}
			});
			
			break;
		default:
			break;
		}
	}
	/**
	 * Reads every form field into the fields and then into params; a nick that is empty after
	 * trimming only shows a toast, and nothing is sent.
	 */
	private void commit() {
		params.clear();
			nick = nickEdit.getText().toString().trim();
			signature = signatureEdit.getText().toString();
			sex = sexView.getText().toString();
			project = classView.getText().toString();
			// Only the exact label shown for project "1" maps back to "1"; any other text,
			// including an untouched label, is sent as "5".
			if(project.equals("文史科")){
				project = "1";
			}else{
				project = "5";
			}
			birth = ""+birthView.getText().toString();
			location = ""+addressView.getText().toString();
			schoolName = schoolEdit.getText().toString();
			studentCode = examEdit.getText().toString();
			language = languageView.getText().toString();
			if(nick.length() < 1){
				App.showToast("昵称不能为空");
			}else{
				
				// Sex follows the same rule: the label shown for "1" is sent as "1", and every
				// other text as "0".
				sex = sex.equals("男")?"1":"0";
				// The request authenticates with the id and secKey from preferences rather than
				// from the cached user; the "" prefix on each value turns a null into the text
				// "null".
				params.put("user.id", app.getPreference("user.id"));
				params.put("user.secKey", app.getPreference("user.secKey"));
				params.put("user.nick", ""+nick);
				params.put("user.sex", ""+sex);
				params.put("user.birth", ""+birth);
				params.put("user.location", ""+location);
				params.put("user.project", ""+project);
				params.put("user.schoolName", ""+schoolName);
				params.put("user.studentCode", ""+studentCode);
				params.put("user.signature", ""+signature);
				params.put("user.language", ""+language);
				params.put("user.headpic", ""+headPic);
				// With no pending picture the form is posted now; otherwise uploadHeadPic runs,
				// and its callback re-enters commit with picturePath cleared, which sends the new
				// headPic.
				if(picturePath == null){
					showLoadingDialog();
					new AsyncTask<String,Integer,String>(){
						@Override
						protected String doInBackground(String... params_) {
							try { return HttpUtil.submit(Consts.URL.API_USER_MODIFY,params,"utf-8"); } catch (Exception e) { return null; }
						}
						@Override
						protected void onPostExecute(String result) {
							dismissLoadingDialog();
							if(!isDestroyed()){
								if(result != null){
									AjaxResult<UserInfo> ar = gson.fromJson(result, type);
									// On success the returned user replaces the cached one; a
									// reply with success false shows nothing.
									if(ar.success){
										app.saveUser(ar.json);
										App.showToast("修改资料成功");
									}
								}else{
									App.showToast("网络不给力");
								}
							}
						};
					}.execute();
				}else{
					uploadHeadPic();
				}
				
			}
		
	}
}
