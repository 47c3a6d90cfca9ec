/*
 * Second registration step: it checks the password pair, can pick and upload a head picture, and
 * then hands everything to RegisterInfoAuthUI. onCreate binds the views and creates the
 * ChoosePicPop, and tapping the head image shows that popup. The popup's results return through
 * onActivityResult with request code 1991 (a content URI) or 1992 (a file path held in
 * photoPopup.imagePath). Both paths end in uploadHeadPic, which shows a shrunken preview and
 * starts an UploadTask with HeadPicUploadCallback. The onward screen is started with request code
 * 0, and an OK result from it is passed back up and closes this screen.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrilia.android.gaokaoplam.popupwindow.ChoosePicPop;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.view.CircleImageView;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.UploadTask;

import org.apache.http.entity.mime.FormBodyPart;

import java.io.File;
import java.util.Date;

public class RegisterSetupPassUI extends BaseUI {
	private Button btnNext;
	private EditText passEdit;
	private EditText repeatPassEdit;
	private CircleImageView headImage;
	/**
	 * Starts as an empty string and is sent as the "headpic" extra on submit, so the next screen
	 * gets an empty value unless something sets it first.
	 */
	String headPic = "";

	private ChoosePicPop photoPopup;
	/**
	 * Time of the last accepted click, used by onClick's 300 ms debounce; because it is set at
	 * construction, a click within 300 ms of creation is dropped too.
	 */
	long lastClickTime = System.currentTimeMillis();

	/**
	 * The length check runs before the equality check: "12345" typed twice gets the length toast,
	 * while "123456" against "123457" gets the mismatch toast.
	 */
	public void submitPassword() {
		String pass = passEdit.getText().toString();
		String repeatPass = repeatPassEdit.getText().toString();

		if (pass.length() < 6) {
			App.showToast("密码长度至少6位");
		} else if (!pass.equals(repeatPass)) {
			App.showToast("两次输入的密码不相等");
		} else {
			// putExtras(getIntent()) copies this screen's incoming extras, such as phone and code
			// from RegisterUI, onto the new intent, so the next step gets them along with headpic
			// and pass; request code 0 matches case 0 below.
			startActivityForResult(new Intent(this, RegisterInfoAuthUI.class)
					.putExtra("headpic", headPic).putExtra("pass", pass)
					.putExtras(getIntent()), 0);
		}
	}

	public void uploadHeadPic(String file) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each dimension is sampled every fourth pixel, so a 4000x3000 photo decodes to 1000x750;
		// only the preview is shrunk, and the upload still sends the original file.
		options.inSampleSize = 4;// 图片宽高都为原来的四分之一，即图片为原来的16分之一
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		headImage.setImageBitmap(bitmap);

		String typeIcon = "PIC";
		// The same dir and the time-based key feed the signature below, so the dir and time sent
		// as parts must be exactly the values that were signed.
		String dir = "im" + File.separator
				+ DateFormats.DATE_FORMAT.format(new Date());
		String time = String.valueOf(System.currentTimeMillis());

		String key = "PIC" + time;
		// The signature covers dir + "PIC" + time, and only its first six characters, lowercased,
		// are sent as apiKey.
		String apiKey = DialogUtils.sign(dir + key, "ofd.im");

		FormBodyPart[] postParams = {
				UploadTask.createPart("dir", dir),
				UploadTask.createPart("type", typeIcon),
				UploadTask.createPart("picInfo", ""),
				UploadTask.createPart("time", time),
				UploadTask.createPart("apiKey", apiKey.substring(0, 6).toLowerCase()) };
		UploadTask upload = new UploadTask("http://images.example/api/upload",
				new String[] { file }, null, postParams);
		// Context and callback are set before execute so the task has both when it runs.
		upload.setContext(this);
		upload.setCallback(new HeadPicUploadCallback(this));
		upload.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result means the picker is done, so the popup is closed first, whatever
		// the request code.
		if (photoPopup != null && photoPopup.isShowing()) {
			photoPopup.dismiss();
		}
		switch (requestCode) {
		// Result from RegisterInfoAuthUI: on OK the data goes to this screen's caller and this
		// screen closes, so the chain unwinds; any other result leaves the user here.
		case 0:
			if(resultCode == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		// Gallery-style result: the returned URI is resolved to a file path through the "_data"
		// column.
		case 1991:
			if (resultCode == Activity.RESULT_OK) {
				// The loading dialog opens here; each failure branch closes it, and on success it
				// stays open while uploadHeadPic runs.
				showLoadingDialog();
				Uri uri = data.getData();
				if (uri != null) {
					String[] filePathColumn = { "_data" };
					// 获取图片的路径
					Cursor cursor = this.getContentResolver().query(uri,
							filePathColumn, null, null, null);
					String imageFilePath = null;
					// Any exception while reading the column, such as a missing column or empty
					// cursor, leaves imageFilePath null and leads to the failure toast below.
					try {
						int columnIndex = cursor.getColumnIndexOrThrow("_data");
						cursor.moveToFirst();
						imageFilePath = cursor.getString(columnIndex);
					} catch (Exception e) {
					} finally {
						cursor.close();
					}
					if (imageFilePath != null && !"".equals(imageFilePath)) {
						uploadHeadPic(imageFilePath);
					} else {
						App.showToast("获取图片失败");
						dismissLoadingDialog();
					}
				} else {
					App.showToast("获取图片失败");
					dismissLoadingDialog();
				}
			}
			break;
		// Path-based result: the path comes from photoPopup.imagePath and is uploaded only if it
		// names an existing regular file.
		case 1992:
			if (resultCode == Activity.RESULT_OK) {
				showLoadingDialog();
				String file = photoPopup.imagePath;
				File imageFile = new File(file);
				if (imageFile.isFile() && imageFile.exists()) {
					uploadHeadPic(file);
				} else {
					App.showToast("获取图片失败");
					dismissLoadingDialog();
				}
			} else {
				App.showToast("获取图片失败");
				dismissLoadingDialog();
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		long currentTime = System.currentTimeMillis();
		// Clicks less than 300 ms after the last accepted one are ignored and do not reset the
		// timer.
		if (currentTime - lastClickTime < 300) {
			return;
		}
		lastClickTime = currentTime;
		int id = v.getId();
		switch (id) {
		case R.id.btn_pass_next:
			submitPassword();
			break;
		case R.id.iv_register_img:
			// 显示出上传头像的pop
			photoPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_register_pass);
		setTitle("注册");
		passEdit = (EditText) findViewById(R.id.et_register_pass);
		repeatPassEdit = (EditText) findViewById(R.id.et_register_pass_repeat);
		btnNext = (Button) findViewById(R.id.btn_pass_next);
		titleView.setTextColor(getResources().getColor(R.color.brand_color));
		btnNext.setOnClickListener(this);

		headImage = (CircleImageView) findViewById(R.id.iv_register_img);
		// Created once and reused; onActivityResult reads its imagePath, so it must exist before
		// any picker result arrives.
		photoPopup = new ChoosePicPop(this);

	}
}
