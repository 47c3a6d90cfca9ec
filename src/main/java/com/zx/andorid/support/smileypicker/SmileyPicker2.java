/*
 * Builds a pager-based smiley panel. It inflates its layout and gives the pager an adapter and a
 * page-change listener, both of which receive this picker. It shows the soft-input toggle icon
 * only when ToggleUtils allows it, and starts the level icon's drawable at level 1.
 */
package com.zx.andorid.support.smileypicker;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zx.andorid.support.R;
import com.zx.andorid.support.utils.ToggleUtils;

public class SmileyPicker2 extends LinearLayout {

	private final LayoutTransition layoutTransition = new LayoutTransition();

	EditText editText;

	Activity activity;

	private LayoutInflater inflater;
	private ViewPager viewPager;

	ImageView levelIcon;
	ImageView iconView;
	ImageView toggleIcon;

	public SmileyPicker2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);

		View layout = inflater.inflate(R.layout.yx_smiley_panel_pager, null);
		viewPager = (ViewPager) layout.findViewById(R.id.page_pager);
		viewPager.setAdapter(new SmileyPagerAdapter2(this));

		levelIcon = (ImageView) layout.findViewById(R.id.smiley_icon);
		iconView = (ImageView) layout.findViewById(R.id.smiley_icon_img);
		toggleIcon = (ImageView) layout.findViewById(R.id.toggle_soft_input);

		if (ToggleUtils.shouldShowToggle()) {
			toggleIcon.setVisibility(View.VISIBLE);
		} else {
			toggleIcon.setVisibility(View.GONE);
		}

		// The level picks which state the drawable shows, so the panel starts with state 1 before
		// any page change is reported.
		levelIcon.getDrawable().setLevel(1);

		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		addView(layout);
	}
}
