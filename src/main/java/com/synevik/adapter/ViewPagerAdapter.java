/*
 * Behaves exactly like AutoViewPagerAdapter under another name and adds nothing to it.
 */
package com.synevik.adapter;

import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends AutoViewPagerAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
