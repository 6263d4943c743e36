/*
 * Contract for a view-backed picker whose selection is seeded from a string or Calendar and read
 * back as text.
 */
package com.synevik.WheelView;

import android.view.View;

import java.util.Calendar;

public interface WheelSet
{
	interface Listener
	{
		void onDataChanged(WheelSet wheelSet, String newData);
	}

	String getCurrentValue();

	void setTextSize(int size);

	View getView();

	void setView(View v);

	void initCurrentIndex(String data);

	void initCurrentIndex(Calendar calendar);
}
