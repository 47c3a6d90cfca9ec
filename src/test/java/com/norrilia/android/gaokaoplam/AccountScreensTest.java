/*
 * Robolectric tests that drive the account screens end to end against a stub server loaded from a
 * JSON file, whose address reaches the app through a system property. Each test builds activities
 * directly, sets field text, and taps through a helper that pauses before each click. It follows
 * the intents each screen starts by building the next screen from them, then feeds results back by
 * hand in place of the system. The assertions check toasts, view text, the records the stub server
 * holds, and whether a login with given credentials succeeds.
 */
package com.norrilia.android.gaokaoplam;

import static com.norrilia.android.gaokaoplam.GroupScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dsw.datepicker.widget.DatePickerDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrilia.android.plam.Start;
import com.norrilia.android.plam.app.Consts;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.wl.android.framework.net.HttpHelper;
import com.wl.android.framework.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** Account screens: register, find password, profile, signature, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/** The gallery: content://test.images/PATH has one row whose _data is /PATH, but /gone has none. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * A cursor with no rows is the case that cameraChoiceGoesToTheScreen uses to reach the
		 * failure toast.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			if (!"/gone".equals(uri.getPath()))
				c.addRow(new Object[] { uri.getPath() });
			return c;
		}
		/**
		 * Every URI is reported as PNG, whatever its path.
		 */
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	StubServer server;
	Uri picture;

	@Before
	public void start() throws Exception {
		// A new stub server for each test, started from the same data file.
		server = new StubServer(new File("stubs/server/data.json"));
		// Points the app at the stub server before any screen is built in the test.
		System.setProperty("gaokao.server", server.url());
		// Registers Gallery under the authority test.images, so content URIs below resolve to it.
		Robolectric.setupContentProvider(Gallery.class, "test.images");
		// Copies a real PNG to a temp file, so uploads carry actual image bytes. The content URI
		// embeds the file's absolute path, which Gallery returns as _data.
		File png = File.createTempFile("head", ".png");
		Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		picture = Uri.parse("content://test.images" + png.getAbsolutePath());
	}

	@After
	public void stop() {
		server.stop();
	}

	/** A tap, after the screens' guard against double taps. */
	static void tap(Activity ui, int id) throws Exception {
		// Pauses 370 ms before the click. Idling the main looper afterwards runs the work the
		// click posted, so the assertions that follow see its effects.
		Thread.sleep(370);
		ui.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setText fires the field's text watchers, so checks that depend on typed text, such as button
	 * clickability, update at once.
	 */
	static void type(Activity ui, int id, String text) {
		((EditText) ui.findViewById(id)).setText(text);
	}

	static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast counts, so a check right after a tap sees that tap's message unless a
	 * later toast replaced it.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String code(String phone) {
		// Reads the verification code the stub server recorded for a phone under codes; it throws
		// if no code was sent to that phone.
		return server.data.getAsJsonObject("codes").get(phone).getAsString();
	}

	static boolean loggedIn(String phone, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// Logs in through the same POST helper the app uses and returns the server's success flag.
		return JsonParser.parseString(HttpUtil.submit(Consts.URL.API_USER_LOGIN, params, "utf-8")).getAsJsonObject().get("success").getAsBoolean();
	}

	/** Picks in ChooseUI what the screen asked for and hands the result back. */
	static void choose(Activity ui, int row, String option) throws Exception {
		tap(ui, row);
		// The tap must have started ChooseUI for a result; its intent tells ChooseUI which list to
		// show.
		Intent asked = shadowOf(ui).getNextStartedActivityForResult().intent;
		ChooseUI choose = Robolectric.buildActivity(ChooseUI.class, asked).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.lv_chose);
		// The option must match an entry in choose.items exactly, or pos is -1.
		int pos = choose.items.indexOf(option);
		list.performItemClick(null, pos, pos);
		assertTrue(choose.isFinishing());
		// Hands ChooseUI's result code and intent back to the asking screen, as the system would
		// once it finishes.
		shadowOf(ui).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	@Test
	public void registerGetsCodeSetsPasswordAndInfo() throws Exception {
		String phone = "13900000009";
		RegisterUI reg = Robolectric.buildActivity(RegisterUI.class).setup().get();
		// The title colour must differ from the header background colour.
		assertNotEquals(reg.getResources().getColor(R.color.header_bg), reg.titleView.getCurrentTextColor());
		// The get-code button stays unclickable until a phone number is typed.
		assertFalse(reg.findViewById(R.id.tv_get_verifyCode).isClickable());
		type(reg, R.id.et_register_phone, phone);
		assertTrue(reg.findViewById(R.id.tv_get_verifyCode).isClickable());
		tap(reg, R.id.btn_register_next);
		assertEquals("请先获取验证码!", toast());
		tap(reg, R.id.tv_get_verifyCode);
		// The code arrives from the server asynchronously, so the test waits until verifyCode is
		// set.
		waitFor(() -> reg.verifyCode != null);
		assertEquals("验证码已发送", toast());
		assertTrue(text(reg, R.id.tv_get_verifyCode).endsWith("秒后重发"));
		tap(reg, R.id.btn_register_next);
		assertEquals("验证码不能为空!", toast());
		// Picks a code that cannot match: 111111 if the real code happens to be 000000, otherwise
		// 000000.
		type(reg, R.id.et_register_verifyCode, "000000".equals(code(phone)) ? "111111" : "000000");
		tap(reg, R.id.btn_register_next);
		assertEquals("验证码错误!", toast());
		type(reg, R.id.et_register_verifyCode, code(phone));
		tap(reg, R.id.btn_register_next);
		// A correct code starts the password step for a result, and the phone comes back through
		// that result at the end.
		Intent toPass = shadowOf(reg).getNextStartedActivityForResult().intent;

		RegisterSetupPassUI pass = Robolectric.buildActivity(RegisterSetupPassUI.class, toPass).setup().get();
		// abc12 has 5 characters, one short of the 6-character minimum.
		type(pass, R.id.et_register_pass, "abc12");
		type(pass, R.id.et_register_pass_repeat, "abc12");
		tap(pass, R.id.btn_pass_next);
		assertEquals("密码长度至少6位", toast());
		type(pass, R.id.et_register_pass, "abc123");
		// abc123 now faces the still-typed abc12 in the repeat field, so the length check passes
		// and the match check fails.
		tap(pass, R.id.btn_pass_next);
		assertEquals("两次输入的密码不相等", toast());
		tap(pass, R.id.iv_register_img);
		View pop = popup();
		pop.findViewById(R.id.tv_pick_photo).performClick();
		Intent gallery = shadowOf(pass).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returns the temp PNG's content URI as if the gallery had chosen it.
		shadowOf(pass).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		// headPic becoming an address under the stub server's /files/ path shows that the upload
		// has finished.
		waitFor(() -> pass.headPic.startsWith(server.url() + "/files/"));
		type(pass, R.id.et_register_pass_repeat, "abc123");
		tap(pass, R.id.btn_pass_next);
		Intent toInfo = shadowOf(pass).getNextStartedActivityForResult().intent;

		RegisterInfoAuthUI info = Robolectric.buildActivity(RegisterInfoAuthUI.class, toInfo).setup().get();
		type(info, R.id.et_info_name, "赵磊");
		type(info, R.id.et_info_school, "第二中学");
		// Each choice goes through ChooseUI and back; the asserts below expect 男 stored as sex 1
		// and 文史科 as project 1.
		choose(info, R.id.ll_choose_sex, "男");
		choose(info, R.id.ll_choose_class, "文史科");
		choose(info, R.id.ll_choose_language, "英语");
		tap(info, R.id.btn_pass_next);
		// The info screen finishes once the server has accepted the registration.
		waitFor(() -> info.isFinishing());
		assertEquals("注册成功", toast());
		assertEquals(phone, shadowOf(info).getResultIntent().getStringExtra("phone"));
		JsonObject user = server.find("users", "phone", phone);
		assertEquals("1", user.get("sex").getAsString());
		assertEquals("1", user.get("project").getAsString());
		// The stored head picture is the same address the password step uploaded.
		assertEquals(pass.headPic, user.get("headpic").getAsString());
		assertTrue(loggedIn(phone, "abc123"));
		// the phone number goes back through the steps to the login screen
		shadowOf(pass).receiveResult(toInfo, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		// Results are delivered innermost first, info to password and then password to register,
		// as the back stack would.
		shadowOf(reg).receiveResult(toPass, Activity.RESULT_OK, shadowOf(pass).getResultIntent());
		assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("phone"));
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// The head-picture menu is read from the last popup window that Robolectric recorded for
		// the application.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void findPasswordSetsTheNewOne() throws Exception {
		FindPassUI find = Robolectric.buildActivity(FindPassUI.class).setup().get();
		// Ten digits keep the next button disabled, and an eleventh enables it.
		type(find, R.id.et_find_pass_phone, "1380000000");
		assertFalse(find.findViewById(R.id.btn_find_pass_next).isClickable());
		type(find, R.id.et_find_pass_phone, "13800000001");
		assertTrue(find.findViewById(R.id.btn_find_pass_next).isClickable());
		tap(find, R.id.btn_find_pass_next);
		// The reset screen starts only after the server answers the code request.
		waitFor(() -> shadowOf(find).peekNextStartedActivityForResult() != null);
		// After sending, the button shows a countdown.
		assertTrue(text(find, R.id.btn_find_pass_next).endsWith("秒后可重新获取"));
		Intent toReset = shadowOf(find).getNextStartedActivityForResult().intent;
		assertEquals("13800000001", toReset.getStringExtra("phoneNum"));

		ResetPassUI reset = Robolectric.buildActivity(ResetPassUI.class, toReset).setup().get();
		tap(reset, R.id.btn_reset_pass_next);
		assertEquals("请输入验证码", toast());
		type(reset, R.id.et_resetpass_verify_code, code("13800000001"));
		// new12 has 5 characters, below the minimum of 6.
		type(reset, R.id.et_reset_pass, "new12");
		tap(reset, R.id.btn_reset_pass_next);
		assertEquals("密码至少6位", toast());
		type(reset, R.id.et_reset_pass, "new123");
		// Differs from new123 only in the last digit, to reach the mismatch check.
		type(reset, R.id.et_reset_pass_repeat, "new124");
		tap(reset, R.id.btn_reset_pass_next);
		assertEquals("两次密码不一致", toast());
		type(reset, R.id.et_reset_pass_repeat, "new123");
		tap(reset, R.id.btn_reset_pass_next);
		waitFor(() -> reset.isFinishing());
		assertEquals("密码修改成功", toast());
		// The new password works, and the old 123456 no longer does.
		assertTrue(loggedIn("13800000001", "new123"));
		assertFalse(loggedIn("13800000001", "123456"));
		// A successful reset result finishes FindPassUI as well.
		shadowOf(find).receiveResult(toReset, Activity.RESULT_OK, null);
		assertTrue(find.isFinishing());
	}

	@Test
	public void myDataShowsAndCommitsTheProfile() throws Exception {
		// Logs in as the first seeded user, whose profile the screen loads.
		Start.login("13800000001", "123456");
		MyData ui = Robolectric.buildActivity(MyData.class).setup().get();
		// The profile arrives asynchronously; a filled phone field marks it as loaded.
		waitFor(() -> text(ui, R.id.tv_phone_number).length() > 0);
		assertEquals("13800000001", text(ui, R.id.tv_phone_number));
		assertEquals("小明", text(ui, R.id.et_nick_sign));
		assertEquals("男", text(ui, R.id.tv_sex_mydata));
		type(ui, R.id.et_nick_sign, "明明");
		choose(ui, R.id.ll_choose_sex_mydata, "女");
		choose(ui, R.id.ll_class_mydata, "文史科");
		choose(ui, R.id.ll_language_mydata, "英语");
		tap(ui, R.id.tv_birth_mydata);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May and the label reads 2008-5-6.
		picker.picker.updateDate(2008, 4, 6);
		picker.okButton.performClick();
		assertEquals("2008-5-6", text(ui, R.id.tv_birth_mydata));
		tap(ui, R.id.cv_head_pic_mydata);
		Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
		// This screen picks its picture with ACTION_PICK, whereas the register flow uses
		// ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		tap(ui, R.id.tv_commit_my_data);
		// The success toast marks the end of the upload and the profile save.
		waitFor(() -> "修改资料成功".equals(toast()));
		JsonObject user = server.find("users", "id", "1001");
		assertEquals("明明", user.get("nick").getAsString());
		// 女 is stored as sex 0, the reverse of 男 as 1 in the register test.
		assertEquals("0", user.get("sex").getAsString());
		assertEquals("1", user.get("project").getAsString());
		assertEquals("2008-5-6", user.get("birth").getAsString());
		assertTrue(user.get("headpic").getAsString().startsWith(server.url() + "/files/"));
		// After a commit, the locally stored user must match the server.
		UserInfo stored = PlamApp.getInstance().loadUser();
		assertEquals("明明", stored.nick);
		assertEquals("1", stored.project);
		assertEquals(user.get("headpic").getAsString(), stored.headpic);
	}

	@Test
	public void signatureEditsNickAndSignature() throws Exception {
		// Logs in as the second seeded user, whose nick the screen shows on opening.
		Start.login("13800000002", "654321");
		MySignatureUI ui = Robolectric.buildActivity(MySignatureUI.class).setup().get();
		assertEquals("芳芳", text(ui, R.id.et_nick_sign));
		type(ui, R.id.et_nick_sign, "小芳");
		type(ui, R.id.et_signature, "金榜题名");
		tap(ui, R.id.btn_sright);
		waitFor(() -> ui.isFinishing());
		assertEquals("修改签名成功", toast());
		assertEquals("金榜题名", server.find("users", "id", "1002").get("signature").getAsString());
		// The changed nick also reaches the locally stored user.
		assertEquals("小芳", PlamApp.getInstance().loadUser().nick);
	}

	@Test
	public void settingsClearCheckOpenAndLogOut() throws Exception {
		Start.login("13800000001", "123456");
		// Seeds one cache entry, so that clearing data has something to remove.
		HttpHelper.SetCacheFromUrl("cached", "data");
		SettingUI ui = Robolectric.buildActivity(SettingUI.class).setup().get();
		tap(ui, R.id.clear_cache_file);
		assertEquals("缓存文件已清空!", toast());
		tap(ui, R.id.clear_cache_mess);
		assertEquals("所有聊天记录已清空!", toast());
		tap(ui, R.id.clear_cache_data);
		assertEquals("缓存数据已经清空", toast());
		// The seeded entry is gone after clearing.
		assertNull(HttpHelper.GetCacheFromUrl("cached"));
		tap(ui, R.id.tv_check_update_setting);
		// The update check answers asynchronously with an alert dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("暂无更新\n当前版本号：1.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Dismissed so that the later getLatestDialog call returns the logout confirmation.
		ShadowDialog.getLatestDialog().dismiss();
		tap(ui, R.id.tv_poly_privecy_setting);
		Intent agreement = shadowOf(ui).getNextStartedActivity();
		// Each web screen is built from the intent it was started with, and its WebView's last
		// loaded URL is checked.
		WebView web = (WebView) Robolectric.buildActivity(ServiceAgreementUI.class, agreement).setup().get().findViewById(R.id.webView);
		assertEquals("file:///android_asset/htm/service_agreement.htm", shadowOf(web).getLastLoadedUrl());
		tap(ui, R.id.tv_about_setting);
		Intent about = shadowOf(ui).getNextStartedActivity();
		web = (WebView) Robolectric.buildActivity(AboutUI.class, about).setup().get().findViewById(R.id.webView);
		assertEquals("file:///android_asset/htm/about1.html", shadowOf(web).getLastLoadedUrl());
		tap(ui, R.id.change_word);
		assertEquals(FindPassUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		tap(ui, R.id.tv_logout_setting);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// On this confirmation, the negative button is the one that logs out.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PlamApp.getInstance().isLoggedIn());
		// Logging out also starts the chat service with a logout flag.
		Intent told = shadowOf(ui.getApplication()).getNextStartedService();
		assertEquals("zx.contacts.service.core", told.getAction());
		assertTrue(told.getBooleanExtra("logout", false));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		FeedbackUI ui = Robolectric.buildActivity(FeedbackUI.class).setup().get();
		tap(ui, R.id.btn_feedback_submit);
		assertEquals("请输入你的建议或问题", toast());
		// 太慢了 has 3 characters, below the 5-character minimum.
		type(ui, R.id.et2, "太慢了");
		tap(ui, R.id.btn_feedback_submit);
		assertEquals("建议或问题至少输入5个字符", toast());
		type(ui, R.id.et2, "院校列表加载太慢了");
		tap(ui, R.id.btn_feedback_submit);
		waitFor(() -> ui.isFinishing());
		// Only the start is checked: the typed text followed by two newlines.
		assertTrue(server.array("feedbacks").get(0).getAsJsonObject().get("content").getAsString().startsWith("院校列表加载太慢了\n\n"));
	}

	@Test
	public void cameraChoiceGoesToTheScreen() throws Exception {
		RegisterSetupPassUI ui = Robolectric.buildActivity(RegisterSetupPassUI.class).setup().get();
		tap(ui, R.id.iv_register_img);
		popup().findViewById(R.id.tv_take_pic).performClick();
		Intent camera = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to an output URI ending in .png.
		assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".png"));
		// the camera wrote nothing there
		shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("获取图片失败", toast());
		// a picture the gallery no longer has
		tap(ui, R.id.iv_register_img);
		popup().findViewById(R.id.tv_pick_photo).performClick();
		Intent gallery = shadowOf(ui).getNextStartedActivityForResult().intent;
		// Clears the earlier failure toast, so the toast checked below must come from this result.
		ShadowToast.reset();
		shadowOf(ui).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.images/gone")));
		// Handling the result posts work to the main thread, and idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取图片失败", toast());
		// The loading dialog must be closed again after the failure.
		assertFalse(ui.loadingDialog.isShowing());
	}

	@Test
	public void knownPhoneGetsNoRegistrationCodeAndUnknownNoReset() throws Exception {
		RegisterUI reg = Robolectric.buildActivity(RegisterUI.class).setup().get();
		type(reg, R.id.et_register_phone, "13800000001");
		tap(reg, R.id.tv_get_verifyCode);
		// A registered phone gets a refusal toast and no code.
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(reg.verifyCode);
		FindPassUI find = Robolectric.buildActivity(FindPassUI.class).setup().get();
		type(find, R.id.et_find_pass_phone, "13999999999");
		tap(find, R.id.btn_find_pass_next);
		waitFor(() -> "该手机号未注册".equals(toast()));
		// No reset screen is started for an unknown phone.
		assertNull(shadowOf(find).getNextStartedActivityForResult());
	}

	@Test
	public void resetWithAWrongCodeKeepsThePassword() throws Exception {
		// Built straight from an intent carrying the phone extra, with no code request, so 123456
		// is expected not to match the code the stub holds.
		ResetPassUI reset = Robolectric.buildActivity(ResetPassUI.class, new Intent().putExtra("phoneNum", "13800000001")).setup().get();
		type(reset, R.id.et_resetpass_verify_code, "123456");
		type(reset, R.id.et_reset_pass, "new123");
		type(reset, R.id.et_reset_pass_repeat, "new123");
		tap(reset, R.id.btn_reset_pass_next);
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(reset.isFinishing());
		// The old password still works, so the failed reset changed nothing.
		assertTrue(loggedIn("13800000001", "123456"));
	}
}
