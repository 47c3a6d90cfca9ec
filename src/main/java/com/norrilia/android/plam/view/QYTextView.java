/*
 * Draws its own text, line by line, from the layout TextView has already built. Every line except
 * the last is justified by spreading the unused width evenly between characters. A line ending in
 * a newline, and the last line, are drawn as they are. The Layout supplies the line breaks, and
 * the measured width less padding gives the target width.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class QYTextView extends TextView {

	private int lineWidth;
	private int baseline;

	public QYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制两端对齐的一行文字
	 * 
	 * @param canvas
	 * @param line
	 *            一行的字符串
	 * @param textWidth
	 *            该行文字原本的绘制宽度
	 */
	private void drawJustifiedLine(Canvas canvas, int lineStart, String line,
			float textWidth) {
		float x = getPaddingLeft();

		// 判断是否缩进 主要文章的开头
		if (hasIndent(lineStart, line)) {
			// The two ASCII spaces of the indent are drawn as they are and dropped from the line.
			canvas.drawText("  ", x, baseline, getPaint());
			x += StaticLayout.getDesiredWidth("  ", getPaint());
			line = line.substring(2);
		}

		float width;
		int start = 0, end, length;
		// The number of gaps between characters, counted after any ASCII indent has been removed.
		length = line.length() - 1;

		if (line.length() > 2 && line.charAt(0) == '　'
				&& line.charAt(1) == '　') // 行首两个全角空格按原样绘制
		{
			start = 2;
			end = 2;
			String tmp = line.substring(0, end);
			width = StaticLayout.getDesiredWidth(tmp, getPaint());
			canvas.drawText(tmp, x, baseline, getPaint());
			x += width;
		}

		// Spare width per gap: lineWidth 300, textWidth 280 and 11 characters (10 gaps) give 2 px
		// after each character.
		float newSpacingWidth = (lineWidth - textWidth) / length; // 字间距
		// 将每行字符按单个字符拆分调整字距重新绘制到canvas上
		for (int i = start; i < line.length(); i++) {
			String tmp = String.valueOf(line.charAt(i));
			width = StaticLayout.getDesiredWidth(tmp, getPaint());
			canvas.drawText(tmp, x, baseline, getPaint());
			x += width + newSpacingWidth;
		}
	}

	// 判断是否缩进，条件根据文章的开头特征而定
	private boolean hasIndent(int lineStart, String line) { 
		// Needs at least 4 chars, so the line left after the indent has a gap to spread over.
		return line.length() > 3 && line.charAt(0) == ' '
				&& line.charAt(1) == ' ';
	}

	// 判断该行是否需要两端对齐：非空且不以换行符结尾
	private boolean isJustifiable(String line) {
		return line != null && line.length() != 0
				&& line.charAt(line.length() - 1) != '\n';
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		// The measured width less the horizontal padding is the target line width.
		lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		String text = this.getText().toString();
		// Starting at the text size keeps the first line's glyphs below the top; each later line
		// moves down by lineSpaceHeight.
		baseline = 0;
		baseline += getTextSize();

		Layout layout = getLayout();
		// Before the first layout there is no Layout, and nothing is drawn.
		if (layout != null) {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			int fontHeight = (int) Math
					.ceil(fontMetrics.descent - fontMetrics.ascent);
			// For example, font height 20, multiplier 1.2 and add 0 give 24 px between baselines.
			int lineSpaceHeight = (int) (layout.getSpacingMultiplier()
					* fontHeight + layout.getSpacingAdd());

			// super.onDraw is never called, so this loop is the only text drawing.
			for (int i = 0; i < layout.getLineCount(); i++) {
				int lineStart = layout.getLineStart(i);
				int lineEnd = layout.getLineEnd(i);

				float textWidth = StaticLayout.getDesiredWidth(text, lineStart,
						lineEnd, getPaint());
				String line = text.substring(lineStart, lineEnd);

				// The last line stays left-aligned so a short final line is not stretched.
				if (i < layout.getLineCount() - 1) {
					if (isJustifiable(line)) {
						drawJustifiedLine(canvas, lineStart, line, textWidth);
					} else {
						canvas.drawText(line, getPaddingLeft(), baseline, paint);
					}
				} else {
					canvas.drawText(line, getPaddingLeft(), baseline, paint);
				}
				baseline += lineSpaceHeight;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
