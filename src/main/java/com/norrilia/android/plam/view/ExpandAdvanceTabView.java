/*
 * Vertical layout of a tab bar over a panel frame that holds one view per tab. setValue fills
 * both, and the selected tab decides which panel view is visible, while expanded tracks whether
 * the panel is shown. Clicking the open tab closes the panel; any other click selects that tab and
 * opens the panel.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 高级查询的标签栏：一排标签，点一个标签在下面展开它的查询面板，再点一次收起
 */
public class ExpandAdvanceTabView extends LinearLayout implements View.OnClickListener {

	private final LinearLayout tabBar;
	private final FrameLayout panel;
	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ArrayList<View> views = new ArrayList<View>();
	private int selectedIndex = 0;
	private boolean expanded = false;

	public ExpandAdvanceTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(context);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panel = new FrameLayout(context);
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** One tab per title, each opening the view at the same index. */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		// views needs at least as many entries as titles, since each index builds a tab and adds
		// the view at that index to the panel.
		this.views = views;
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(this);
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			panel.addView(views.get(i));
			setTitle(titles.get(i), i);
		}
		// Applies the current selection without opening the panel.
		select(selectedIndex);
	}

	public void setTitle(String title, int position) {
		tabs.get(position).setText(title);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Whether a query panel is open. */
	public boolean isExpanded() {
		return expanded;
	}

	/** Closes the open panel; the selected tab stays. */
	public void reset() {
		expanded = false;
		panel.setVisibility(GONE);
	}

	void select(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabs.size(); i++) {
			// The selected tab gets its own text color and a visible view; every other tab is
			// dimmed and its view set to GONE.
			tabs.get(i).setTextColor(i == index ? 0xffdb5440 : 0xff666666);
			views.get(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabs.indexOf(v);
		// For example, with tab 1 open, clicking tab 1 closes the panel, while clicking tab 2
		// switches to it and keeps the panel open.
		if (expanded && index == selectedIndex) {
			reset();
		} else {
			select(index);
			expanded = true;
			panel.setVisibility(VISIBLE);
		}
	}
}
