/*
 * Robolectric tests that drive the account screens as a user would. They type into views with
 * fill, press them with click, then check the toast, the intents started and the data the services
 * return afterwards. next() pops the application's next started intent, so each check consumes one
 * intent, and assertNull(next()) proves that nothing was opened. The form tests break one field at
 * a time in a fixed order, so each expectCheck also proves that every earlier rule passes.
 * LoginService and TUserInfoService are called directly at the end to confirm what the screens
 * saved.
 */
package com.brisalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisalia.activity.AboutActivity;
import com.brisalia.activity.AboutLectureActivity;
import com.brisalia.activity.CyglActivity;
import com.brisalia.activity.FbglActivity;
import com.brisalia.activity.ForgetPwdActivity;
import com.brisalia.activity.ImagePagerActivity;
import com.brisalia.activity.JzscActivivy;
import com.brisalia.activity.MainActivity;
import com.brisalia.activity.MyLoginActivity;
import com.brisalia.activity.MyRegisterAccActivity;
import com.brisalia.activity.UserInfoActivity;
import com.brisalia.activity.UserInfoById;
import com.brisalia.app.Constant;
import com.brisalia.app.LocalUserInfo;
import com.brisalia.app.UserRes;
import com.brisalia.lecture.R;
import com.brisalia.model.TUser;
import com.brisalia.service.LoginService;
import com.brisalia.service.TUserInfoService;
import com.brisalia.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10-15 and 23: log in, register, change password, the My tab, profiles, about. */
public class AccountJobsTest extends AppTestBase {
	/** A 1x1 PNG, as the camera would write it. */
	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	@Test
	public void job10_logInOpensMyTab() throws Exception {
		MyLoginActivity login = start(MyLoginActivity.class);
		fill(login, R.id.edit_username, "demo");
		fill(login, R.id.edit_userpwd, "123456");
		click(login, R.id.btn_login);
		// The dialog is up and the activity is still open right after the click, so login waits
		// for the answer instead of closing at once.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		waitUntil(() -> login.isFinishing());
		// User id "1" is the one job14 and job15 later read back through TUserInfoService.
		assertEquals("1", LocalUserInfo.getInstance(mContext).getUserInfo("userid"));
		MainActivity main = follow(MainActivity.class);
		idle();
		assertEquals("演示用户", text(main, R.id.info_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.info_name).getVisibility());
	}

	@Test
	public void job11_registerOpensProfile() throws Exception {
		MyRegisterAccActivity reg = start(MyRegisterAccActivity.class);
		click(reg, R.id.tv_xieyi);
		Intent page = next();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The agreement opens as a plain ACTION_VIEW of the server's page before any account
		// exists.
		assertEquals(server.getBaseUrl() + "page/agreement.html", page.getDataString());
		fill(reg, R.id.reg_edit_userAcc, "wangwu");
		fill(reg, R.id.reg_edit_pwd, "654321");
		click(reg, R.id.btn_next);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Nothing is started between submitting and the service's answer.
		assertNull(next());
		waitUntil(() -> "注册成功!".equals(toast()));
		assertEquals("wangwu", LocalUserInfo.getInstance(mContext).getUserInfo("useracc"));
		follow(UserInfoActivity.class);
		// An empty message from loginUser is what the tests treat as success, so the new account
		// can log in.
		assertEquals("", new LoginService().loginUser("wangwu", "654321").getMsg());
	}

	@Test
	public void job12_changePasswordThenNewOneLogsIn() {
		ForgetPwdActivity a = start(ForgetPwdActivity.class);
		fillPwdForm(a, "demo", "123456", "abcdef", "abcdef");
		click(a, R.id.btn_true);
		// Checked without waitUntil, so the change must complete within the click.
		assertEquals("修改成功!", toast());
		assertTrue(a.isFinishing());
		assertEquals("", new LoginService().loginUser("demo", "abcdef").getMsg());
		// After the change, the old password gets the service's error text.
		assertEquals("用户名或密码错误", new LoginService().loginUser("demo", "123456").getMsg());
	}

