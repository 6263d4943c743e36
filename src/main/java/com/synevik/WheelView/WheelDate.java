/*
 * Builds a year, month and day picker inside the given ViewGroup. initCurrentIndex clears the
 * group, adds three wheels of zero-padded numbers with unit labels and selects a date. It also
 * wires year and month changes to updateDays, which rebuilds the day wheel for that month's
 * length, and getTime reads the displayed texts back joined with hyphens. The year range lives in
 * static fields that all instances share and that the constructor resets, so setSTART_YEAR and
 * setEND_YEAR only take effect when called after construction and before initCurrentIndex.
 */
package com.synevik.WheelView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelDate implements WheelSet {

	private static int START_YEAR, END_YEAR;
	private View view;
	private int textSize;
	private WheelView wv_year, wv_month, wv_day;

	public WheelDate(View view) {
		this.view = view;
		START_YEAR = 1900;
		END_YEAR = 2100;
	}

	public static void setSTART_YEAR(int start_year) {
		START_YEAR = start_year;
	}

	public static void setEND_YEAR(int end_year) {
		END_YEAR = end_year;
	}

	@Override
	public void setTextSize(int size) {
		textSize = size;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setView(View v) {
		view = v;
	}

	@Override
	public void initCurrentIndex(String data) {
		// Needs at least three hyphen-separated integers with the year first; the text's one-based
		// month becomes Calendar's zero-based month.
		String[] date = data.split("-");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		initCurrentIndex(calendar);
	}

	@Override
	public void initCurrentIndex(Calendar calendar) {
		ViewGroup group = (ViewGroup) view;
		group.removeAllViews();
		wv_year = wheel(group, range(START_YEAR, END_YEAR), "年");
		wv_month = wheel(group, range(1, 12), "月");
		wv_day = wheel(group, range(1, 31), "日");
		wv_month.setCyclic(true);
		wv_day.setCyclic(true);
		wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day list is rebuilt before the day is chosen, because updateDays replaces the day
		// adapter and that resets its selection.
		updateDays();
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Attached only after the initial selection, so those setCurrentItem calls do not trigger
		// updateDays.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private static List<String> range(int from, int to) {
		List<String> items = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// Single digits get a leading zero, so 5 shows as "05" while 12 stays "12".
			items.add(i < 10 ? "0" + i : String.valueOf(i));
		}
		return items;
	}

	private WheelView wheel(ViewGroup group, List<String> items, String label) {
		WheelView wheel = new WheelView(group.getContext());
		wheel.setAdapter(new ListWheelAdapter(items));
		wheel.setLabel(label);
		if (textSize > 0) {
			wheel.setTextSize(textSize);
		}
		group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(value(wv_year), value(wv_month) - 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the selected day inside the new month: index 30 (day 31) becomes 28 when the month
		// has 29 days.
		int day = Math.min(wv_day.getCurrentItem(), days - 1);
		wv_day.setAdapter(new ListWheelAdapter(range(1, days)));
		wv_day.setCurrentItem(day);
	}

	private static String item(WheelView wheel) {
		return wheel.getAdapter().getItem(wheel.getCurrentItem());
	}

	private static int value(WheelView wheel) {
		return Integer.parseInt(item(wheel));
	}

	public String getTime() {
		return item(wv_year) + "-" + item(wv_month) + "-" + item(wv_day);
	}

	@Override
	public String getCurrentValue() {
		return getTime();
	}
}
