/*
 * Drives five paged list screens against the test server. Each test starts a screen with its
 * intent extras and hands recovers a step that creates 16 matching rows. recovers waits for the
 * empty first load, runs that step, then pulls down and loads more, first offline and then online.
 * It ends by resetting the server and refreshing to an empty list.
 */
package com.brisalia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brisalia.activity.BmcxActivity;
import com.brisalia.activity.CyglActivity;
import com.brisalia.activity.FbglActivity;
import com.brisalia.activity.JzListActivity;
import com.brisalia.activity.JzscActivivy;
import com.brisalia.activity.WqryActivity;
import com.brisalia.activity.YqryActivity;
import com.brisalia.lecture.R;
import com.brisalia.model.TUser;
import com.brisalia.service.JzqdService;
import com.brisalia.service.JzscService;
import com.brisalia.service.SignService;
import com.brisalia.service.TUserInfoService;

import org.junit.Test;

/**
 * The paged list screens of jobs 5, 17, 20, 21 and 22, each from a first load with no rows: pulling
 * down brings the first page and closes its header, a load-more that fails leaves the list usable
 * and the next one still brings page 2, and a refresh that finds no rows closes its header too.
 */
public class ListScreensTest extends AppTestBase {

	@Test
	public void lectureListOfAType() throws Exception {
		Intent intent = new Intent(mContext, JzListActivity.class).putExtra("dm", "4");
		recovers(start(JzListActivity.class, intent), () -> addLectures(16, "南京", "5", "1"));
	}

	@Test
	public void myPublications() throws Exception {
		login("lisi");
		recovers(start(FbglActivity.class), () -> addLectures(16, "南京", "1", "2"));
	}

	@Test
	public void myParticipationAndFavourites() throws Exception {
		login("demo");
		// Signs user 1 up for each of the sixteen new lectures, which take ids 5 to 20 after the
		// four already stored.
		recovers(start(CyglActivity.class), () -> {
			addLectures(16, "南京", "1", "1");
			for (int jzid = 5; jzid < 21; jzid++) {
				new SignService().signSave("1", String.valueOf(jzid));
			}
		});
		// recovers ended with server.reset(), so this screen starts from the starting rows again
		// and its new lectures reuse ids 5 to 20.
		recovers(start(JzscActivivy.class), () -> {
			addLectures(16, "南京", "1", "1");
			for (int jzid = 5; jzid < 21; jzid++) {
				new JzscService().addJzsc("1", String.valueOf(jzid));
			}
		});
	}

	@Test
	public void signUpAndSignInLists() throws Exception {
		recovers(start(BmcxActivity.class, lecture5(BmcxActivity.class).putExtra("flag", "jzxx")),
				() -> signUp(false));
		// jzqd "0" lists sign-ups not yet signed in, so plain sign-ups fill it; the jzqd "1" list
		// below needs signIn true before its rows pass.
		recovers(start(WqryActivity.class, lecture5(WqryActivity.class).putExtra("jzqd", "0")),
				() -> signUp(false));
		recovers(start(YqryActivity.class, lecture5(YqryActivity.class).putExtra("jzqd", "1")),
				() -> signUp(true));
	}

	private Intent lecture5(Class<?> cls) {
		return new Intent(mContext, cls).putExtra("jzid", "5");
	}

	/** Lecture 5 with 16 new users signed up, and signed in when signIn. */
	private static void signUp(boolean signIn) {
		// The one lecture added takes id 5, the id every sign-up below refers to.
		addLectures(1, "南京", "1", "1");
		for (int i = 0; i < 16; i++) {
			TUser user = new TUser();
			user.setUserAcc("user" + i);
			user.setUserPwd("123456");
			String userid = new TUserInfoService().register(user).getUserId();
			new SignService().signSave(userid, "5");
			if (signIn) {
				new JzqdService().Jzqd(userid, "5");
			}
		}
	}

	/** The screen's list, loaded empty, through the steps above; add gives the stand-in 16 rows. */
	private void recovers(Activity a, Runnable add) throws Exception {
		ListView list = a.findViewById(R.id.listview_jz);
		// Waits for the first load to finish, so the zero-row check does not race it.
		waitUntil(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(0, rows(list));
		add.run();
		pullDown(list);
		// A first page holds 15 rows, and the header label back at 下拉刷新 shows the refresh header
		// has closed.
		waitUntil(() -> rows(list) == 15 && "下拉刷新".equals(headerText(list)));
		server.setOffline(true);
		// With the server offline this load-more fails, and the 15 rows already shown must stay.
		loadMore(list);
		assertEquals(15, rows(list));
		server.setOffline(false);
		// Back online, page 2 brings the 16th row, and the screen reports that everything is
		// loaded.
		loadMore(list);
		assertEquals(16, rows(list));
		assertEquals("数据已全部加载完", toast());
		// Reset drops the added rows, so this refresh gets none and the list must empty rather
		// than keep old rows.
		server.reset();
		pullDown(list);
		waitUntil(() -> rows(list) == 0 && "下拉刷新".equals(headerText(list)));
	}
}
