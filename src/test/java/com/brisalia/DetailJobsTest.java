/*
 * Checks the lecture detail screen and the lists reachable from it against the seeded server. It
 * covers detail texts, the picture pager, sign-up and cancel through the confirmation dialog, the
 * favourite star, the full-screen picture pager, the sign-up list, and the participation and
 * favourite lists. Tests that need new lectures publish them with saveLecture, whose ids continue
 * from 5 in save order, then open that id as the jzid extra. After each action a test checks both
 * the UI (toast, button text, drawable resource id) and the server state, using the same services
 * the app calls. Where the app starts the detail screen again, follow rebuilds it from that
 * intent.
 */
package com.brisalia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brisalia.activity.BmcxActivity;
import com.brisalia.activity.CyglActivity;
import com.brisalia.activity.ImagePagerActivity;
import com.brisalia.activity.JzscActivivy;
import com.brisalia.activity.JzxxActivity;
import com.brisalia.activity.MyLoginActivity;
import com.brisalia.lecture.R;
import com.brisalia.model.TJzxx;
import com.brisalia.model.TUser;
import com.brisalia.service.JzscService;
import com.brisalia.service.JzxxService;
import com.brisalia.service.SignService;
import com.brisalia.utils.WebservicesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6-9, 20 and 22: a lecture's details, sign-up, favourite, pictures and the lists behind them. */
public class DetailJobsTest extends AppTestBase {

	@Test
	public void job6LectureDetails() {
		// First lecture saved, so its id is 5; the comma-separated image path gives the pager two
		// pages.
		saveLecture("图片讲座", "2030-06-01 09:00", "2030-06-01 10:00", "a.png,b.png");
		JzxxActivity jzxx = details("5");
		assertEquals("图片讲座", text(jzxx, R.id.jz_xx_title));
		// The expected text shows the stored dash-separated start and end reformatted with
		// slashes.
		assertEquals("时间:  2030/06/01 09:00 - 2030/06/01 10:00", text(jzxx, R.id.jz_xx_time));
		ViewPager pager = (ViewPager) jzxx.findViewById(R.id.iv_photo);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Idling lays out page 1 before its view is looked up; getChildAt(1) assumes the second
		// page is the pager's second child.
		shadowOf(getMainLooper()).idle();
		pager.getChildAt(1).findViewById(R.id.pic_item).performClick();
		Intent images = started(ImagePagerActivity.class);
		assertEquals(1, images.getIntExtra("image_index", -1));
		// Full-screen urls are built from the server base url plus upload/jzImage/ and the file
		// name.
		assertEquals(server.getBaseUrl() + "upload/jzImage/b.png", images.getStringArrayListExtra("image_urls").get(1));
		jzxx.findViewById(R.id.btn_bmcy).performClick();
		assertEquals("5", started(BmcxActivity.class).getStringExtra("jzid"));
		// Nobody is logged in here, so sign-up is refused with a toast and the login screen is
		// started instead.
		jzxx.findViewById(R.id.sign_btn).performClick();
		assertEquals("请先登录用户", toast());
		started(MyLoginActivity.class);
	}

	@Test
	public void job7SignUpAndCancel() throws Exception {
		TUser demo = login("demo");
		// The seed already has lisi signed up for lecture 1, so after demo joins the count reads
		// 2.
		details("1").findViewById(R.id.sign_btn).performClick();
		confirm();
		assertEquals("报名成功!", toast());
		assertEquals(1, new SignService().signQuery(demo.getUserId(), "1").getList().size());
		JzxxActivity rebuilt = follow(JzxxActivity.class);
		assertEquals("已报名", text(rebuilt, R.id.sign_btn));
		assertEquals("已报人数:  2人", text(rebuilt, R.id.jz_xx_signCount));
		// The QR code on the page encodes the signed-up user's id, decoded back with ZXing.
		assertEquals(demo.getUserId(), qrText((ImageView) rebuilt.findViewById(R.id.qr_image)));
		// The same button on a joined lecture cancels, again behind the confirmation dialog.
		rebuilt.findViewById(R.id.sign_btn).performClick();
		confirm();
		assertEquals("已取消报名!", toast());
		assertEquals(0, new SignService().signQuery(demo.getUserId(), "1").getList().size());
		assertEquals("报名", text(follow(JzxxActivity.class), R.id.sign_btn));
	}