	@Test
	public void job13_myTabForGuestThenUserThenLogOut() throws Exception {
		MainActivity guest = myTab();
		assertEquals(View.VISIBLE, guest.findViewById(R.id.info_login).getVisibility());
		assertEquals(View.GONE, guest.findViewById(R.id.info_face).getVisibility());
		// A guest pressing favourites gets a toast and is sent to log in, and started consumes
		// that intent.
		click(guest, R.id.rl_sc);
		assertEquals("请先登录用户", toast());
		started(MyLoginActivity.class);
		click(guest, R.id.info_login);
		started(MyLoginActivity.class);

		login("demo");
		// A fresh MainActivity is opened after login so that it reads the logged-in state.
		MainActivity main = myTab();
		assertEquals("演示用户", text(main, R.id.info_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.info_face).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.info_login).getVisibility());
		click(main, R.id.rl_fb);
		started(FbglActivity.class);
		click(main, R.id.rl_cy);
		started(CyglActivity.class);
		click(main, R.id.rl_sc);
		started(JzscActivivy.class);
		click(main, R.id.rl_about);
		started(AboutActivity.class);
		click(main, R.id.info_face);
		started(UserInfoActivity.class);
		click(main, R.id.my_logout);
		// Logging out updates the same activity's views without restarting it.
		assertFalse(UserRes.isLogin(mContext));
		assertEquals(View.VISIBLE, main.findViewById(R.id.info_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.info_name).getVisibility());
	}

	@Test
	public void job14_editProfileWithPickersAndCameraAvatar() throws Exception {
		login("demo");
		UserInfoActivity a = start(UserInfoActivity.class);
		assertEquals("演示用户", text(a, R.id.et_name));
		assertEquals("男", text(a, R.id.et_sex));
		// Picker rows are zero-based and saved as row + 1: row 1 shows 女 and is stored as sex "2",
		// row 2 as "3", row 4 as "5".
		pick(a, R.id.et_sex, 1);
		pick(a, R.id.et_zy, 2);
		pick(a, R.id.et_xl, 4);
		assertEquals("女", text(a, R.id.et_sex));
		assertEquals("工程师", text(a, R.id.et_zy));
		assertEquals("博士", text(a, R.id.et_xl));
		click(a, R.id.et_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month passed to updateDate is zero-based, so 2 shows as 03 in "1990-03-07".
		date.updateDate(1990, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1990-03-07", text(a, R.id.et_birthday));

		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(a, R.id.re_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the image to the camera's EXTRA_OUTPUT path, as a camera app would, before
		// RESULT_OK is delivered.
		Files.write(new File(out.getPath()).toPath(), PNG);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request works on the same file the camera wrote.
		assertEquals(out, crop.intent.getData());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) a.findViewById(R.id.iv_avatar)).getDrawable());
		// A second photo, cancelled, leaves the first one.
		click(a, R.id.re_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
		IntentForResult cancelled = shadowOf(a).getNextStartedActivityForResult();
		// The header checked below still names the first photo's file after this cancelled
		// attempt.
		shadowOf(a).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);

		click(a, R.id.title_btn_right);
		assertEquals("保存成功!", toast());
		started(UserInfoActivity.class);
		TUser held = new TUserInfoService().queryById("1");
		assertEquals("2", held.getSex());
		assertEquals("3", held.getZy());
		assertEquals("5", held.getXl());
		assertEquals("1990-03-07", held.getBirthday());
		// The saved header is the captured file's name, and the avatar URL below is built from it.
		assertEquals(new File(out.getPath()).getName(), held.getHeader());
		final String url = Constant.URL_Avatar + "userface/" + held.getHeader();
		// The upload finishes after the toast, so the test polls until fetch stops returning null,
		// then compares the bytes.
		waitUntil(() -> fetch(url) != null);
		assertArrayEquals(PNG, fetch(url));
	}

	@Test
	public void job15_someonesProfileDialsAndShowsAvatar() {
		TUser demo = new LoginService().loginUser("demo", "123456").getResult().get(0);
		demo.setHeader("face.png");
		// Giving user 1 a header makes the avatar click open a URL for it.
		new TUserInfoService().editUser(demo);
		UserInfoById a = start(UserInfoById.class,
				new Intent(mContext, UserInfoById.class).putExtra("userid", "1"));
		assertEquals("演示用户", text(a, R.id.et_name));
		assertEquals("教师", text(a, R.id.et_zy));
		assertEquals("示例大学", text(a, R.id.et_dw));
		// Someone else's profile is read-only, so its fields take no focus.
		assertFalse(a.findViewById(R.id.et_name).isFocusable());
		click(a, R.id.et_tel);
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
		click(a, R.id.iv_avatar);
		Intent pager = started(ImagePagerActivity.class);
		// The pager gets a one-entry list and starts at index 0.
		assertEquals(Arrays.asList(Constant.URL_Avatar + "userface/face.png"),
				pager.getStringArrayListExtra("image_urls"));
		assertEquals(0, pager.getIntExtra("image_index", -1));
	}

	@Test
	public void job23_aboutUpdateCacheAndAboutPage() throws Exception {
		AboutActivity about = start(AboutActivity.class);
		File junk = new File(about.getCacheDir(), "junk.bin");
		Files.write(junk.toPath(), new byte[2048]);
		click(about, R.id.rl_cache);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		// The 2048-byte file is reported as 2048 / 1024 = 2.0KB, and the file is deleted.
		assertEquals("清除成功2.0KB", toast());
		assertFalse(junk.exists());

		click(about, R.id.rl_update);
		assertEquals("当前已是最新版本", toast());
		byte[] apk = "a new package".getBytes("UTF-8");
		// The first check finds nothing newer; after the server is given a new package, the notice
		// names 2.0.
		server.setUpdate(2, "2.0", apk);
		click(about, R.id.rl_update);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 2.0", ((TextView) notice.findViewById(R.id.dialog_generic_htv_title)).getText().toString());
		notice.findViewById(R.id.dialog_generic_btn_button1).performClick();
		// The download runs in the background, so the install intent is awaited before its file is
		// read.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		click(about, R.id.rl_aboutLecture);
		AboutLectureActivity page = follow(AboutLectureActivity.class);
		assertEquals("v1.0", text(page, R.id.app_version));
		click(page, R.id.rl_email);
		assertEquals(Intent.ACTION_SENDTO, next().getAction());
		click(page, R.id.rl_qq);
		assertTrue(next().getDataString().startsWith("mqqwpa://im/chat"));
		// With checkActivities on, Robolectric refuses intents that no activity resolves, so this
		// click reaches the not-installed toast; it is switched off again afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(page, R.id.rl_qq);
		assertEquals("未安装QQ", toast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		click(page, R.id.rl_tel);
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		click(page, R.id.tv_xieyi);
		assertEquals(Constant.URL_Agreement, next().getDataString());
	}

	@Test
	public void loginFormChecksInOrder() {
		MyLoginActivity a = start(MyLoginActivity.class);
		// The password is filled first so that the username rule is the one that fires.
		fill(a, R.id.edit_userpwd, "123456");
		expectCheck(a, R.id.btn_login, "请输入用户名", R.id.edit_username);
		fill(a, R.id.edit_username, "demo");
		// A password of spaces counts as empty.
		fill(a, R.id.edit_userpwd, "  ");
		expectCheck(a, R.id.btn_login, "请输入密码", R.id.edit_userpwd);
	}

	@Test
	public void loginWrongPasswordToastsReason() throws Exception {
		MyLoginActivity a = start(MyLoginActivity.class);
		fill(a, R.id.edit_username, "demo");
		fill(a, R.id.edit_userpwd, "654321");
		click(a, R.id.btn_login);
		waitUntil(() -> "用户名或密码错误".equals(toast()));
		// A failed login leaves the screen open, the user logged out and nothing started.
		assertFalse(a.isFinishing());
		assertFalse(UserRes.isLogin(mContext));
		assertNull(next());
	}

	@Test
	public void registerFormChecksInOrderThenNameTaken() throws Exception {
		MyRegisterAccActivity a = start(MyRegisterAccActivity.class);
		fill(a, R.id.reg_edit_pwd, "123456");
		expectCheck(a, R.id.btn_next, "用户名不能为空", R.id.reg_edit_userAcc);
		fill(a, R.id.reg_edit_userAcc, "w");
		// With name "w" and an empty password, the empty-password message comes before any length
		// rule.
		fill(a, R.id.reg_edit_pwd, "");
		expectCheck(a, R.id.btn_next, "密码不能为空", R.id.reg_edit_pwd);
		fill(a, R.id.reg_edit_pwd, "12345");
		// Name bounds are 2 to 20: "w" (1 character) and the 21-letter name both fail, and "wu"
		// passes.
		expectCheck(a, R.id.btn_next, "请输入2-20位用户名", R.id.reg_edit_userAcc);
		fill(a, R.id.reg_edit_userAcc, "abcdefghijklmnopqrstu");
		expectCheck(a, R.id.btn_next, "请输入2-20位用户名", R.id.reg_edit_userAcc);
		fill(a, R.id.reg_edit_userAcc, "wu");
		// Password bounds are 6 to 20: 5 and 21 characters both fail.
		expectCheck(a, R.id.btn_next, "请输入6-20位的密码", R.id.reg_edit_pwd);
		fill(a, R.id.reg_edit_pwd, "123456789012345678901");
		expectCheck(a, R.id.btn_next, "请输入6-20位的密码", R.id.reg_edit_pwd);
		fill(a, R.id.reg_edit_userAcc, "demo");
		fill(a, R.id.reg_edit_pwd, "123456");
		click(a, R.id.btn_next);
		// A taken name is reported by the service, and focus returns to the name field.
		waitUntil(() -> "该用户名已被注册".equals(toast()));
		assertTrue(a.findViewById(R.id.reg_edit_userAcc).isFocused());
		assertNull(next());
	}

	@Test
	public void changePasswordFormChecksInOrderThenServiceReasons() {
		ForgetPwdActivity a = start(ForgetPwdActivity.class);
		fillPwdForm(a, "", "123456", "abcdef", "abcdef");
		expectCheck(a, R.id.btn_true, "请输入用户名", R.id.edit_useracc);
		fillPwdForm(a, "demo", "", "abcdef", "abcdef");
		expectCheck(a, R.id.btn_true, "请输入密码", R.id.edit_userpwd);
		fillPwdForm(a, "demo", "123456", "", "abcdef");
		expectCheck(a, R.id.btn_true, "请输入新密码", R.id.edit_newPwd);
		fillPwdForm(a, "demo", "123456", "abcdef", "");
		expectCheck(a, R.id.btn_true, "请输入确认密码", R.id.edit_newPwds);
		fillPwdForm(a, "demo", "123456", "abcde", "abcde");
		// New password bounds are 6 to 16: "abcde" (5) and the 17-letter value both fail.
		expectCheck(a, R.id.btn_true, "请输入6-16位的新密码", R.id.edit_newPwd);
		fillPwdForm(a, "demo", "123456", "abcdefghijklmnopq", "abcdefghijklmnopq");
		expectCheck(a, R.id.btn_true, "请输入6-16位的新密码", R.id.edit_newPwd);
		fillPwdForm(a, "demo", "000000", "abcdef", "abcdef");
		click(a, R.id.btn_true);
		assertEquals("用户名或原密码错误", toast());
		assertFalse(a.isFinishing());
		// A wrong old password leaves the stored password unchanged.
		assertEquals("", new LoginService().loginUser("demo", "123456").getMsg());
	}

	/** The profile checks in order, then a save that fails and one that succeeds after it. */
	@Test
	public void profileFormChecksInOrderThenSaveAfterAFailedOne() {
		// User "lisi" is id "2", which the service checks below.
		login("lisi");
		UserInfoActivity a = start(UserInfoActivity.class);
		// A name of spaces is treated as empty.
		fill(a, R.id.et_name, " ");
		expectCheck(a, R.id.title_btn_right, "请填写姓名", R.id.et_name);
		fill(a, R.id.et_name, "李四");
		fill(a, R.id.et_sex, "");
		expectCheck(a, R.id.title_btn_right, "请选择性别", R.id.et_sex);
		fill(a, R.id.et_sex, "女");
		expectCheck(a, R.id.title_btn_right, "生日不能为空", R.id.et_birthday);
		fill(a, R.id.et_birthday, "1991-01-02");
		expectCheck(a, R.id.title_btn_right, "电话不能为空", R.id.et_tel);
		fill(a, R.id.et_tel, "13900000000");
		expectCheck(a, R.id.title_btn_right, "请选择职业", R.id.et_zy);
		fill(a, R.id.et_zy, "学生");
		expectCheck(a, R.id.title_btn_right, "请填写所在单位", R.id.et_dw);
		fill(a, R.id.et_dw, "某中学");
		expectCheck(a, R.id.title_btn_right, "请选择学历", R.id.et_xl);
		fill(a, R.id.et_xl, "本科");
		// An address without a dot in the domain is rejected.
		fill(a, R.id.et_email, "li@example");
		expectCheck(a, R.id.title_btn_right, "邮箱格式不正确", R.id.et_email);
		// The failed checks saved nothing, since the unit is still empty on the server.
		assertTrue(StringUtils.isEmpty(new TUserInfoService().queryById("2").getDw()));
		fill(a, R.id.et_email, "li@example.com");
		// An offline save shows the network toast, and the retry after it succeeds and stores the
		// unit.
		server.setOffline(true);
		click(a, R.id.title_btn_right);
		assertEquals("网络链接异常,请稍后再试", toast());
		server.setOffline(false);
		click(a, R.id.title_btn_right);
		assertEquals("保存成功!", toast());
		assertEquals("某中学", new TUserInfoService().queryById("2").getDw());
	}

	/** MainActivity opened on the My tab, with its fragment in place. */
	private MainActivity myTab() {
		MainActivity main = start(MainActivity.class,
				new Intent(mContext, MainActivity.class).putExtra("flag", "my"));
		// Idling the main looper lets the My tab's fragment attach before its views are read.
		idle();
		return main;
	}

	/** Opens a ListDialog picker from the field and picks the row. */
	private static void pick(Activity a, int field, int row) {
		click(a, field);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list);
		// The row index is passed as both the position and the id.
		list.performItemClick(null, row, row);
	}

	/** Submitting shows the check's toast, focuses the field (pickers take no focus), opens nothing. */
	private void expectCheck(Activity a, int button, String message, int field) {
		click(a, button);
		assertEquals(message, toast());
		View view = a.findViewById(field);
		// Picker fields cannot take focus, so for them it is enough that they are not focusable;
		// the message labels a failure.
		assertTrue(message, view.isFocused() || !view.isFocusable());
		assertNull(next());
	}

	private static void fillPwdForm(Activity a, String acc, String pwd, String newPwd, String newPwds) {
		fill(a, R.id.edit_useracc, acc);
		fill(a, R.id.edit_userpwd, pwd);
		fill(a, R.id.edit_newPwd, newPwd);
		fill(a, R.id.edit_newPwds, newPwds);
	}

	private static void fill(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The file served at url, null while it is not there. */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 counts as not there yet.
		if (conn.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the body in 1 KB reads until end of stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
