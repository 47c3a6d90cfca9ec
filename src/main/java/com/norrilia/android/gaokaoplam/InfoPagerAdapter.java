/*
 * Backs a ViewPager with one ImageView per picture address in pics. Each page is built on demand
 * and cropped to fill, then handed to the shared ImageLoader for display and removed when the
 * pager discards it. The list reference is stored as given, not copied.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 院校图片，一页一张
 */
class InfoPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> pics;

	InfoPagerAdapter(Context context, List<String> pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the ImageView itself, so an identity
		// comparison identifies the page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(pics.get(position), image);
		// The adapter must add the page view to the container itself; the pager only keeps the
		// returned object.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
