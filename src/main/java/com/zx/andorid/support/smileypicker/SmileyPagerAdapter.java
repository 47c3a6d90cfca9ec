/*
 * Builds the smiley picker's pages on demand. Each page is a 7-column grid backed by a
 * SmileyGridAdapter that shows up to 20 keys from the picker's smiley list, starting at page index
 * times 20, plus a delete cell. Taps go to the picker, which is the grid's item click listener.
 */
package com.zx.andorid.support.smileypicker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.wl.android.framework.app.App;
import com.zx.andorid.support.R;

/**
 * 表情面板的页：每页 7 列的格子，20 个表情，第 21 格为删除
 */
class SmileyPagerAdapter extends PagerAdapter {

	final SmileyPicker picker;

	/**
	 * The page count comes from the caller; a page past the end of smileyList shows only empty
	 * cells and the delete cell.
	 */
	final int pages;

	SmileyPagerAdapter(SmileyPicker picker, int pages) {
		this.picker = picker;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = new GridView(container.getContext());
		grid.setNumColumns(7);
		// Page 2 starts at key 40, so its cells show keys 40 to 59.
		grid.setAdapter(new SmileyGridAdapter(position * 20));
		grid.setOnItemClickListener(picker);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 一页的 21 格：表情键，空格为 null */
	class SmileyGridAdapter extends BaseAdapter {

		final int start;

		SmileyGridAdapter(int start) {
			this.start = start;
		}

		@Override
		public int getCount() {
			// Three rows of 7: cells 0 to 19 hold smileys, and cell 20 is the delete cell.
			return 21;
		}

		@Override
		public Object getItem(int position) {
			// Null for cell 20 and for cells past the end of the list. With 45 keys, page 2 shows
			// keys 40 to 44 and returns null from cell 5 on.
			return position < 20 && start + position < picker.smileyList.size() ? picker.smileyList.get(start + position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled views are reused, so every branch below sets an image, with null clearing
			// any stale one.
			ImageView image = view == null ? new ImageView(parent.getContext()) : (ImageView) view;
			String key = (String) getItem(position);
			// Cell 20 always shows delete. A key that getSmileyMap lacks would give null, which
			// fails when unboxed to a resource id.
			if (position == 20)
				image.setImageResource(R.drawable.smiley_del);
			else if (key != null)
				image.setImageResource(App.getInstance().getSmileyMap().get(key));
			else
				image.setImageDrawable(null);
			return image;
		}
	}
}
