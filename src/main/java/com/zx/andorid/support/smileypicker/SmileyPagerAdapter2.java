/*
 * Pager adapter for SmileyPicker2 with one page per smiley, in the insertion order of
 * SmileyUtils.smileys. Tapping a page inserts its key into the picker's edit text at the cursor.
 */
package com.zx.andorid.support.smileypicker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zx.andorid.support.utils.SmileyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SmileyPicker2 的页：每页一个表情，点击时插入到绑定的输入框
 */
class SmileyPagerAdapter2 extends PagerAdapter implements View.OnClickListener {

	final SmileyPicker2 picker;

	/**
	 * A copy of the keys taken at construction; smileys added to the map later do not appear.
	 */
	final List<String> keys = new ArrayList<String>(SmileyUtils.smileys.keySet());

	SmileyPagerAdapter2(SmileyPicker2 picker) {
		this.picker = picker;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		image.setImageResource(SmileyUtils.smileys.get(keys.get(position)));
		// The key travels on the view tag, so onClick can find it without knowing the position.
		image.setTag(keys.get(position));
		image.setOnClickListener(this);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		// Does nothing while no edit text is bound. getSelectionStart returns -1 when there is no
		// cursor, and Math.max turns that into 0, the start of the text.
		if (picker.editText != null)
			picker.editText.getText().insert(Math.max(picker.editText.getSelectionStart(), 0), (String) v.getTag());
	}
}
