/*
 * Drives launch, city choice and the lecture lists against the seeded server. WelcomeActivity
 * locates the device through a shadowed LocationManager and Geocoder. MainActivity compares that
 * city with the one stored in shared preferences under "city". The Discover tab and JzListActivity
 * load pages of lectures filtered by city, type and fee. Most tests store a city, start an
 * activity, and wait in loaded for its loading view to disappear before reading titles from the
 * adapter. Paging tests add lectures so a list needs several pages, and switch the server offline
 * to check that a failed page leaves the rows as they were.
 */
package com.brisalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisalia.activity.JzListActivity;
import com.brisalia.activity.JzxxActivity;
import com.brisalia.activity.MainActivity;
import com.brisalia.activity.SelectCityActivity;
import com.brisalia.activity.WelcomeActivity;
import com.brisalia.lecture.R;
import com.brisalia.model.DicModel;
import com.brisalia.model.TJzxx;
import com.brisalia.utils.SpUtil;
import com.brisalia.view.SlidingMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 1-5 and 24: launch and city, the Discover tab, choosing a city, the types menu, the
 * lecture list with its filters, and leaving; then paging, filters and the city prompt.
 */
public class DiscoverJobsTest extends AppTestBase {

	@Test
	public void job1LaunchLocatesCityAndStoresIt() throws Exception {
		// The last known GPS location is set before WelcomeActivity starts, so it is already there
		// when the activity looks it up.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		// The Geocoder exists only inside the activity, so its result is set on that instance
		// after start; the locality 北京市 must reach MainActivity as 北京.
		shadowOf(geocoder(welcome)).setFromLocation(Collections.singletonList(address));
		// Advancing the looper clock 1.5 seconds runs the welcome screen's delayed work, including
		// the hand-off to MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		assertTrue(welcome.isFinishing());
		Intent intent = started(MainActivity.class);
		assertEquals("北京", intent.getStringExtra("city"));
		MainActivity main = start(MainActivity.class, intent);
		// Nothing was stored before, so the located city is taken without a prompt and stored.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("北京", storedCity());
		assertEquals("北京", cityTitle(main));
		assertEquals(List.of("移动开发实战"), titles(loaded(main)));
	}

