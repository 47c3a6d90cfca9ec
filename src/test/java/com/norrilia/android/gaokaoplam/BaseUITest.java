/*
 * Robolectric tests for behaviour that BaseUI gives every screen: the header back button, passing
 * a cropped image to onImageSelected, hiding the soft keyboard on a touch away from the focused
 * field, and the loading dialog. GroupNoticeAddUI is the concrete screen for header and keyboard
 * checks, and PickScreen is the smallest subclass that records the bitmap it is handed. Each test
 * builds its own activity, so tests share no state.
 */
package com.norrilia.android.gaokaoplam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zx.andorid.chat.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseUITest {

	/** A screen that keeps the image BaseUI hands to it. */
	public static class PickScreen extends BaseUI {
		/**
		 * Stays null until onImageSelected runs, so assertSame can tell a delivered bitmap from no
		 * call at all.
		 */
		Bitmap selected;

		@Override
		public void onImageSelected(Bitmap bitmap) {
			selected = bitmap;
		}
	}

	/**
	 * Runs the full setup sequence (create, start, resume, visible) with a group Contact under
	 * "item.data", the extra the screen is given its contact through.
	 */
	static ActivityController<GroupNoticeAddUI> noticeAdd() {
		Contact group = new Contact();
		group.gid = "2001";
		return Robolectric.buildActivity(GroupNoticeAddUI.class,
				new Intent().putExtra("item.data", group)).setup();
	}

	@Test
	public void headerLeftButtonGoesBack() {
		GroupNoticeAddUI screen = noticeAdd().get();
		screen.leftButton.performClick();
		// A click on leftButton is expected to finish the activity rather than only hide it.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void croppedImageReachesOnImageSelected() {
		PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bundle extras = new Bundle();
		// The cropped image travels under the "data" key of the result extras, and the test
		// expects the very same instance to come out in onImageSelected.
		extras.putParcelable("data", photo);
		screen.cropImage(android.net.Uri.parse("content://media/1"));
		// Reuses the intent cropImage started for result, so receiveResult answers that pending
		// request with its request code.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(extras));
		assertSame(photo, screen.selected);
	}

	@Test
	public void tapOutsideEditTextHidesKeyboard() {
		GroupNoticeAddUI screen = noticeAdd().get();
		EditText title = screen.titleEdit;
		// Robolectric gives no focus by itself, so the EditText is made the current focus for the
		// touch handler to find.
		shadowOf(screen).setCurrentFocus(title);
		InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(title, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		long now = SystemClock.uptimeMillis();
		// The down event lands at x=1, y=1000, a point the test treats as away from the focused
		// field.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1000, 0));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void loadingDialogShowsAndHides() {
		PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
		screen.showLoadingDialog();
		// Draining the main looper runs the posted show and dismiss calls before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.dismissLoadingDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
