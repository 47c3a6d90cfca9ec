/*
 * Robolectric tests for the main activity's three tabs, the home page's shortcuts and ad carousel,
 * the school list, the "me" page, and the login screen. Each test gets its own StubServer.
 * Robolectric only records activities started by the screen under test. The tests therefore build
 * those activities from the captured intent and feed their result code back with receiveResult.
 * The helpers here are also used by other tests: tap waits out click guards, field reads private
 * state by reflection, and started names the next started activity.
 */
package com.norrilia.android.gaokaoplam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.adapter.SchoolAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.fragment.MainFragment;
import com.norrilia.android.plam.fragment.SchoolFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("gaokao.server", server.url());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Checks the condition before each idle-and-sleep round, up to 200 rounds of 50 ms. A
	 * condition that is already true returns without idling the looper at all. The final
	 * assertTrue evaluates the condition once more, and the test fails when it is still false.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Looks only on the object's runtime class, so a field declared in a superclass raises
	 * NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps a view once the screens' 300-600 ms double-tap guards have passed. */
	static void tap(View v) throws Exception {
		// 650 ms is longer than the longest guard, 600 ms, so a tap made right after an earlier
		// one is still handled.
		Thread.sleep(650);
		v.performClick();
	}

	static String started(Activity a) {
		// Shadow getNextStartedActivity returns null when nothing was started, so this helper then
		// fails with a NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsSwitchBetweenHomeSchoolsAndMe() throws Exception {
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		// At startup only the home fragment is visible, and each tab click shows its own fragment
		// and hides the others.
		assertTrue(ui.home.isVisible() && ui.schools.isHidden() && ui.me.isHidden());
		ui.findViewById(R.id.tab_school).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ui.schools.isVisible() && ui.home.isHidden());
		ui.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ui.me.isVisible() && ui.schools.isHidden());
	}

	@Test
	public void homeShowsAdsAndNewsAndItsShortcutsOpenScreens() throws Exception {
		ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
		MainUI ui = main.get();
		View home = ui.home.getView();
		waitFor(() -> ((android.view.ViewGroup) home.findViewById(R.id.news)).getChildCount() > 0);
		assertEquals(3, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vpager)).getAdapter().getCount());
		tap(home.findViewById(R.id.recrui));
		Intent recrui = shadowOf(ui).getNextStartedActivity();
		assertEquals(NewsRecruiUI.class.getName(), recrui.getComponent().getClassName());
		// The recruitment shortcut opens NewsRecruiUI with newsType 1.
		assertEquals(1, recrui.getIntExtra("newsType", 0));
		tap(home.findViewById(R.id.news_more));
		assertEquals(NewsUI.class.getName(), started(ui));
		tap(home.findViewById(R.id.dplan));
		// While logged out, the plan shortcut shows a dialog instead of opening the plan screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tap(home.findViewById(R.id.tv_city_main_f));
		Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
		LocationUI city = Robolectric.buildActivity(LocationUI.class, pick).setup().get();
		city.listView.performItemClick(null, 2, 2);
		// Toasts are cleared before the city result arrives, so the count check below shows that
		// returning a city raises no toast.
		ShadowToast.reset();
		shadowOf(ui).receiveResult(pick, shadowOf(city).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_city_main_f)).getText().toString());
		assertEquals(0, ShadowToast.shownToastCount());
		tap(home.findViewById(R.id.dhistories));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's positive button starts LoginUI for a result. The login result is handed
		// back to the main activity so that it can refresh.
		Intent asked = shadowOf(ui).getNextStartedActivityForResult().intent;
		LoginUI login = login(asked);
		submit(login, "13800000001", "123456");
		waitFor(login::isFinishing);
		shadowOf(ui).receiveResult(asked, shadowOf(login).getResultCode(), null);
		ui.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View me = ui.me.getView();
		assertEquals("小明", ((TextView) me.findViewById(R.id.tv_nick_f_my)).getText().toString());
		assertEquals("加油高考", ((TextView) me.findViewById(R.id.tv_signature_f_my)).getText().toString());
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_sright).getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());
		// Once logged in, both shortcuts that were guarded earlier open their screens directly.
		tap(home.findViewById(R.id.dplan));
		assertEquals(DPlanUI.class.getName(), started(ui));
		tap(home.findViewById(R.id.dhistories));
		assertEquals(DHistoryUI.class.getName(), started(ui));
		// the kept home page asks for a login on the new activity and runs its carousel until it goes
		PlamApp.getInstance().logout();
		// The home fragment instance survives recreate. Its carousel handler is read by
		// reflection, and it must have message 0 pending while the activity lives.
		main.recreate();
		assertSame(ui.home, main.get().home);
		Handler ads = (Handler) field(ui.home, "mAdPlayHandler");
		waitFor(() -> ads.hasMessages(0));
		tap(ui.home.getView().findViewById(R.id.dplan));
		// The login dialog raised by the kept fragment must belong to the new activity, not to the
		// destroyed one.
		assertSame(main.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		main.pause().stop().destroy();
		// Destroying the activity must leave no carousel message pending.
		assertFalse(ads.hasMessages(0));
	}

	@Test
	public void schoolsLoadSearchFilterPageAndOpen() throws Exception {
		// Copies school s1 twice as s9 and s10, each with a matching dschools entry under a new
		// name. This brings the total to ten schools.
		for (int i = 9; i <= 10; i++) {
			com.google.gson.JsonObject school = server.find("schools", "school_id", "s1").deepCopy();
			school.addProperty("school_id", "s" + i);
			server.array("schools").add(school);
			com.google.gson.JsonObject d = server.find("dschools", "sid", "s1").deepCopy();
			d.addProperty("sid", "s" + i);
			d.addProperty("name", "京华大学" + i);
			server.array("dschools").add(d);
		}
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		ui.findViewById(R.id.tab_school).performClick();
		SchoolFragment schools = (SchoolFragment) ui.schools;
		PullToRefreshListView list = (PullToRefreshListView) field(schools, "mListView");
		SchoolAdapter adapter = (SchoolAdapter) field(schools, "mAdapter");
		// ten schools; the first view is 重庆's two, "全部" lists them all
		waitFor(() -> adapter.getCount() == 2);
		assertEquals("渝州大学", adapter.getItem(0).getName());
		GridView provinces = (GridView) ((View) field(schools, "viewLeft")).findViewById(R.id.listView);
		provinces.getAdapter().getView(0, null, provinces).performClick();
		// Eight rows load first; the remaining two only come with the next page.
		waitFor(() -> adapter.getCount() == 8);
		// a next page that failed is asked for again by the next pull
		StubServer.Endpoint schoolList = server.on("/gk/api/school/list.do", r -> { throw new Exception("down"); });
		PlanScreensTest.pullUp(list);
		// The failed request must end the refresh; otherwise the next pull would not start.
		waitFor(() -> !list.isRefreshing());
		server.on("/gk/api/school/list.do", schoolList);
		PlanScreensTest.pullUp(list);
		// Reaching ten rows shows that the retried page was the one that failed, not one further
		// on.
		waitFor(() -> adapter.getCount() == 10);
		EditText search = (EditText) schools.getView().findViewById(R.id.edt_serach);
		search.setText("理工");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> adapter.getCount() == 1);
		assertEquals("燕山理工大学", adapter.getItem(0).getName());
		// Clicking list position 1, the single search result, opens SchoolDescriptionUI.
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(SchoolDescriptionUI.class.getName(), started(ui));
	}

	@Test
	public void meShowsTheUserOrTheLoginPrompt() throws Exception {
		MainUI guest = Robolectric.buildActivity(MainUI.class).setup().get();
		View me = guest.me.getView();
		assertEquals("暂未登录", ((TextView) me.findViewById(R.id.tv_nick_f_my)).getText().toString());
		tap(me.findViewById(R.id.myattention));
		// A guest tapping a member-only entry gets a login toast, and no screen starts.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Start.login("13800000001", "123456");
		MainUI user = Robolectric.buildActivity(MainUI.class).setup().get();
		View mine = user.me.getView();
		assertEquals("小明", ((TextView) mine.findViewById(R.id.tv_nick_f_my)).getText().toString());
		assertEquals("加油高考", ((TextView) mine.findViewById(R.id.tv_signature_f_my)).getText().toString());
		// The sex icon is checked through the resource id its background drawable was created
		// from, once for a male user and once for a female user.
		assertEquals(R.drawable.sex_male, shadowOf(mine.findViewById(R.id.iv_sex_icon_f_my).getBackground()).getCreatedFromResId());
		// The two arrays run in parallel: tapping entries[i] must start opened[i] for a result.
		Class<?>[] opened = { MyData.class, QyAttentionUI.class, QyCollectUI.class, FindPassUI.class, SettingUI.class };
		int[] entries = { R.id.mydata, R.id.myattention, R.id.mycollection, R.id.myupdpass, R.id.mysetting };
		for (int i = 0; i < entries.length; i++) {
			tap(mine.findViewById(entries[i]));
			assertEquals(opened[i].getName(), shadowOf(user).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
		Start.login("13800000002", "654321");
		View hers = Robolectric.buildActivity(MainUI.class).setup().get().me.getView();
		assertEquals(R.drawable.icon_sex_women, shadowOf(hers.findViewById(R.id.iv_sex_icon_f_my).getBackground()).getCreatedFromResId());
	}

	@Test
	public void meTabShowsTheCurrentUserOnReturn() throws Exception {
		Start.login("13800000001", "123456");
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		ui.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View logout = ui.me.getView().findViewById(R.id.btn_sright);
		// The logout button's right edge equals its parent's width, so it sits flush with the
		// right edge.
		assertEquals(((View) logout.getParent()).getWidth(), logout.getRight());
		tap(ui.me.getView().findViewById(R.id.myinfo));
		Intent asked = shadowOf(ui).getNextStartedActivityForResult().intent;
		MySignatureUI sign = Robolectric.buildActivity(MySignatureUI.class, asked).setup().get();
		((EditText) sign.findViewById(R.id.et_signature)).setText("金榜题名");
		// Saving the signature finishes the screen. Its result, handed back to the main activity,
		// makes the "me" tab show the new signature.
		tap(sign.findViewById(R.id.btn_sright));
		waitFor(sign::isFinishing);
		shadowOf(ui).receiveResult(asked, shadowOf(sign).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("金榜题名", ((TextView) ui.me.getView().findViewById(R.id.tv_signature_f_my)).getText().toString());
		tap(ui.me.getView().findViewById(R.id.mysetting));
		asked = shadowOf(ui).getNextStartedActivityForResult().intent;
		SettingUI setting = Robolectric.buildActivity(SettingUI.class, asked).setup().get();
		tap(setting.findViewById(R.id.tv_logout_setting));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(ui).receiveResult(asked, shadowOf(setting).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂未登录", ((TextView) ui.me.getView().findViewById(R.id.tv_nick_f_my)).getText().toString());
		assertEquals(View.GONE, ui.me.getView().findViewById(R.id.btn_sright).getVisibility());
	}

	LoginUI login(Intent intent) throws Exception {
		return Robolectric.buildActivity(LoginUI.class, intent).setup().get();
	}

	/**
	 * Fills both fields and taps login through tap, so repeated submits in one test are not
	 * swallowed by the click guard.
	 */
	void submit(LoginUI ui, String phone, String password) throws Exception {
		((EditText) ui.findViewById(R.id.uphone)).setText(phone);
		((EditText) ui.findViewById(R.id.upass)).setText(password);
		tap(ui.findViewById(R.id.login));
	}

	@Test
	public void loginRefusesThenLogsInAndOpensMain() throws Exception {
		LoginUI ui = login(new Intent());
		// Checks run in this order: an empty phone, then a password shorter than 6 characters (5
		// here), then the server's rejection of a wrong password.
		submit(ui, "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		submit(ui, "13800000001", "12345");
		assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
		submit(ui, "13800000001", "654321");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PlamApp.getInstance().isLoggedIn());
		submit(ui, "13800000001", "123456");
		waitFor(() -> ui.isFinishing());
		// A successful login stores user.id, starts a service with the "login" extra set to true,
		// and opens MainUI.
		assertEquals("1001", PlamApp.getInstance().getPreference("user.id"));
		assertTrue(shadowOf(ui.getApplication()).getNextStartedService().getBooleanExtra("login", false));
		assertEquals(MainUI.class.getName(), started(ui));

		// When started with "isLogin" set to true, the screen finishes with RESULT_OK for its
		// caller.
		LoginUI asked = login(new Intent().putExtra("isLogin", true));
		submit(asked, "13800000002", "654321");
		waitFor(() -> asked.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
	}

	@Test
	public void loginSkipsOrOpensRegisterAndForgotPassword() throws Exception {
		LoginUI ui = login(new Intent());
		// Register opens for a result and forgot-password opens plainly. Skip opens MainUI and
		// finishes the login screen.
		tap(ui.findViewById(R.id.tv_register_login));
		assertEquals(RegisterUI.class.getName(), shadowOf(ui).getNextStartedActivityForResult().intent.getComponent().getClassName());
		tap(ui.findViewById(R.id.tv_forget_pass));
		assertEquals(FindPassUI.class.getName(), started(ui));
		tap(ui.findViewById(R.id.btn_sright));
		assertEquals(MainUI.class.getName(), started(ui));
		assertTrue(ui.isFinishing());
	}
}
