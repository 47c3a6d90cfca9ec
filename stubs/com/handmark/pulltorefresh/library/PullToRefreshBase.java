/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves: a vertical layout of
 * a header label, the refreshable view and a footer label. Dragging down from the top (or up
 * from the end) past a small distance and letting go calls the OnRefreshListener with the
 * matching current mode; the labels show the texts the app sets.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Whether the views log their state changes. */
	public static boolean DEBUG = true;

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub leaves out.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts of one end's label. */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);

		void setPullLabel(CharSequence label);

		void setRefreshingLabel(CharSequence label);

		void setReleaseLabel(CharSequence label);
	}

	static class LoadingLayout extends TextView implements ILoadingLayout {
		CharSequence pullLabel = "下拉刷新", refreshingLabel = "加载中...", releaseLabel = "松开刷新";

		LoadingLayout(Context context) {
			super(context);
			setVisibility(GONE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			setHint(label);
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}
	}

	private static final int PULL_DISTANCE = 40;

	private final T refreshableView;
	final LoadingLayout header, footer;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY;
	private Mode pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first (or last) item in full. */
	protected abstract boolean isReadyForPull(boolean fromStart);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : layouts())
					l.setLastUpdatedLabel(label);
			}

			public void setPullLabel(CharSequence label) {
				for (LoadingLayout l : layouts())
					l.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : layouts())
					l.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : layouts())
					l.setReleaseLabel(label);
			}

			// If both flags are false, this stub still updates the footer, while the library
			// updates neither end; the library also skips an end that the current mode does not
			// show.
			LoadingLayout[] layouts() {
				return includeStart && includeEnd ? new LoadingLayout[] { header, footer }
						: new LoadingLayout[] { includeStart ? header : footer };
			}
		};
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final boolean isFooterShown() {
		return refreshing && currentMode == Mode.PULL_FROM_END;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** Shows the start label as refreshing and calls the listener, as a pull from the start does. */
	public final void setRefreshing() {
		// The library does nothing here while a refresh is running; this stub calls refresh again,
		// which shows the label and calls the listener again.
		refresh(Mode.PULL_FROM_START);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private void refresh(Mode from) {
		currentMode = from;
		refreshing = true;
		LoadingLayout layout = from == Mode.PULL_FROM_END ? footer : header;
		layout.setText(layout.refreshingLabel);
		layout.setVisibility(VISIBLE);
		if (listener != null)
			listener.onRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downY = event.getY();
		else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing)
			return pullFor(event.getY() - downY) != null;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			pulling = pullFor(dy);
			if (pulling != null) {
				LoadingLayout layout = pulling == Mode.PULL_FROM_END ? footer : header;
				layout.setText(Math.abs(dy) > PULL_DISTANCE ? layout.releaseLabel : layout.pullLabel);
				layout.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != null && pullFor(dy) == pulling && Math.abs(dy) > PULL_DISTANCE && !refreshing)
				refresh(pulling);
			else if (!refreshing)
				onRefreshComplete();
			pulling = null;
			return true;
		}
		return false;
	}

	private Mode pullFor(float dy) {
		if (dy > 0 && mode.permitsStart() && isReadyForPull(true))
			return Mode.PULL_FROM_START;
		if (dy < 0 && mode.permitsEnd() && isReadyForPull(false))
			return Mode.PULL_FROM_END;
		return null;
	}
}
