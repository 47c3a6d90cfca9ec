/*
 * Draws a GIF-capable image view clipped to part of its fitted bitmap. When a bitmap is present
 * and any crop value is non-zero, draw works out where fit-centre scaling would place the bitmap.
 * It shrinks that area by fractions of the scaled size and clips the canvas to it before the
 * normal draw. bounds is set in onSizeChanged, so clipping depends on a size pass having happened
 * first.
 */
package com.zx.andorid.support.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class ClipImageView extends GifImageView {
	private Paint paint;
	private Rect bounds;
	private float offsetY;
	private float cropLeft;
	private float cropTop;
	private float cropBottom;
	private float cropRight;
	/**
	 * Each crop value is a fraction of the scaled bitmap's width or height, and 0 means no crop.
	 */
	private float cropRightExtra;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		paint.setColor(Color.GREEN);
	}

	// clips the bitmap by the given fractions of its scaled size
	@Override
	public void draw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || this.offsetY == 0.0F && this.cropLeft == 0.0F && this.cropTop == 0.0F && this.cropBottom == 0.0F && this.cropRight == 0.0F && this.cropRightExtra == 0.0F) {
			super.draw(canvas);
		} else if (!(drawable instanceof BitmapDrawable)) {
			super.draw(canvas);
		} else {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap == null) {
				super.draw(canvas);
			} else {
				Rect tempBounds = new Rect(this.bounds);
				int w = tempBounds.width();
				int h = tempBounds.height();
				int intrinsicWidth = bitmap.getWidth();
				int intrinsicHeight = bitmap.getHeight();
				// f is the smaller of the two ratios, which is the fit-centre scale. A 200x100
				// view with a 100x100 bitmap gives f = 1, a 100x100 scaled image, dx = 50 and dy =
				// 0.
				float f = (float) w / (float) intrinsicWidth > (float) h / (float) intrinsicHeight ? (float) h / (float) intrinsicHeight : (float) w / (float) intrinsicWidth;
				int scaledHeight = (int) ((float) intrinsicHeight * f);
				int scaledWidth = (int) ((float) intrinsicWidth * f);
				int dx = (w - scaledWidth) / 2;
				int dy = (h - scaledHeight) / 2;
				canvas.save();
				// offsetY and cropLeft enlarge the margins, which moves both opposite edges
				// inward. cropTop, cropBottom, cropRight and cropRightExtra each move one edge
				// only, and cropRight moves the left edge.
				dy = dy + (int) ((float) scaledHeight * this.offsetY);
				dx = dx + (int) ((float) scaledWidth * this.cropLeft);
				int top = (int) ((float) scaledHeight * this.cropTop);
				int bottom = (int) ((float) scaledHeight * this.cropBottom);
				int right = (int) ((float) scaledWidth * this.cropRight);
				int rightExtra = (int) ((float) scaledWidth * this.cropRightExtra);
				// Continuing the example with cropLeft 0.1 and cropTop 0.2, dx becomes 60 and top
				// becomes 20, so the clip rectangle is (60, 20, 140, 100).
				tempBounds.set(dx + tempBounds.left + right, dy + tempBounds.top + top, tempBounds.right - dx - rightExtra, tempBounds.bottom - dy - bottom);
				canvas.clipRect(tempBounds);
				super.draw(canvas);
				canvas.restore();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.bounds = new Rect(0, 0, w, h);
	}
}
