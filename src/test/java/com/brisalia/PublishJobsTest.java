/*
 * Drives the publish, manage, edit and sign-in screens through Robolectric. Views are clicked or
 * filled in directly, and outcomes are read from toasts, the latest dialog or popup, started
 * intents and the server's data as the services return it. Logging in as demo gives a profile that
 * may publish; lisi's may not. Lectures 1 to 4 already exist and are the ones managed and edited.
 * The form-check tables and check() rely on the form stopping at its first failing check, so each
 * row is failed and then fixed before the next one. The nested shadow classes serve only
 * signInListsJob, which needs the real tab classes.
 */
package com.brisalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brisalia.activity.BjjzActivity;
import com.brisalia.activity.BmcxActivity;
import com.brisalia.activity.FbglActivity;
import com.brisalia.activity.FbglxxActivity;
import com.brisalia.activity.JzqdActivity;
import com.brisalia.activity.JzxxActivity;
import com.brisalia.activity.MainActivity;
import com.brisalia.activity.MipcaActivityCapture;
import com.brisalia.activity.MyLoginActivity;
import com.brisalia.activity.UserInfoActivity;
import com.brisalia.activity.UserInfoById;
import com.brisalia.activity.WqryActivity;
import com.brisalia.activity.YqryActivity;
import com.brisalia.app.Constant;
import com.brisalia.lecture.R;
import com.brisalia.model.TJzxx;
import com.brisalia.model.TSign;
import com.brisalia.service.JzqdService;
import com.brisalia.service.JzxxService;
import com.brisalia.service.SignService;
import com.brisalia.view.wheelcity.WheelView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16-19 and 21: publish, my publications, manage, edit a lecture, sign-in lists. */
public class PublishJobsTest extends AppTestBase {
	/**
	 * 36 characters long, so it passes the 30-character minimum that 介绍太短 fails.
	 */
	private static final String JZJS = "本讲座从需求分析讲到上线发布,完整介绍一个移动应用的开发流程,欢迎参加。";
	/** The form checks before the type check, in order: field, failing value, its toast, passing value. */
	private static final Object[][] CHECKS_BEFORE_TYPE = {
			{ R.id.fbjz_text_title, "", "请填写讲座主题", "安卓开发入门" },
			{ R.id.fbjz_text_title, "讲座", "讲座主题不得低于4个字", "安卓开发入门" },
			{ R.id.fbjz_text_starttime, "", "请选择讲座时间", "2030-06-02 10:00" },
			{ R.id.fbjz_text_endtime, "2030-06-01 10:00", "开始时间不得大于结束时间", "2030-06-02 12:00" },
			{ R.id.fbjz_text_city, "", "请选择讲座城市", "深圳" },
			{ R.id.fbjz_text_address, "", "请填写讲座地址", "南山区科技园 5 号" } };
	/** The form checks after the type check, in order. */
	private static final Object[][] CHECKS_AFTER_TYPE = {
			{ R.id.fbjz_text_lecture, "", "请填写主讲人", "王老师" },
			{ R.id.fbjz_text_zbf, "", "请填写主办方信息", "示例协会" },
			{ R.id.fbjz_text_ph, " ", "请填写手机号码", "13900000000" },
			{ R.id.fbjz_text_ph, "1390000000", "手机号码不正确", "13900000000" },
			{ R.id.fbjz_text_jzjs, "", "请填写讲座介绍信息", JZJS },
			{ R.id.fbjz_text_jzjs, "介绍太短", "请填写30字以上的讲座介绍", JZJS } };

