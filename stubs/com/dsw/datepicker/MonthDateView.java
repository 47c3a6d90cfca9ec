/*
 * Stand-in for the dsw DatePicker library's month calendar (no registry serves it): a view that
 * draws one month's days, marks the days that have something on, selects the day tapped, moves a
 * month back or on, jumps to today, writes the shown month and the selected weekday into two
 * TextViews and tells its listener when the selected date changes.
 */
package com.dsw.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthDateView extends View {

	/** Told when the selected date or the shown month changes. */
	public interface DateClick {
		void onClickOnDate();
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private int selYear, selMonth, selDay;
	private List<Integer> daysHasThing = new ArrayList<Integer>();
	private TextView dateView, weekView;
	private DateClick listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setToday();
	}

	private void setToday() {
		Calendar c = Calendar.getInstance();
		selYear = c.get(Calendar.YEAR);
		selMonth = c.get(Calendar.MONTH);
		selDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private Calendar first() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(selYear, selMonth, 1);
		return c;
	}

	private int daysInMonth() {
		return first().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void changed() {
		if (dateView != null)
			dateView.setText(selYear + "年" + (selMonth + 1) + "月");
		if (weekView != null) {
			Calendar c = first();
			c.set(Calendar.DAY_OF_MONTH, selDay);
			weekView.setText("星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		invalidate();
		if (listener != null)
			listener.onClickOnDate();
	}

	public void setTextViews(TextView date, TextView week) {
		dateView = date;
		weekView = week;
		changed();
	}

	public void setMonthChangeListener(DateClick listener) {
		this.listener = listener;
	}

	/** The days of the shown month that have something on. */
	public void setDaysHasThingList(List<Integer> days) {
		daysHasThing = days;
		invalidate();
	}

	public List<Integer> getDaysHasThingList() {
		return daysHasThing;
	}

	public int getSelectedYear() {
		return selYear;
	}

	/** From 1. */
	public int getSelectedMonth() {
		return selMonth + 1;
	}

	public int getSelectedDay() {
		return selDay;
	}

	public void onLeftClick() {
		if (--selMonth < 0) {
			selMonth = 11;
			selYear--;
		}
		selDay = Math.min(selDay, daysInMonth());
		changed();
	}

	public void onRightClick() {
		if (++selMonth > 11) {
			selMonth = 0;
			selYear++;
		}
		selDay = Math.min(selDay, daysInMonth());
		changed();
	}

	public void setTodayToView() {
		setToday();
		changed();
	}

	/** Selects a day of the shown month. */
	public void setSelectedDay(int day) {
		selDay = day;
		changed();
	}

	private int offset() {
		return first().get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 7f, ch = getHeight() / 6f;
		paint.setTextSize(ch / 3);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int day = 1; day <= daysInMonth(); day++) {
			int cell = offset() + day - 1;
			float x = (cell % 7 + 0.5f) * cw, y = (cell / 7 + 0.5f) * ch;
			if (day == selDay) {
				paint.setColor(0xFF18B7B2);
				canvas.drawCircle(x, y, Math.min(cw, ch) / 2.5f, paint);
			}
			paint.setColor(day == selDay ? Color.WHITE : Color.DKGRAY);
			canvas.drawText("" + day, x, y + ch / 8, paint);
			if (daysHasThing != null && daysHasThing.contains(day)) {
				paint.setColor(0xFFE53935);
				canvas.drawCircle(x, y + ch / 3, ch / 16, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
			int day = cell - offset() + 1;
			if (day >= 1 && day <= daysInMonth())
				setSelectedDay(day);
		}
		return true;
	}
}
