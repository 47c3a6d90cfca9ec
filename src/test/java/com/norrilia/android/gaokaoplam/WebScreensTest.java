/*
 * Tests the two web screens under Robolectric using ShadowWebView, with no server. WebBrowserUI,
 * reached through MyURLSpan, keeps links in the same view and steps back through history before
 * leaving. WebHomeUI opens each link as a new WebHomeUI, sends a client header and reports a
 * failed share.
 */
package com.norrilia.android.gaokaoplam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zx.andorid.support.utils.MyURLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Test
	public void browserLoadsPageAndGoesBack() {
		// a link's span opens the browser by its action, which the manifest resolves
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The span starts the browser from the view's activity context.
		new MyURLSpan("http://127.0.0.1/score.htm").onClick(new View(Robolectric.setupActivity(android.app.Activity.class)));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WebBrowserUI ui = Robolectric.buildActivity(WebBrowserUI.class, opened).setup().get();
		assertEquals("成绩查询", ui.titleView.getText().toString());
		WebView web = (WebView) ui.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://127.0.0.1/score.htm", shadow.getLastLoadedUrl());
		// a link opens in the same browser, with its progress and title; back goes back to the first page
		shadow.performSuccessfulPageLoadClientCallbacks();
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/detail.htm"));
		// Runs queued main-thread work before the loaded URL is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/detail.htm", shadow.getLastLoadedUrl());
		assertEquals(View.GONE, ui.progressBar.getVisibility());
		assertEquals(web.getTitle(), ui.titleView.getText().toString());
		// With history present, the left button goes back once and does not finish the screen.
		shadow.setCanGoBack(true);
		ui.leftButton.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(ui.isFinishing());
		// the first page: back leaves
		shadow.setCanGoBack(false);
		// With no history left, back finishes the browser.
		ui.onBackPressed();
		assertTrue(ui.isFinishing());
	}

	@Test
	public void homeLoadsPageSharesAndLeaves() {
		WebHomeUI ui = Robolectric.buildActivity(WebHomeUI.class, new Intent().putExtra("url", "http://127.0.0.1/home.htm").putExtra("title", "首页")).setup().get();
		WebView web = (WebView) ui.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://127.0.0.1/home.htm", shadow.getLastLoadedUrl());
		// The load sends a "client" header whose value is android.
		assertEquals("android", shadow.getLastAdditionalHttpHeaders().get("client"));
		shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/home.htm");
		assertEquals(View.GONE, ui.progressBar.getVisibility());
		// a link opens a new home screen
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/news.htm");
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebHomeUI.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news.htm", next.getStringExtra("url"));
		ui.rightButton.performClick();
		// Sharing fails here and reports it with a toast.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// clickLeft is called directly with the left button, which finishes the screen.
		ui.clickLeft(ui.leftButton);
		assertTrue(ui.isFinishing());
	}
}
