/*
 * Shows a full-screen, transparent-backed popup offering to pick an existing image or take a new
 * photo. It hands either choice to the system through an activity-result intent. The owning
 * Activity gets the outcome in onActivityResult under request code 1991 for a picked image and
 * 1992 for a camera shot. For the camera case it reads back imagePath, which captureImage fills
 * just before launching. The Context given to the constructor must be an Activity, since both
 * launches cast it to one.
 */
package com.norrilia.android.gaokaoplam.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norrilia.android.gaokaoplam.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>@Description: 选择头像弹窗</p>
 * 
 */

public class ChoosePicPop extends PopupWindow implements View.OnClickListener
{
	private Context mContext;

	/**
	 * Empty until captureImage runs; after that it holds the path the camera was asked to write
	 * to, for the result handler to read back.
	 */
	public String imagePath = "";

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public ChoosePicPop(Context context)
	{
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_pick_image, null);
		setContentView(contentView);
		// The content view fills the whole window, so a tap on its empty area reaches onClick with
		// an unmatched id and dismisses the popup.
		contentView.setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		contentView.findViewById(R.id.chose).setOnClickListener(this);
		contentView.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
		contentView.findViewById(R.id.tv_take_pic).setOnClickListener(this);
		contentView.findViewById(R.id.tv_cancle_pop).setOnClickListener(this);
		setOutsideTouchable(true);
		this.mContext = context;
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_pick_photo:
				// Neither launch dismisses the popup; closing it after a choice is left to the
				// caller.
				pickImage();
				break;
			case R.id.tv_take_pic:
				captureImage();
				break;
			case R.id.tv_cancle_pop:
				this.dismiss();
				break;
			// Taps on the chose view are swallowed here so they do not fall through to the
			// dismissing default branch.
			case R.id.chose:
				break;
			default:
				this.dismiss();
				break;
		}
	}

	/**
	 * 选择照片
	 */
	public void pickImage()
	{
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		((Activity) mContext).startActivityForResult(intent, 1991);
	}

	/**
	 * 拍照
	 */
	public void captureImage()
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		// 要保存的文件名
		String filename = sDateFormat.format(new Date()) + ".png";
		String dirpath = "/sdcard/zxgk/cache";
		imagePath = dirpath+ File.separator+ filename;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// .这里使用隐式调用,
		// 电话,照相已经被广泛隐式调用.我们没必要知道那些应用具体干这些事
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(dirpath+ File.separator+ filename))));
		((Activity) mContext).startActivityForResult(intent, 1992);
		Log.i("imagePaht", dirpath+ File.separator+ filename);
	}

}
