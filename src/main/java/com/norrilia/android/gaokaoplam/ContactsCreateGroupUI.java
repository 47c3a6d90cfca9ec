/*
 * Collects a class name, a signature text, an avatar image and a set of contacts, then uploads the
 * avatar and hands creation to an upload callback. Tapping the avatar stores a random file name in
 * the app config and starts image picking. The picked image arrives either in onImageSelected or,
 * through onStorageAvailable, in onDataLoaded; that path downsamples the image, saves it under
 * that name in the external temp folder and starts cropping. The contact picker returns a map
 * under request code 3, which replaces selectedContacts and redraws the member row. createGroup
 * validates the inputs before uploadAvatarAndCreate posts the file at headerPath.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.UploadTask;
import com.wl.android.framework.util.DensityUtils;
import com.zx.andorid.chat.model.Contact;

import org.apache.http.entity.mime.FormBodyPart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ContactsCreateGroupUI extends BaseUI {

	EditText nameEdit;
	EditText introduceEdit;
	ImageView avatarView;
	DisplayImageOptions avatarOptions;
	DisplayImageOptions smallAvatarOptions;
	LinearLayout.LayoutParams avatarLayoutParams;
	LinearLayout.LayoutParams dividerLayoutParams;

	/**
	 * Horizontal row that refreshUserViews empties and refills with member avatars and spacer
	 * views.
	 */
	ViewGroup userContainer;
	/**
	 * Local file of the current avatar image; it is set when an image is saved or loaded and is
	 * later passed as the upload file.
	 */
	String headerPath;

	Handler handler = new Handler();
	/**
	 * Time of the last accepted click, used by onClick to drop quick repeats.
	 */
	long lastClickTime = 0;
	/**
	 * Chosen contacts keyed by string; sent to the contact picker and replaced by its result.
	 */
	Map<String, Contact> selectedContacts = new HashMap<String, Contact>();

	/**
	 * Rebuilds the member row from scratch. Each contact adds two children, an avatar and a
	 * divider, and the loop stops once the child index passes 9. Indices 0, 2, 4, 6 and 8 take
	 * avatars, and after the fifth contact i is 10, so at most five members show. Which five
	 * appear depends on HashMap iteration order.
	 */
	void refreshUserViews() {
		userContainer.removeAllViews();
		if (selectedContacts.isEmpty())
			return;
		int i = 0;
		for (Map.Entry<String, Contact> entry : selectedContacts.entrySet()) {
			if(i>9)
				break;
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(entry.getValue().headpic, img,
					smallAvatarOptions);
			// Inserting at i and then incrementing keeps avatar and divider alternating in the
			// order they are added.
			userContainer.addView(img, i++, avatarLayoutParams);

			View v = new View(this);
			userContainer.addView(v, i++, dividerLayoutParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_contacts_group_create);
		setTitle("创建班级");
		titleView.setTextColor(getResources()
				.getColor(R.color.color_subject));

		nameEdit = (EditText) findViewById(R.id.group_create_edit_name);
		introduceEdit = (EditText) findViewById(R.id.group_create_edit_introduce);
		avatarView = (ImageView) findViewById(R.id.group_create_avatar);
		avatarView.setOnClickListener(this);
		findViewById(R.id.group_create_btn_create).setOnClickListener(this);
		findViewById(R.id.group_create_btn_morefriends)
				.setOnClickListener(this);
		userContainer = (ViewGroup) findViewById(R.id.users);

		// Both option sets are the same except for the size passed to RoundedBitmapDisplayer, 72 dp for the
		// large avatar and 48 dp for member avatars. The 48 dp size matches avatarLayoutParams.
		avatarOptions = new  DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 72.0F))).build();
		smallAvatarOptions = new  DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 48.0F))).build();
		// Member avatars are 48 dp squares; dividers are 12 dp wide and 1 dp tall spacers placed
		// between them.
		avatarLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dipToPx(this, 48.0F), DensityUtils.dipToPx(this, 48.0F));
		dividerLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dipToPx(this, 12.0F), DensityUtils.dipToPx(this, 1.0F));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled picker leaves the current selection
		// as it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 3:
				selectedContacts.clear();
				// The map from the picker replaces the old selection instead of being merged into
				// it.
				selectedContacts =  (Map<String, Contact>) data.getSerializableExtra("m.cm");
				refreshUserViews();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		long thisTime = System.currentTimeMillis();
		// ignore clicks that follow the previous one within 360 ms
		if (thisTime - lastClickTime < 360)
			return;
		lastClickTime = thisTime;
		switch (v.getId()) {
		case R.id.group_create_avatar: {
			// Each tap makes a fresh random name without dashes, so each pick writes a new file.
			// The name is stored in the config because the image callbacks run later and read it
			// back to build the same path.
			final String filename = UUID.randomUUID().toString().replaceAll("-", "")+".jpg";
			PlamApp.getConfig().edit().putString("headerfilename", filename).commit();
			pickImage(filename,"设置班级头像");
		}
			break;
		case R.id.group_create_btn_create:
			createGroup();
			break;
		case R.id.group_create_btn_morefriends:
			startActivityForResult(
					new Intent(ContactsCreateGroupUI.this,
							InviteSysContactsUI.class).putExtra(
							"m.cm", (Serializable) selectedContacts), 3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStorageAvailable() {
		try {
			final String filename = PlamApp.getConfig().getString("headerfilename", "");
			// Builds the same path as onImageSelected: the external storage root, then
			// gaokao/temp, then the stored file name.
			final String path  = Environment.getExternalStorageDirectory() + "/gaokao/temp/" + filename ;
			onDataLoaded(path);
		} catch (Exception e) {
			dismissLoadingDialog();
		}
	}
	
	@Override
	public void onImageSelected(Bitmap bitmap) {
		showLoadingDialog();
		FileOutputStream out = null;
		try {
			final String filename = PlamApp.getConfig().getString("headerfilename", "");
			headerPath = Environment.getExternalStorageDirectory()+ "/gaokao/temp/" + filename;
			// Opening the output file can fail; the exception is swallowed and out stays null,
			// which selects the branch below.
			out = new FileOutputStream(headerPath);
		} catch (Exception e) {
		}
		// Both branches recycle the bitmap, so the caller must not use it after this call.
		if (null == out) {
			bitmap.recycle();
			dismissLoadingDialog();
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 压缩图片
			bitmap.recycle();
			try {
				out.close();
			} catch (Exception e) {
			}
			dismissLoadingDialog();
			// Showing the header is posted to the handler created with the activity, so it runs
			// after this callback returns.
			handler.post(new ShowHeaderRunnable(ContactsCreateGroupUI.this));
		}
	}

	@Override
	public void onDataLoaded(String path) {
		// Two-pass decode: the first pass, with inJustDecodeBounds, reads only the size, and the
		// second decodes a downsampled bitmap.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;

		// The sample size is the longer side divided by 512 using integer division. For example, a
		// 1300x800 image gives 1300/512 = 2 and decodes at 650x400. An image whose longer side is
		// at most 512, or whose width equals its height, keeps 1. If reading the bounds fails,
		// both sizes are -1 and it also keeps 1.
		int size = 1;
		if (w > h && w > 512)   
			size =  (w / 512);
		else if (w < h && h > 512)  
			size =  (h / 512);
		if (size <= 0)
			size = 1;
		opts.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// headerPath is set before compressAndSave, so cropping and the later upload use this
		// file.
		headerPath = path;
		Bitmap bt = compressAndSave(bitmap,path);
		bitmap.recycle();
		bt.recycle();
		// Cropping starts after both bitmaps are recycled and works from the file URI.
		cropImage(Uri.fromFile(new File(headerPath)));
	}

	/**
	 * Checks the name, the signature and the avatar in that order; the first missing one shows a
	 * toast and stops. Only when all three pass is the loading dialog shown and the upload
	 * started.
	 */
	void createGroup() {
		final String chatroomName = nameEdit.getText().toString();
		if (chatroomName.length() < 1) {
			App.showToast("班级名称不能为空");
			return;
		}
		final String chatroomIntroduce = introduceEdit.getText().toString();
		if (chatroomIntroduce.length() < 1) {
			App.showToast("班级签名不能为空");
			return;
		}
		if (null == avatarUrl) {
			App.showToast("班级头像不能为空");
			return;
		}
		showLoadingDialog();
		uploadAvatarAndCreate(chatroomName, chatroomIntroduce, headerPath);
	}

	/**
	 * createGroup requires this to be non-null before it starts an upload.
	 */
	String avatarUrl = null;

	/**
	 * Signs dir, type and timestamp concatenated in that order, and sends the same three values as
	 * form fields next to the key, so the fields and the signed string must stay in step. The key
	 * is the first six characters of the signature, lowercased. The file at path is the only
	 * upload file, and UploadCallback receives the name and signature to finish creation once the
	 * upload returns.
	 */
	void uploadAvatarAndCreate(final String name, final String introduce,
			String path) {
		// The upload folder is im followed by today's date formatted with DateFormats.DATE_FORMAT.
		final String dir = "im" + File.separator
				+ DateFormats.DATE_FORMAT.format(new Date());
		final String timestamp = String.valueOf(System.currentTimeMillis());
		final String type = "PIC";
		String apiKey = DialogUtils.sign(dir + type + timestamp, "UPLOAD_SIGN_KEY");
		apiKey = apiKey.substring(0, 6).toLowerCase();
		FormBodyPart[] body = new FormBodyPart[5];
		body[0]=UploadTask.createPart("dir", dir);
		body[1]=UploadTask.createPart("type", type);
		body[2]=UploadTask.createPart("picInfo", "");
		body[3]=UploadTask.createPart("time", timestamp);
		body[4]=UploadTask.createPart("apiKey", apiKey);
		UploadTask upload = new UploadTask(
				"http://images.example/api/upload", new String[] { path }, null,body);
		upload.setContext(this);
		upload.setCallback(new UploadCallback(this,name,introduce));
		upload.execute();
	}


}
