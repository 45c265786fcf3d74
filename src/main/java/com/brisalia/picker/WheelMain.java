/*
 * Fills five wheels with zero-padded number labels and keeps the picker's state in the wheel
 * positions. Each wheel's current item is an offset from its first label, and getTime rebuilds the
 * date by adding those offsets back. Set screenheight before initDateTimePicker, because the text
 * size is worked out there and applied as each wheel's adapter is made. Changing the year or the
 * month rebuilds only the day wheel, through updateDays.
 */
package com.brisalia.picker;

import android.content.Context;
import android.view.View;

import com.brisalia.lecture.R;
import com.brisalia.view.wheelcity.OnWheelChangedListener;
import com.brisalia.view.wheelcity.WheelView;
import com.brisalia.view.wheelcity.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date and time picker over the wheels of the timepicker layout (year, month, day, hour, min).
 * visibleItems goes to every wheel (0: as many as the layout's height holds); screenheight, when
 * set, sizes the text (a thirtieth of the screen height in dp). The day wheel follows the
 * chosen year and month. getTime() gives the choice as yyyy-MM-dd HH:mm.
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/**
	 * Read only by initDateTimePicker; left at 0, the wheels keep the adapter's default text size.
	 */
	public int screenheight;

	private Context mContext;
	private int mVisibleItems;
	private int mTextSize;
	/**
	 * Number of days the day wheel currently holds; updateDays compares against it so the wheel is
	 * rebuilt only when the month length changes.
	 */
	private int mDays;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public WheelMain(View view, int visibleItems) {
		mContext = view.getContext();
		mVisibleItems = visibleItems;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	/**
	 * Shows the given date and time; month is 0-based, as Calendar gives it.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		if (screenheight > 0) {
			float density = mContext.getResources().getDisplayMetrics().density;
			// Pixels to dp, then a thirtieth: a 1920-pixel screen at density 3 gives 640 dp and a
			// text size of 21 after the integer cut.
			mTextSize = (int) (screenheight / density / 30);
		}
		setWheel(wv_year, numbers(START_YEAR, END_YEAR, 4), year - START_YEAR);
		setWheel(wv_month, numbers(1, 12, 2), month);
		mDays = daysOf(year, month);
		// day is 1-based, so it is shifted to an index; day 31 lands on item 30.
		setWheel(wv_day, numbers(1, mDays, 2), day - 1);
		setWheel(wv_hours, numbers(0, 23, 2), hour);
		setWheel(wv_mins, numbers(0, 59, 2), minute);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	/**
	 * The chosen date and time as yyyy-MM-dd HH:mm.
	 */
	public String getTime() {
		// Each index becomes its label again: year item 10 becomes 2000, month item 0 becomes 01
		// and hour item 9 becomes 09.
		return (START_YEAR + wv_year.getCurrentItem()) + "-" + pad(wv_month.getCurrentItem() + 1, 2)
				+ "-" + pad(wv_day.getCurrentItem() + 1, 2) + " " + pad(wv_hours.getCurrentItem(), 2)
				+ ":" + pad(wv_mins.getCurrentItem(), 2);
	}

	/**
	 * Gives the day wheel the days of the chosen month, keeping the day within it.
	 */
	private void updateDays() {
		int days = daysOf(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem());
		if (days != mDays) {
			mDays = days;
			// Keeps the index inside the new month: going from day 31 (item 30) into a 30-day
			// month, min(30, 29) keeps item 29, the 30th.
			int day = Math.min(wv_day.getCurrentItem(), days - 1);
			setWheel(wv_day, numbers(1, days, 2), day);
		}
	}

	/**
	 * Makes a new adapter on each call, so the current text size applies; the current item is set
	 * last, after the wheel has its items.
	 */
	private void setWheel(WheelView wheel, String[] items, int current) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, items);
		if (mTextSize > 0) {
			adapter.setTextSize(mTextSize);
		}
		wheel.setVisibleItems(mVisibleItems);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
	}

	private static int daysOf(int year, int month) {
		// GregorianCalendar takes the same 0-based month, and getActualMaximum accounts for leap
		// years: month 1 gives 29 in 2000 and 28 in 2001.
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static String[] numbers(int from, int to, int width) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = pad(from + i, width);
		}
		return items;
	}

	private static String pad(int value, int width) {
		String text = String.valueOf(value);
		while (text.length() < width) {
			text = "0" + text;
		}
		return text;
	}
}
