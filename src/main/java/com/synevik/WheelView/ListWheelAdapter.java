/*
 * Serves a fixed list of strings to a wheel by index and count, and reports the longest entry's
 * length so the wheel can size itself.
 */
package com.synevik.WheelView;

import java.util.List;

public class ListWheelAdapter implements WheelAdapter {

	private final List<String> items;

	public ListWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		return items.get(index);
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			// String.valueOf turns a null entry into "null", so that entry counts as four
			// characters instead of throwing.
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}
}