	@Test
	public void publishLectureJob() throws Exception {
		// The photo steps in this test run with MediaScanner registered under the MediaStore
		// authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login("demo");
		MainActivity a = startPublish();
		type(a, R.id.fbjz_text_title, "安卓开发入门");
		a.findViewById(R.id.fbjz_text_starttime).performClick();
		// Accepts the start-time dialog at its preset value.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		a.findViewById(R.id.fbjz_text_endtime).performClick();
		Dialog end = ShadowDialog.getLatestDialog();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		((WheelView) end.findViewById(R.id.year)).setCurrentItem(year + 1 - 1990);
		end.findViewById(R.id.btn_pos).performClick();
		a.findViewById(R.id.fbjz_text_city).performClick();
		// Accepted at its preset, which gives 深圳.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		pickType(a);
		type(a, R.id.fbjz_text_address, "南山区科技园 5 号");
		type(a, R.id.fbjz_text_lecture, "王老师");
		type(a, R.id.fbjz_text_zbf, "示例协会");
		type(a, R.id.fbjz_text_jzjs, JZJS);
		// Opening the fee and limit sections is what makes sfje and xzrs count; when closed they
		// are not sent, as publishFormChecksInOrder shows.
		a.findViewById(R.id.fbjz_jzfy).performClick();
		type(a, R.id.fbjz_text_sfje, "20");
		a.findViewById(R.id.fbjz_xzrs).performClick();
		type(a, R.id.fbjz_text_rs, "50");
		a.findViewById(R.id.fbjz_photo).performClick();
		// tv_content1 is the camera option: it starts an ACTION_IMAGE_CAPTURE request for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no image, so a 40x30 blue JPEG is written to the EXTRA_OUTPUT
		// file the app asked for; that file's name later becomes imgPath.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// A second photo, cancelled, leaves the first one.
		a.findViewById(R.id.fbjz_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
		Intent cancelled = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertEquals(year + 1, Integer.parseInt(text(a, R.id.fbjz_text_endtime).substring(0, 4)));
		assertEquals("深圳", text(a, R.id.fbjz_text_city));
		// The phone field comes prefilled from the logged-in demo profile, which is why the form
		// never typed it.
		assertEquals("13800000000", text(a, R.id.fbjz_text_ph));

		a.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "发布成功".equals(toast()));
		assertEquals("fb", started(FbglActivity.class).getStringExtra("flag"));
		// The new lecture takes id 5, after the four already stored.
		TJzxx jz = new JzxxService().queryJzxxById("5").getList().get(0);
		assertEquals(new File(out.getPath()).getName(), jz.getImgPath());
		assertEquals("安卓开发入门", jz.getJzTitle());
		assertEquals("技术沙龙", jz.getJzlx_name());
		assertEquals("深圳", jz.getCity());
		assertEquals("20", jz.getSfje());
		assertEquals("50", jz.getXzrs());
		URL picture = new URL(Constant.URL_Avatar + "jzImage/" + jz.getImgPath());
		// Polled rather than read once, since the picture may reach the server after the success
		// toast; readable() stays false until the URL yields a byte.
		waitUntil(() -> readable(picture));
	}

