/*
 * Base for the certification pages: a subclass passes its photo frame ids, tapping a frame opens
 * the gallery with the frame index as request code, and the picked file path is stored at that
 * index and shown. show may come before onCreateView; the record kept in stored is drawn when
 * bindPhotos runs.
 */
package com.norrilia.android.plam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.model.AttestationInfo;

/**
 * 认证页的共同部分：点照片框从相册选一张照片（选中的本地路径按框记下），显示已提交的状态和照片
 */
public abstract class AttestationPage extends Fragment implements View.OnClickListener {

	/**
	 * Indexed by the submitted page's state: 0 under review, 1 passed, 2 not passed.
	 */
	static final String[] STATES = { "审核中", "已通过", "未通过" };

	/** 各照片框选中的本地路径，未选为 null */
	final String[] photos;
	final int[] photoIds;
	View root;
	AttestationInfo.Page stored;

	AttestationPage(int... photoIds) {
		this.photoIds = photoIds;
		this.photos = new String[photoIds.length];
	}

	void bindPhotos(View root) {
		this.root = root;
		for (int id : photoIds)
			root.findViewById(id).setOnClickListener(this);
		if (stored != null)
			show(stored);
	}

	/** 显示已提交的认证 */
	public void show(AttestationInfo.Page page) {
		stored = page;
		if (root == null)
			return;
		((TextView) root.findViewById(R.id.state)).setText(STATES[page.state]);
		// Draws only as many images as both the frames and the image list allow; with two frames
		// and one image, only the first frame gets it.
		for (int i = 0; i < photoIds.length && page.images != null && i < page.images.size(); i++)
			ImageLoader.getInstance().displayImage(page.images.get(i), (ImageView) root.findViewById(photoIds[i]));
		showFields(page);
	}

	void showFields(AttestationInfo.Page page) {
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < photoIds.length; i++)
			if (v.getId() == photoIds[i])
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the frame index set in onClick; codes past the last frame belong to
		// other requests and are ignored.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || requestCode >= photos.length)
			return;
		Uri uri = data.getData();
		String path = uri.getPath();
		// Non-file Uris, such as content ones from the gallery, are looked up in MediaStore for
		// their DATA path; an empty cursor leaves the path null and nothing is stored.
		if (!"file".equals(uri.getScheme())) {
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null)
				return;
			path = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
		}
		if (path == null)
			return;
		photos[requestCode] = path;
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) root.findViewById(photoIds[requestCode]));
	}

	/** 第一个照片框选中的照片，未选为 null */
	public String getPhoto() {
		return photos[0];
	}
}
