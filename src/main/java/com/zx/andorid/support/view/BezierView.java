/*
 * Draws a rubber-band bubble between a fixed anchor point and the finger. A press counts only when
 * it lands on the drag image. While the finger is held, each event records its position and a
 * control point halfway to the anchor, and onDraw rebuilds a band of two quadratic curves that
 * narrows with distance, with circles at both ends. When the band is stretched too far it bursts:
 * finished is set, the drag image hides, the anchor animation plays, and from then on nothing is
 * drawn and touches go to the superclass. A release before that snaps the drag image back to the
 * anchor.
 */
package com.zx.andorid.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zx.andorid.support.R;

public class BezierView extends FrameLayout {

	private Paint paint;
	private Path path;
	/**
	 * startX and startY are the fixed anchor, touchX and touchY the last finger position, controlX
	 * and controlY the curve control point, and radius the current half-width of the band.
	 */
	float touchX, touchY, controlX, controlY, startX, startY, radius;
	ImageView anchorView;
	ImageView dragView;
	boolean touching;
	/**
	 * Nothing here resets finished once it is true, so the burst happens once only.
	 */
	boolean finished;

	public BezierView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchX = touchY = 300f;
		controlX = 200f;
		controlY = 300f;
		startX = 100;
		startY = 100;
		radius = 20;
		init();
	}

	public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchX = touchY = 300f;
		controlX = 200f;
		controlY = 300f;
		startX = 100;
		startY = 100;
		radius = 20;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The band is drawn only during a valid drag; after a burst, or before a press on the drag
		// image, the view just paints a transparent fill.
		if (finished || !touching) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);
		} else {

			// updateCurve may set finished; the frame in which that happens still draws the last
			// band.
			updateCurve();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);

			canvas.drawPath(path, paint);

			canvas.drawCircle(startX, startY, radius, paint);
			canvas.drawCircle(touchX, touchY, radius, paint);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		// Both images are centred on the anchor point on every layout pass.
		anchorView.setX(startX - anchorView.getWidth() / 2);
		anchorView.setY(startY - anchorView.getHeight() / 2);

		dragView.setX(startX - dragView.getWidth() / 2);
		dragView.setY(startY - dragView.getHeight() / 2);

		super.onLayout(changed, left, top, right, bottom);
	}

	private void init() {
		// A layout without a background skips onDraw unless told otherwise.
		setWillNotDraw(false);
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(Color.RED);

		// Both images share one wrap-content LayoutParams object; dragView is added first, so
		// anchorView sits on top of it.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		anchorView = new ImageView(getContext());
		anchorView.setLayoutParams(layoutParams);
		anchorView.setImageResource(R.drawable.bezier_anim);
		anchorView.setVisibility(View.INVISIBLE);

		dragView = new ImageView(getContext());
		dragView.setLayoutParams(layoutParams);
		dragView.setImageResource(R.drawable.bezier_drag);
		addView(dragView);
		addView(anchorView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			int[] location = new int[2];
			// getDrawingRect gives the image's local size, and shifting it by the image's screen
			// location makes it comparable with the event's raw screen coordinates.
			dragView.getDrawingRect(rect);
			dragView.getLocationOnScreen(location);
			rect.left = location[0];
			rect.top = location[1];
			rect.right += location[0];
			rect.bottom += location[1];
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				touching = true;
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touching = false;

			dragView.setX(startX - dragView.getWidth() / 2);
			dragView.setY(startY - dragView.getHeight() / 2);
		}

		invalidate();
		if(finished){
			return super.onTouchEvent(event);
		}else {
			// These are recorded on every event, even when no drag is active. The control point is
			// the midpoint of finger and anchor, so a finger at (300,300) with the anchor at
			// (100,100) gives (200,200).
			controlX = (event.getX() + startX) / 2;
			controlY = (event.getY() + startY) / 2;

			touchX = event.getX();
			touchY = event.getY();

			return true;
		}

	}

	private void updateCurve() {
		// the radius shrinks as the drag distance grows; below 9 the bubble bursts
		radius = -(float) Math.sqrt(Math.pow(touchY - startY, 2) + Math.pow(touchX - startX, 2)) / 15 + 20;
		if (radius < 9) {
			finished = true;
			anchorView.setVisibility(View.VISIBLE);
			anchorView.setImageResource(R.drawable.bezier_anim);
			((AnimationDrawable) anchorView.getDrawable()).stop();
			((AnimationDrawable) anchorView.getDrawable()).start();

			dragView.setVisibility(View.GONE);
		}

		float x, y;
		// (x, y) is a vector of length radius at right angles to the anchor-finger line. When
		// touchX equals startX, the float division gives infinity and atan gives a right angle, so
		// the offset turns horizontal and stays at right angles to the vertical line.
		x = (float) (radius * Math.sin(Math.atan((touchY - startY) / (touchX - startX))));
		y = (float) (radius * Math.cos(Math.atan((touchY - startY) / (touchX - startX))));

		float x0, x1, x2, x3, y0, y1, y2, y3;
		x0 = startX - x;
		y0 = startY + y;

		x1 = touchX - x;
		y1 = touchY + y;

		x2 = touchX + x;
		y2 = touchY - y;

		x3 = startX + x;
		y3 = startY - y;

		path.reset();
		// The outline runs along one side from anchor to finger, crosses the finger end, and comes
		// back along the other side; both sides bend through the shared control point.
		path.moveTo(x0, y0);
		path.quadTo(controlX, controlY, x1, y1);
		path.lineTo(x2, y2);
		path.quadTo(controlX, controlY, x3, y3);
		path.lineTo(x0, y0);

		dragView.setX(touchX - dragView.getWidth() / 2);
		dragView.setY(touchY - dragView.getHeight() / 2);
	}
}