	@Test
	public void job8FavouriteStar() {
		TUser demo = login("demo");
		JzxxActivity jzxx = details("2");
		// jzsc_selected is the star shown while lecture 2 is not a favourite; jzsc_pressed after
		// it is added.
		assertEquals(R.drawable.jzsc_selected, star(jzxx));
		jzxx.findViewById(R.id.title_btn_right).performClick();
		assertEquals("已收藏", toast());
		assertEquals(R.drawable.jzsc_pressed, star(jzxx));
		assertEquals(1, new JzscService().jzscQuery(demo.getUserId(), "2").getList().size());
	}

	@Test
	public void job9FullScreenPictures() {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// Index 1 is the second of three urls; the indicator counts from 1, so it reads 2/3.
		intent.putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList("u1", "u2", "u3")));
		intent.putExtra("image_index", 1);
		ImagePagerActivity pager = start(ImagePagerActivity.class, intent);
		assertEquals("2/3", text(pager, R.id.indicator));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3", text(pager, R.id.indicator));
	}

	@Test
	public void job20SignUpList() throws Exception {
		details("1").findViewById(R.id.btn_bmcy).performClick();
		final BmcxActivity bmcx = follow(BmcxActivity.class);
		final ListView list = (ListView) bmcx.findViewById(R.id.listview_jz);
		// The list loads in the background; lisi is the only seeded sign-up for lecture 1.
		waitUntil(() -> rows(list) == 1);
		assertEquals("lisi", text(row(list, 0), R.id.qd_item_username));
		// The position is offset by the header count; clicking a sign-up row must start no
		// activity.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void job22MyParticipationAndFavourites() throws Exception {
		TUser lisi = login("lisi");
		// lisi's seeded sign-up for lecture 1 is the only participation row.
		final ListView joined = (ListView) start(CyglActivity.class).findViewById(R.id.listview_jz);
		waitUntil(() -> rows(joined) == 1);
		joined.performItemClick(row(joined, 0), joined.getHeaderViewsCount(), 0);
		assertEquals("1", started(JzxxActivity.class).getStringExtra("jzid"));
		// Added before JzscActivivy starts, so its first load already includes lecture 2.
		new JzscService().addJzsc(lisi.getUserId(), "2");
		final ListView favs = (ListView) start(JzscActivivy.class).findViewById(R.id.listview_jz);
		waitUntil(() -> rows(favs) == 1);
		favs.performItemClick(row(favs, 0), favs.getHeaderViewsCount(), 0);
		assertEquals("移动开发实战", text(follow(JzxxActivity.class), R.id.jz_xx_title));
	}

	@Test
	public void favouriteAlreadySetShowsAndRemoves() {
		TUser demo = login("demo");
		new JzscService().addJzsc(demo.getUserId(), "2");
		JzxxActivity jzxx = details("2");
		assertEquals(R.drawable.jzsc_pressed, star(jzxx));
		jzxx.findViewById(R.id.title_btn_right).performClick();
		assertEquals("已取消收藏", toast());
		assertEquals(R.drawable.jzsc_selected, star(jzxx));
		assertEquals(0, new JzscService().jzscQuery(demo.getUserId(), "2").getList().size());
	}

	@Test
	public void feeAndLimitTexts() {
		// Lecture 1 is free with a limit of 100 and lecture 2 costs 50 with no limit; the text
		// joins type, fee and limit.
		assertEquals("活动类型:  免费讲座 最多100人", text(details("1"), R.id.jz_xx_maxCount));
		assertEquals("活动类型:  收费讲座[50元] 人数不限", text(details("2"), R.id.jz_xx_maxCount));
	}

	/** The status labels; a recycled row shows its own lecture's label and picture. */
	@Test
	public void lectureStatusLabels() throws Exception {
		TUser demo = login("demo");
		// Saved in this order, these get ids 5 (ended), 6 (running), 7 (times unset) and 8 (with
		// picture).
		saveLecture("已过", "2020-01-01 09:00", "2020-01-01 10:00", "");
		saveLecture("正在", "2020-01-01 09:00", "2099-01-01 10:00", "");
		saveLecture("待定", "待定", "待定", "");
		saveLecture("有图", "2020-01-01 09:00", "2020-01-01 10:00", "p.png");
		uploadPicture("p.png");
		// Favourites are added out of id order; the row assertions below fix the order the list
		// shows them in.
		for (String jzid : new String[] { "7", "1", "6", "5", "8" }) {
			new JzscService().addJzsc(demo.getUserId(), jzid);
		}
		final ListView favs = (ListView) start(JzscActivivy.class).findViewById(R.id.listview_jz);
		// Also waiting for more than two child views ensures the first row is bound on screen
		// before getChildAt reads it.
		waitUntil(() -> rows(favs) == 5 && favs.getChildCount() > 2);
		View ended = row(favs, 1);
		assertEquals("已结束", text(ended, R.id.jz_item_state));
		assertEquals("进行中", text(row(favs, 2), R.id.jz_item_state));
		assertEquals("", text(row(favs, 3), R.id.jz_item_state));
		// Binding row 4 into the view that showed the ended row checks that the label is
		// overwritten, not kept.
		assertEquals("", text(row(favs, 4, ended), R.id.jz_item_state));
		View pictured = favs.getChildAt(favs.getHeaderViewsCount());
		ImageView picture = (ImageView) pictured.findViewById(R.id.jz_item_picture);
		// Waits for the downloaded picture to replace the pictures_no placeholder on the first
		// row's view.
		waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.pictures_no);
		// Rebinding that view to row 3, which has no picture, must put the placeholder back at
		// once.
		row(favs, 3, pictured);
		assertEquals(R.drawable.pictures_no, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/** A lecture that does not load: the toast, no previous lecture, and buttons that do not crash. */
	@Test
	public void missingLectureToastsNetworkError() {
		login("demo");
		// Lecture 1 is loaded first, so the empty title below shows that the failed load keeps
		// nothing from it.
		details("1");
		JzxxActivity jzxx = details("99");
		assertEquals("网络链接异常,请稍后再试", toast());
		assertEquals("", text(jzxx, R.id.jz_xx_title));
		jzxx.findViewById(R.id.sign_btn).performClick();
		// With no lecture loaded, sign-up opens no confirmation dialog.
		assertNull(ShadowDialog.getLatestDialog());
		jzxx.findViewById(R.id.title_btn_right).performClick();
		assertEquals("网络链接异常,请稍后再试", toast());
		jzxx.findViewById(R.id.btn_bmcy).performClick();
		// The sign-up list still opens with the requested id although the lecture did not load.
		assertEquals("99", started(BmcxActivity.class).getStringExtra("jzid"));
	}

	private JzxxActivity details(String jzid) {
		return start(JzxxActivity.class, new Intent(mContext, JzxxActivity.class).putExtra("jzid", jzid));
	}

	/** Publishes a lecture by demo; the stand-in numbers them on from 5. */
	private static void saveLecture(String title, String start, String end, String imgPath) {
		TJzxx jz = new TJzxx();
		jz.setJzTitle(title);
		jz.setStarttime(start);
		jz.setEndtime(end);
		jz.setImgPath(imgPath);
		jz.setSfje("0");
		jz.setJzjs("");
		jz.setFbrid("1");
		// The result is not checked here, so a failed save shows up only in a later assertion.
		new JzxxService().saveJzxx(jz);
	}

	private static void confirm() {
		// button1 is the generic dialog's confirming button; a dialog must already be showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
	}

	private static int star(Activity a) {
		Button star = (Button) a.findViewById(R.id.title_btn_right);
		// The star is the button's left compound drawable; its resource id is read through the
		// Robolectric shadow.
		return shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private static View row(ListView list, int i) {
		return row(list, i, null);
	}

	/** Row i, built anew or bound into a recycled row view. */
	private static View row(ListView list, int i, View recycled) {
		ListAdapter adapter = list.getAdapter();
		// The index is shifted past the header; passing a recycled view lets a test see how the
		// adapter rebinds an existing row.
		return adapter.getView(list.getHeaderViewsCount() + i, recycled, list);
	}

	/** A small PNG stored by the stand-in under upload/jzImage, as the app uploads pictures. */
	private static void uploadPicture(String name) {
		// A blank 8x8 bitmap, compressed as PNG at quality 100.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		SoapObject request = new SoapObject("http://webservice.brisalia.com", "uploadImage");
		// jsonData is a comma-separated list of key=value pairs: the file name, the Base64 image
		// and the jzImage folder.
		request.addProperty("jsonData", "fileName=" + name + ",image="
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + ",folder=jzImage");
		// The request goes through the app's own WebservicesUtils; a null response fails the test.
		assertNotNull(WebservicesUtils.tWebservices("http://webservice.brisalia.com", "uploadImage", request));
	}

	private static String qrText(ImageView qr) throws Exception {
		Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The drawable's pixels are copied into an int array, wrapped as a luminance source and
		// binarised; decode throws if no QR code is found.
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