	@Test
	public void publishFormChecksInOrder() throws Exception {
		MainActivity guest = startPublish();
		// Without a login the form is blocked by a message, and tapping it leads to the login
		// screen.
		assertTrue(text(guest, R.id.check_tv_msg).contains("登录用户"));
		expect(guest, "目前无法发布讲座,请登录用户");
		guest.findViewById(R.id.check_tv_msg).performClick();
		started(MyLoginActivity.class);
		login("lisi");
		// lisi lacks a full profile, so the message and its tap lead to UserInfoActivity instead.
		MainActivity noUnit = startPublish();
		assertTrue(text(noUnit, R.id.check_tv_msg).contains("完善个人资料"));
		expect(noUnit, "目前无法发布讲座,请完善个人资料");
		noUnit.findViewById(R.id.check_tv_msg).performClick();
		started(UserInfoActivity.class);

		login("demo");
		MainActivity a = startPublish();
		assertEquals(View.GONE, a.findViewById(R.id.check_msg).getVisibility());
		// Each row fails its field, expects its toast, then fixes the field, so every later check
		// is reached with all earlier ones passing.
		check(a, CHECKS_BEFORE_TYPE);
		// All checks before the type now pass, and no type has been picked yet.
		expect(a, "请选择讲座类型");
		pickType(a);
		check(a, CHECKS_AFTER_TYPE);
		// An open limit section with no number fails; the next click closes it again.
		a.findViewById(R.id.fbjz_xzrs).performClick();
		expect(a, "请填写限制人数");
		a.findViewById(R.id.fbjz_xzrs).performClick();
		a.findViewById(R.id.fbjz_jzfy).performClick();
		expect(a, "请填写收费金额");
		// An amount typed into a fee section closed again is not sent: the lecture is free.
		type(a, R.id.fbjz_text_sfje, "20");
		type(a, R.id.fbjz_text_rs, "50");
		// Closes the fee section; the limit section is closed too, so the typed 20 and 50 are not
		// sent.
		a.findViewById(R.id.fbjz_jzfy).performClick();
		// A cancelled photo and a cancelled album pick give the lecture no picture.
		cancelPictures(a);
		a.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "发布成功".equals(toast()));
		TJzxx jz = new JzxxService().queryJzxxById("5").getList().get(0);
		// A lecture without a fee is stored as "0", one without a limit as null.
		assertEquals("0", jz.getSfje());
		assertNull(jz.getXzrs());
		assertNull(jz.getImgPath());
	}

	@Test
	public void myPublicationsJob() throws Exception {
		login("demo");
		FbglActivity a = start(FbglActivity.class);
		ListView list = a.findViewById(R.id.listview_jz);
		// demo published all four existing lectures; row 0 is the newest, lecture 4.
		waitUntil(() -> rows(list) == 4);
		clickRow(list, 0);
		assertEquals("4", started(FbglxxActivity.class).getStringExtra("jzid"));
	}

	@Test
	public void managePublicationJob() throws Exception {
		login("demo");
		// Lecture 99 does not exist: the failed load shows 网络链接异常, yet the entries still pass 99
		// on and the menu does not open.
		FbglxxActivity missing = startManage("99");
		assertEquals("网络链接异常", toast());
		missing.findViewById(R.id.rl_bmcy).performClick();
		assertEquals("99", started(BmcxActivity.class).getStringExtra("jzid"));
		missing.findViewById(R.id.rl_hdxq).performClick();
		assertEquals("99", started(JzxxActivity.class).getStringExtra("jzid"));
		missing.findViewById(R.id.title_btn_right).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		FbglxxActivity a = startManage("1");
		assertEquals("人工智能前沿", text(a, R.id.tv_title));
		// Lecture 1 is free with a limit of 100 and one sign-up, by user 2.
		assertEquals("活动类型:  免费讲座 最多100人", text(a, R.id.tv_maxCount));
		assertEquals("1", text(a, R.id.fbjz_text_bmrs));
		a.findViewById(R.id.rl_bmcy).performClick();
		ListView members = follow(BmcxActivity.class).findViewById(R.id.listview_jz);
		waitUntil(() -> rows(members) == 1);
		clickRow(members, 0);
		assertEquals("2", started(UserInfoById.class).getStringExtra("userid"));
		a.findViewById(R.id.rl_qdcx).performClick();
		assertEquals("1", started(JzqdActivity.class).getStringExtra("jzid"));
		a.findViewById(R.id.rl_hdxq).performClick();
		assertEquals("人工智能前沿", text(follow(JzxxActivity.class), R.id.jz_xx_title));

		a.findViewById(R.id.rl_qrqd).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// The scanner is fed the QR code of "2", user 2's id, and its result goes back to the
		// manage screen, which signs that user in.
		Intent result = scan(start(MipcaActivityCapture.class, scan), "2");
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
		assertEquals("签到成功", toast());
		// A non-empty qdsj means user 2 is now signed in to lecture 1.
		assertFalse(((TSign) new SignService().signQuery("2", "1").getList().get(0)).getQdsj().isEmpty());

		a.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.re_edit).performClick();
		assertEquals("1", ((TJzxx) started(BjjzActivity.class).getSerializableExtra("tJzxx")).getJzid());
		a.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.re_del).performClick();
		// Confirms the deletion in the dialog; my publications then lists the three left.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		assertEquals("删除成功!", toast());
		ListView mine = follow(FbglActivity.class).findViewById(R.id.listview_jz);
		waitUntil(() -> rows(mine) == 3);
	}

	@Test
	public void editLectureJob() throws Exception {
		login("demo");
		// Lecture 2 charges 50, so the form opens with its fee section showing.
		BjjzActivity a = startEdit("2");
		assertEquals("移动开发实战", text(a, R.id.fbjz_text_title));
		assertEquals("50", text(a, R.id.fbjz_text_sfje));
		assertEquals(View.VISIBLE, a.findViewById(R.id.fbjz_open_jzfy).getVisibility());
		type(a, R.id.fbjz_text_title, "移动开发实战进阶");
		a.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "修改成功".equals(toast()));
		started(FbglActivity.class);
		TJzxx jz = new JzxxService().queryJzxxById("2").getList().get(0);
		assertEquals("移动开发实战进阶", jz.getJzTitle());
		// The untouched fee is sent again with the edit.
		assertEquals("50", jz.getSfje());

		// Lecture 1: the limit switched off is removed; cancelled pictures change nothing.
		ShadowToast.reset();
		BjjzActivity one = startEdit("1");
		// Lecture 1 has a limit of 100, so its limit section starts open; the click below closes
		// it.
		assertEquals(View.VISIBLE, one.findViewById(R.id.fbjz_open_xzrs).getVisibility());
		one.findViewById(R.id.fbjz_xzrs).performClick();
		cancelPictures(one);
		one.findViewById(R.id.title_btn_right).performClick();
		waitUntil(() -> "修改成功".equals(toast()));
		jz = new JzxxService().queryJzxxById("1").getList().get(0);
		assertNull(jz.getXzrs());
		// Cancelled pictures keep the stored "" imgPath, whereas publishing without a picture
		// stores null.
		assertEquals("", jz.getImgPath());
		// The manage screen now reads 人数不限 for lecture 1.
		assertEquals("活动类型:  免费讲座 人数不限", text(startManage("1"), R.id.tv_maxCount));
	}

	@Test
	public void editFormChecksInOrder() throws Exception {
		login("demo");
		BjjzActivity a = startEdit("2");
		// The edit form runs the same checks, but the stored lecture already has a type, so no
		// type check sits between the two tables.
		check(a, CHECKS_BEFORE_TYPE);
		check(a, CHECKS_AFTER_TYPE);
		// Lecture 2 has no limit, so this opens an empty limit section.
		a.findViewById(R.id.fbjz_xzrs).performClick();
		expect(a, "请填写限制人数");
		type(a, R.id.fbjz_text_rs, "30");
		// Once the limit is filled in, the cleared amount in the open fee section is the next
		// check to fail.
		type(a, R.id.fbjz_text_sfje, "");
		expect(a, "请填写收费金额");
	}

	/**
	 * This test alone swaps in the nested shadows so the real tab classes run.
	 */
	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class, RealTabActivity.class,
			RealActivityGroup.class, NoSandbox.class })
	public void signInListsJob() throws Exception {
		// User 1 signs up for lecture 1, and user 2, already signed up, signs in, so each tab
		// holds exactly one row.
		new SignService().signSave("1", "1");
		new JzqdService().Jzqd("2", "1");
		JzqdActivity a = start(JzqdActivity.class, new Intent(mContext, JzqdActivity.class).putExtra("jzid", "1"));
		assertEquals("已签到", tabLabel(a, 0));
		assertEquals("未签到", tabLabel(a, 1));
		assertEquals("2", firstRow(a.getLocalActivityManager().getActivity(YqryActivity.class.getName())));
		// Opening the second tab starts its activity, which is then found by class name.
		a.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals("1", firstRow(a.getLocalActivityManager().getActivity(WqryActivity.class.getName())));
	}

	private String firstRow(Activity tab) throws Exception {
		ListView list = tab.findViewById(R.id.listview_jz);
		waitUntil(() -> rows(list) == 1);
		// Positions count header rows, so the first data row sits at the header count; its item is
		// a TSign.
		return ((TSign) list.getItemAtPosition(list.getHeaderViewsCount())).getUserid();
	}

	private static String tabLabel(TabActivity a, int i) {
		return text(a.getTabWidget().getChildTabViewAt(i), R.id.tabbar_item_htv_label);
	}

	/** Frames the QR code of text at the camera's preview size and hands it to the scanner. */
	private static Intent scan(MipcaActivityCapture capture, String text) throws Exception {
		// The camera is read from the capture's mCamera field so the frame matches its preview
		// size.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width*height luma bytes plus half as many chroma bytes; a 640x480 preview
		// needs 307200 + 153600 = 460800. Chroma stays at 128, meaning no colour, and each luma
		// byte is 0 for a dark QR module or 255 for a light one.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		// Delivers the frame as a camera preview; the capture must then decode it, finish with
		// RESULT_OK and return the text under "result".
		shadowOf(camera).invokePreviewCallback(nv21);
		ShadowActivity shadow = shadowOf(capture);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(text, shadow.getResultIntent().getStringExtra("result"));
		return shadow.getResultIntent();
	}

	private MainActivity startPublish() {
		return start(MainActivity.class, new Intent(mContext, MainActivity.class).putExtra("flag", "fb"));
	}

	private FbglxxActivity startManage(String jzid) {
		return start(FbglxxActivity.class, new Intent(mContext, FbglxxActivity.class).putExtra("jzid", jzid));
	}

	private BjjzActivity startEdit(String jzid) {
		// The edit screen gets the lecture as fetched from the server, in the tJzxx extra.
		TJzxx jz = new JzxxService().queryJzxxById(jzid).getList().get(0);
		return start(BjjzActivity.class, new Intent(mContext, BjjzActivity.class).putExtra("tJzxx", jz));
	}

	/** Opens the camera and cancels it, then the album and cancels it. */
	private static void cancelPictures(Activity a) {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// tv_content1 is the camera and tv_content2 the album; each request is answered with
		// RESULT_CANCELED and no data.
		for (int option : new int[] { R.id.tv_content1, R.id.tv_content2 }) {
			a.findViewById(R.id.fbjz_photo).performClick();
			ShadowDialog.getLatestDialog().findViewById(option).performClick();
			Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
		}
	}

	/** Picks 技术沙龙 (code 2) in the d_jzlx list dialog. */
	private static void pickType(Activity a) {
		a.findViewById(R.id.fbjz_text_jzlx).performClick();
		ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list);
		// clickRow counts past header rows, so row 1 is the list's second entry.
		clickRow(types, 1);
		assertEquals("技术沙龙", text(a, R.id.fbjz_text_jzlx));
	}

	private static void check(Activity a, Object[][] checks) {
		for (Object[] c : checks) {
			type(a, (Integer) c[0], (String) c[1]);
			expect(a, (String) c[2]);
			type(a, (Integer) c[0], (String) c[3]);
		}
	}

	private static void expect(Activity a, String message) {
		a.findViewById(R.id.title_btn_right).performClick();
		// Submits, then reads the latest toast, which must be this message.
		assertEquals(message, toast());
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void clickRow(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		// The row's view comes from the adapter so the click carries a real view; position and id
		// are both the adapter position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static boolean readable(URL url) {
		// True only when the URL opens and yields at least one byte; any failure, such as a
		// picture not yet stored, gives false.
		try (InputStream in = url.openStream()) {
			return in.read() >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Let the real TabHost, TabActivity and LocalActivityManager run (BUILD.md). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/**
	 * Extends RealActivityGroup just as TabActivity extends ActivityGroup, so the activity-group
	 * part of a tab activity also runs as real code.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/**
	 * Matched by class name because the class is not in the public SDK; isSdkSandboxActivityIntent
	 * always answers false, so no intent is taken for an SDK sandbox one.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
