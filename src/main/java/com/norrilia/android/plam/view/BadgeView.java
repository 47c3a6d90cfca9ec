package com.norrilia.android.plam.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A red rounded badge drawn over a target view, or shown inline when there is no target.
 */
public class BadgeView extends TextView {

	private Context context;
	private View anchorView;
	private ShapeDrawable badgeBackground;
	private int gravityPosition;
	private int badgeMargin;
	private int badgeColor;
	private int tabIndex;

	/**
	 * The animations are static, so each new badge replaces the ones shared by all badges.
	 */
	private static Animation showAnimation;
	private static Animation hideAnimation;

	/**
	 * Tracks whether show() has run; isShown() returns this instead of the view hierarchy state.
	 */
	private boolean visible;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	/**
	 * @param context
	 * @param target
	 *            the View to attach the badge to
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context, target, tabIndex);
	}

	private int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}

	/**
	 * Initializes the BadgeView properties
	 * 
	 * @param context
	 * @param target
	 * @param tabIndex
	 */
	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.anchorView = target;
		this.tabIndex = tabIndex;

		// apply defaults
		gravityPosition = 2; // top right
		// Margin and padding are in dp and converted with the screen density, e.g. 5dp is 10px at
		// density 2.
		badgeMargin = dipToPx(5);
		badgeColor = Color.RED;

		setTypeface(Typeface.DEFAULT_BOLD);
		final int paddingPixels = dipToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);

		// set up animation
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);

		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);

		this.visible = false;

		// bind to target view
		if (this.anchorView != null) {
			attachTo(this.anchorView);
		} else {
			// in this case we're just going to display as a inline block.
			show();
		}
	}

	/**
	 * Attach the BadgeView to the specified target view.
	 * 
	 * @param target
	 *            the view to attach the BadgeView to
	 */
	private void attachTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);

		// For a TabWidget, the badge goes into a FrameLayout added inside the tab view at
		// tabIndex, rather than wrapping the tab.
		if (target instanceof TabWidget) {
			// set target to the textview container of the tab
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
			this.anchorView = target;
			((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			// The target must already have a ViewGroup parent. It is swapped for a FrameLayout at
			// the same index and with the same params, then added back inside it under the badge.
			ViewGroup group = (ViewGroup) parent;

			int index = group.indexOfChild(target);

			group.removeView(target);
			group.addView(container, index, lp);

			container.addView(target);

			this.setVisibility(View.GONE);
			container.addView(this);

			group.invalidate();
		}

	}

	/**
	 * Makes the view visible, optionally running the given animation
	 * 
	 * @param animate
	 *            whether to run the animation
	 * @param a
	 *            animation to apply when animate is set
	 */
	private void show(boolean animate, Animation a) {
		// A background set from outside is kept. The red shape is created once and reused.
		if (getBackground() == null) {
			if (badgeBackground == null) {
				badgeBackground = createBackground();
			}
			setBackgroundDrawable(badgeBackground);
		}

		applyLayoutParams();

		if (animate) {
			this.startAnimation(a);
		}
		this.setVisibility(View.VISIBLE);
		this.visible = true;
	}

	/**
	 * Creates the background that will be used for the badge
	 */
	private ShapeDrawable createBackground() {
		int radius = dipToPx(8);
		float[] radii = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		RoundRectShape rr = new RoundRectShape(radii, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);

		drawable.getPaint().setColor(badgeColor);

		return drawable;
	}

	/**
	 * Sets up proper LayoutParams, and sets it on the BadgeView
	 */
	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Positions 1 to 4 are the corners. Any other value leaves the gravity at its default and
		// sets no margins.
		switch (gravityPosition) {
		case 1: // top left
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;

		case 2: // top right
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;

		case 3: // bottom left
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			lp.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;

		case 4: // bottom right
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		}

		this.setLayoutParams(lp);
	}

	/**
	 * Displays the badge without animation
	 */
	public void show() {
		this.show(false, null);
	}

	@Override
	public boolean isShown() {
		return visible;
	}

	
}
