/*
 * Base class for the Robolectric job tests. One CloudWebServer is obtained when the class loads
 * and is reset before every test. Every helper then reaches it through the app's own services and
 * activities. Tests log in with login, launch screens with start, and check navigation with
 * started or follow. They drive background loads by pumping the main looper in waitUntil. The list
 * helpers assume a ListView whose adapter includes header and footer views, so they shift counts
 * and positions by getHeaderViewsCount and getFooterViewsCount.
 */
package com.brisalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisalia.app.Reserve;
import com.brisalia.lecture.R;
import com.brisalia.model.TJzxx;
import com.brisalia.model.TUser;
import com.brisalia.service.JzxxService;
import com.brisalia.service.LoginService;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import cloudweb.CloudWebServer;

/**
 * Runs the app under Robolectric against the cloud_web stand-in on 127.0.0.1: shared() starts it
 * and points the lecture.server setting at it before any app class reads Constant. Each test
 * starts from the stand-in's seed data: users demo and lisi (password 123456), lectures 1-4
 * published by demo, lisi signed up for lecture 1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final CloudWebServer server = shared();
	protected Context mContext;

	private static CloudWebServer shared() {
		try {
			return CloudWebServer.shared();
		} catch (Exception e) {
			// A static initialiser cannot throw a checked exception, so it is wrapped; a failed
			// start then surfaces as an ExceptionInInitializerError and fails every subclass test.
			throw new IllegalStateException(e);
		}
	}

	/** Each test starts from the seed data, on a device that a finger works (touch mode). */
	@Before
	public void resetServer() {
		// Restoring the seed data keeps one test's sign-ups, favourites and new lectures out of
		// the next.
		server.reset();
		mContext = RuntimeEnvironment.getApplication();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Logs in as the app does after a successful loginUser: Reserve stores the user. */
	protected TUser login(String acc) {
		// Every seeded account shares this password; get(0) assumes a non-empty result, so an
		// unknown account fails here with an exception rather than returning null.
		TUser user = new LoginService().loginUser(acc, "123456").getResult().get(0);
		new Reserve().saveMyInfo(user, mContext);
		return user;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and its onCreate work is already posted when it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(mContext, cls));
	}

	/** The activity the app started last; fails unless it is cls. */
	protected Intent started(Class<?> cls) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
		// can be checked once; a second call sees the next one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity the app asked for, as the system would. */
	protected <T extends Activity> T follow(Class<T> cls) {
		// Reusing the intent the app built carries extras such as jzid exactly as the app set
		// them.
		return start(cls, started(cls));
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds with 20 ms sleeps gives background threads about 10 seconds; idling
		// first runs whatever they already posted, so the condition sees their result.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Rows of a list without its header and footer views. */
	protected static int rows(ListView list) {
		if (list.getAdapter() == null) {
			return 0;
		}
		// Example: an adapter count of 17 with one header and one footer gives 15 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Assumes the footer is the adapter's last position.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	protected static String headerText(ListView list) {
		// Assumes position 0 is the pull-to-refresh header that holds head_tipsTextView.
		View header = list.getAdapter().getView(0, null, list);
		return ((TextView) header.findViewById(R.id.head_tipsTextView)).getText().toString();
	}

	protected static String footerText(ListView list) {
		return ((TextView) footer(list).findViewById(R.id.load_more)).getText().toString();
	}

	/** Taps the footer: the list says it is loading, and stays usable, until the page is in. */
	protected void loadMore(ListView list) throws Exception {
		footer(list).performClick();
		// Checked straight after the click, before any idling, so this is the text the click
		// handler set synchronously.
		assertEquals("正在加载...", footerText(list));
		// The wait ends on any change of the footer text: next page, failure or end reached.
		waitUntil(() -> !"正在加载...".equals(footerText(list)));
	}

	/** A finger pulls the list down from its top and lets go. */
	protected static void pullDown(ListView list) {
		// All three events share one downTime; the move drags from y=10 to y=400 within 50 ms, and
		// the up at the same point releases the pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * n free lectures of type jzlx in the city, published by fbrid, newest first: "<city><n>-0" to
	 * "-<n-1>". The stand-in numbers lectures on from 5.
	 */
	protected static void addLectures(int n, String city, String jzlx, String fbrid) {
		// Counting down saves "<city><n>-<n-1>" first and "-0" last. Example: n=27 in 南京 saves
		// 南京27-26 through 南京27-0.
		for (int i = n - 1; i >= 0; i--) {
			TJzxx jz = new TJzxx();
			jz.setJzTitle(city + n + "-" + i);
			jz.setCity(city);
			jz.setJzlx(jzlx);
			jz.setSfje("0");
			jz.setStarttime("2030-06-01 10:00");
			jz.setEndtime("2030-06-01 11:00");
			jz.setFbrid(fbrid);
			// A failed publish stops the test at the lecture that failed.
			assertEquals("发布成功", new JzxxService().saveJzxx(jz));
		}
	}

	protected static String text(Activity activity, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		// The cast assumes the id belongs to a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The device's media provider as far as a camera intent needs it (Android hands a file:// output
	 * of a target below 30 to scan_file): the file stays where the app asked.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// The path comes back as a file Uri under EXTRA_STREAM, so the capture result points
			// where the app asked.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; the other operations do nothing and
			// return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
