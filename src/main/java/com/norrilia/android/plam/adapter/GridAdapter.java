/*
 * Shows an array of titles as centred TextViews created in code without a layout, and keeps one
 * selected position. A click first sets the selection, which redraws every row with the new
 * colours, and then reports the position and title to the GridListener.
 */
package com.norrilia.android.plam.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.android.plam.view.GridListener;

/**
 * 一组文字选项，选中的一项用 selectedColor，其余用 normalColor；点一项即选中它并告诉 GridListener
 */
public class GridAdapter extends BaseAdapter {

	private final Context context;
	private final String[] titles;
	private final int selectedColor, normalColor;
	private float textSize = 15f;
	/**
	 * -1 means nothing is selected, so every row starts in normalColor.
	 */
	private int selectedPosition = -1;
	private GridListener gridListener;

	public GridAdapter(Context context, String[] titles, int selectedColor, int normalColor) {
		this.context = context;
		this.titles = titles;
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
	}

	/**
	 * Applies only to rows bound afterwards; it does not redraw the grid itself.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setGridListener(GridListener gridListener) {
		this.gridListener = gridListener;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		text.setGravity(Gravity.CENTER);
		// Padding values are in pixels.
		text.setPadding(8, 20, 8, 20);
		text.setTextSize(textSize);
		text.setText(titles[position]);
		text.setTextColor(position == selectedPosition ? selectedColor : normalColor);
		// A new listener is attached on each bind so it captures the position this view now shows,
		// which matters once views are recycled.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (gridListener != null)
					gridListener.onItemClick(position, titles[position]);
			}
		});
		return text;
	}
}
