/*
 * Full-screen pager that shows one image per URL from the intent, starting at the given index,
 * with a position label such as 3/10. newIntent packs the extras that onCreate reads back, and a
 * tap on any image closes the screen.
 */
package com.zx.andorid.support.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wl.android.framework.app.App;
import com.zx.andorid.support.R;
import com.zx.andorid.support.lib.AnimationRect;
import com.zx.andorid.support.view.ClipImageView;

import java.util.ArrayList;

/**
 * 概述：逐张查看图片（地址 urls，从 position 开始），点图片关闭
 */
public class GalleryAnimationActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	String[] urls;
	TextView positionView;

	/**
	 * onCreate reads back the urls and position extras under these same keys.
	 */
	public static Intent newIntent(String[] urls, ArrayList<AnimationRect> rectList, int position) {
		Intent intent = new Intent(App.getContext(), GalleryAnimationActivity.class);
		intent.putExtra("urls", urls);
		intent.putParcelableArrayListExtra("rect", rectList);
		intent.putExtra("position", position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		// With no urls extra this is null, and getCount and the label would then throw.
		urls = getIntent().getStringArrayExtra("urls");
		positionView = (TextView) findViewById(R.id.gallery_position);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return urls.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page is a new ClipImageView that ImageLoader fills asynchronously. The view
			// itself serves as the page key, which is what isViewFromObject compares.
			public Object instantiateItem(ViewGroup container, int position) {
				ClipImageView image = new ClipImageView(GalleryAnimationActivity.this);
				image.setOnClickListener(GalleryAnimationActivity.this);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(urls[position], image);
				return image;
			}

			// Removes pages that leave the pager's kept range; instantiateItem builds them again
			// when needed.
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The label is set directly, since the page change listener may not be called for the
		// starting page.
		onPageSelected(position);
	}

	@Override
	public void onClick(View v) {
		// Every page uses this activity as its click listener, so a tap on any image finishes the
		// screen.
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// Shows a 1-based index: page 0 of 5 URLs reads 1/5.
		positionView.setText((position + 1) + "/" + urls.length);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
