/*
 * Builds a vertical bar with a row of equal-width text tabs above one shared panel that holds an
 * option view for each tab, all hidden at first. A click on a tab goes to onClick, which always
 * closes whatever is open through onPressBack and then opens the clicked tab's view through show,
 * unless that tab was the one just closed. So at most one view is visible, and a second click on
 * the open tab only closes it. openIndex is the state these methods share, with -1 meaning nothing
 * is open.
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
 * 筛选标签栏：一排标签，点一个标签在下面展开它的选项面板，再点一次（或 onPressBack）收起；
 * 面板是 ShowHideable 时展开和收起都通知它
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener {

	private final LinearLayout tabBar;
	private final FrameLayout panel;
	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Position of the open tab and view, or -1 when none is open; onPressBack checks it first.
	 */
	private int openIndex = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(context);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panel = new FrameLayout(context);
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 每个标题一个标签，点开的是同一位置的面板 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		// The list is kept, not copied, and show looks views up by the same position as tabs, so
		// titles and views must line up index for index.
		this.views = views;
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setTextColor(0xff666666);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 shares the bar equally, so three tabs each get a third of the
			// width.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			// Each view starts hidden inside the shared panel; only show ever makes one visible.
			views.get(i).setVisibility(GONE);
			panel.addView(views.get(i));
			setTitle(titles.get(i), i);
		}
	}

	public void setTitle(String title, int position) {
		tabs.get(position).setText(title);
	}

	public String getTitle(int position) {
		return tabs.get(position).getText().toString();
	}

	/** 收起展开的面板；原来有展开的面板时返回 true */
	public boolean onPressBack() {
		if (openIndex < 0)
			return false;
		// show runs before openIndex is reset, because it needs the old index to hide the right
		// view and restore its tab color.
		show(openIndex, false);
		openIndex = -1;
		panel.setVisibility(GONE);
		return true;
	}

	private void show(int index, boolean shown) {
		View view = views.get(index);
		view.setVisibility(shown ? VISIBLE : GONE);
		// A closed tab goes back to the color setValue gives every new tab.
		tabs.get(index).setTextColor(shown ? 0xffdb5440 : 0xff666666);
		if (view instanceof ShowHideable) {
			if (shown)
				((ShowHideable) view).onShow();
			else
				((ShowHideable) view).onHide();
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabs.indexOf(v);
		// Worked case: tab 2 open and tab 2 clicked gives same = true, so it is closed and stays
		// closed; clicking tab 0 instead closes 2, then opens 0.
		boolean same = index == openIndex;
		onPressBack();
		if (!same) {
			openIndex = index;
			show(index, true);
			panel.setVisibility(VISIBLE);
		}
	}
}