	@Test
	public void job2DiscoverListsStoredCityAndOpensDetails() throws Exception {
		storeCity("上海");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.MyBottemFxBtn).performClick();
		assertEquals("上海", cityTitle(main));
		ListView list = loaded(main);
		assertEquals(List.of("求职面试技巧", "人工智能前沿"), titles(list));
		// Only the position is used, so a null view works; the second data row is lecture 1.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("1", started(JzxxActivity.class).getStringExtra("jzid"));
	}

	@Test
	public void job3ChooseCityStoresItAndRelists() throws Exception {
		storeCity("上海");
		start(MainActivity.class).findViewById(R.id.title_line_right).performClick();
		SelectCityActivity select = follow(SelectCityActivity.class);
		ListView cities = select.findViewById(R.id.lv_city);
		// The city list has no header, so position 4 is used as is.
		assertEquals("杭州", cities.getItemAtPosition(4));
		cities.performItemClick(null, 4, 0);

		// Choosing a city stores it, finishes the picker and starts MainActivity again.
		assertEquals("杭州", storedCity());
		assertTrue(select.isFinishing());
		MainActivity main = follow(MainActivity.class);
		assertEquals("杭州", cityTitle(main));
		assertEquals(List.of("宋代山水画欣赏"), titles(loaded(main)));
	}

	@Test
	public void job4TypesMenuOpensListOfType() throws Exception {
		MainActivity main = start(MainActivity.class);
		SlidingMenu menu = main.findViewById(R.id.id_menu);
		// A positive scroll means the menu is hidden; the title bar's first child opens it by
		// scrolling back to 0.
		assertTrue(menu.getScrollX() > 0);
		View titleBar = (View) main.findViewById(R.id.title_line_right).getParent();
		((ViewGroup) titleBar).getChildAt(0).performClick();
		assertEquals(0, menu.getScrollX());

		ListView types = main.findViewById(R.id.listview_menu);
		assertEquals(5, rows(types));
		assertEquals("职业发展", ((DicModel) types.getItemAtPosition(2)).getMc());
		types.performItemClick(null, 2, 0);
		Intent intent = started(JzListActivity.class);
		// The clicked type's code goes to JzListActivity as the dm extra.
		assertEquals("2", intent.getStringExtra("dm"));
		JzListActivity jzList = start(JzListActivity.class, intent);
		assertEquals("职业发展", text(jzList, R.id.jzlist_tv_jzlx));
		assertEquals(List.of("求职面试技巧"), titles(loaded(jzList)));
	}

	@Test
	public void job5LectureListFiltersByCityAndOpensDetails() throws Exception {
		JzListActivity activity = start(JzListActivity.class);
		ListView list = loaded(activity);
		// With no filter set, all four seeded lectures are listed.
		assertEquals(4, rows(list));
		activity.findViewById(R.id.jzlist_tv_city).performClick();
		ListView cities = activity.findViewById(R.id.listview_city);
		assertEquals(View.VISIBLE, cities.getVisibility());
		// Position 1 of the city dropdown is 北京; choosing it hides the dropdown and reloads the
		// same ListView.
		cities.performItemClick(null, 1, 0);
		assertEquals(View.GONE, cities.getVisibility());
		assertEquals("北京", text(activity, R.id.jzlist_tv_city));
		loaded(activity);
		assertEquals(List.of("移动开发实战"), titles(list));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("2", started(JzxxActivity.class).getStringExtra("jzid"));
	}

	@Test
	public void job24BackTwiceFinishesEveryActivity() {
		MainActivity main = start(MainActivity.class);
		// A second activity is running, so the test shows the second back press finishes it too,
		// not just main.
		JzListActivity other = start(JzListActivity.class);
		back(main);
		// Both presses come without idling or advancing the clock; the first only toasts.
		assertEquals("再按一次退出", toast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	/** MainActivity's branches: no located city, the same one, a different one (cancel, switch). */
	@Test
	public void cityPromptOnlyWhenLocatedCityDiffers() throws Exception {
		// Neither a location nor a geocoder result is set, so MainActivity is started without a
		// city extra.
		start(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent unknown = started(MainActivity.class);
		assertFalse(unknown.hasExtra("city"));
		assertEquals("上海", cityTitle(start(MainActivity.class, unknown)));
		// The title shows 上海 while nothing is stored.
		assertEquals("", storedCity());

		storeCity("上海");
		// Located and stored cities match, so no dialog is shown.
		start(MainActivity.class, withCity("上海"));
		assertNull(ShadowDialog.getLatestDialog());

		start(MainActivity.class, withCity("北京"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前定位北京市,是否切换?", text(dialog, R.id.dialog_generic_htv_message));
		// button2 declines: the dialog closes and the stored city stays.
		dialog.findViewById(R.id.dialog_generic_btn_button2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("上海", storedCity());

		start(MainActivity.class, withCity("北京"));
		dialog = ShadowDialog.getLatestDialog();
		// button1 accepts: the city is stored and MainActivity is started again.
		dialog.findViewById(R.id.dialog_generic_btn_button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("北京", storedCity());
		assertEquals("北京", cityTitle(follow(MainActivity.class)));
	}

	/**
	 * Discover: load more appends the next page, also after one that failed; at the total it stops
	 * and says so.
	 */
	@Test
	public void discoverLoadsMoreUntilTotal() throws Exception {
		storeCity("上海");
		// 15 new 上海 lectures plus the 2 seeded ones make 17; the first page holds 15.
		addLectures(15, "上海", "1", "1");
		ListView list = loaded(start(MainActivity.class));
		assertEquals(15, rows(list));
		assertEquals("点击加载更多", footerText(list));
		// Offline, the page fails with a network toast and the 15 rows stay.
		server.setOffline(true);
		loadMore(list);
		assertEquals("网络异常,请稍候在试", toast());
		assertEquals(15, rows(list));
		server.setOffline(false);
		// Retrying fetches the same second page: 2 rows, 17 in all, ending with the seeded 人工智能前沿;
		// reaching the total brings the end toast and footer text.
		loadMore(list);
		assertEquals(17, rows(list));
		assertEquals("人工智能前沿", titles(list).get(16));
		assertEquals("数据已全部加载完", toast());
		assertEquals("已全部加载", footerText(list));
		// Once everything is loaded, tapping the footer adds nothing.
		footer(list).performClick();
		assertEquals(17, rows(list));
	}

	/** JzListActivity: pages until the total; pulling down starts again from page 1. */
	@Test
	public void lectureListPagesToTotalAndRefreshRestarts() throws Exception {
		// 27 new lectures plus the 4 seeded ones make 31; no city filter is set, so pages of 15
		// give 15, 30, then 31.
		addLectures(27, "南京", "1", "1");
		JzListActivity activity = start(JzListActivity.class);
		ListView list = loaded(activity);
		assertEquals(15, rows(list));
		loadMore(list);
		assertEquals(30, rows(list));
		assertEquals("点击加载更多", footerText(list));
		loadMore(list);
		assertEquals(31, rows(list));
		// 31 distinct titles show that no page repeated a row.
		assertEquals(31, new HashSet<String>(titles(list)).size());
		assertEquals("数据已全部加载完", toast());
		assertEquals("已全部加载", footerText(list));

		// A lecture added after the end is found only by refreshing.
		addLectures(1, "南京", "1", "1");
		pullDown(list);
		// The header returning to its idle text marks the refresh as done; the list is back to 15
		// rows, newest first.
		waitUntil(() -> "下拉刷新".equals(headerText(list)));
		assertEquals(15, rows(list));
		assertEquals("南京1-0", titles(list).get(0));
		assertEquals("点击加载更多", footerText(list));
		loadMore(list);
		assertEquals(30, rows(list));
	}

	/** Type, city and fee filters combine; the "all" entries (position 0) clear city and fee. */
	@Test
	public void filtersCombineAndAllEntriesClear() throws Exception {
		JzListActivity activity = start(JzListActivity.class);
		ListView list = loaded(activity);
		// Fee position 2 keeps the two paid lectures.
		assertEquals("收费", pick(activity, R.id.listview_fy, 2, R.id.jzlist_tv_fy));
		assertEquals(List.of("宋代山水画欣赏", "移动开发实战"), titles(list));
		pick(activity, R.id.listview_city, 1, R.id.jzlist_tv_city);
		assertEquals(List.of("移动开发实战"), titles(list));
		// Free plus 北京 gives no rows, since the only 北京 lecture is paid.
		pick(activity, R.id.listview_fy, 1, R.id.jzlist_tv_fy);
		assertEquals(0, rows(list));
		// City position 0 clears the city filter while the free filter stays.
		assertEquals("全部", pick(activity, R.id.listview_city, 0, R.id.jzlist_tv_city));
		assertEquals(List.of("求职面试技巧", "人工智能前沿"), titles(list));
		assertEquals("职业发展", pick(activity, R.id.listview_jzlx, 2, R.id.jzlist_tv_jzlx));
		assertEquals(List.of("求职面试技巧"), titles(list));
		assertEquals("费用", pick(activity, R.id.listview_fy, 0, R.id.jzlist_tv_fy));
		// With the fee filter cleared, type 3 alone leaves one lecture.
		pick(activity, R.id.listview_jzlx, 3, R.id.jzlist_tv_jzlx);
		assertEquals(List.of("宋代山水画欣赏"), titles(list));
	}

	/** Taps a dropdown's label, then its row; the label's text once the list has loaded. */
	private String pick(Activity activity, int listId, int position, int labelId)
			throws Exception {
		activity.findViewById(labelId).performClick();
		ListView dropdown = activity.findViewById(listId);
		// The dropdown must be open after the label tap and closed after the row tap.
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		dropdown.performItemClick(null, position, 0);
		assertEquals(View.GONE, dropdown.getVisibility());
		loaded(activity);
		return text(activity, labelId);
	}

	private static Geocoder geocoder(WelcomeActivity welcome) throws Exception {
		// Reflection reaches the private mGeocoder, so the test shadows the exact instance the
		// activity uses.
		Field field = WelcomeActivity.class.getDeclaredField("mGeocoder");
		field.setAccessible(true);
		return (Geocoder) field.get(welcome);
	}

	private Intent withCity(String city) {
		return new Intent(mContext, MainActivity.class).putExtra("city", city);
	}

	private void storeCity(String city) {
		// Writing through the app's SpUtil keeps the preference file and key the same as the app
		// reads.
		SpUtil.setStringSharedPerference(SpUtil.getSharePerference(mContext), "city", city);
	}

	private String storedCity() {
		return SpUtil.getSharePerference(mContext).getString("city", "");
	}

	private static String cityTitle(Activity main) {
		return text(main, R.id.title_text_right);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The lecture list (Discover's or JzListActivity's) once its loading view is gone. */
	private ListView loaded(Activity activity) throws Exception {
		// The null check lets the wait go on while the loading view is not yet in the hierarchy.
		waitUntil(() -> activity.findViewById(R.id.loading) != null
				&& activity.findViewById(R.id.loading).getVisibility() == View.GONE);
		return activity.findViewById(R.id.listview_jz);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// Titles come from the adapter's items, shifted past the header and cast to TJzxx.
			titles.add(((TJzxx) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getJzTitle());
		}
		return titles;
	}

	private static void back(Activity activity) {
		// Only ACTION_DOWN is dispatched; that is enough to trigger each press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
