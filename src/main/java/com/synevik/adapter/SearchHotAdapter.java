/*
 * Shows the same strings as SearchHisAdapter, but as centred single-line items with a selectable
 * background.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synevik.R;

import java.util.List;

public class SearchHotAdapter extends SearchHisAdapter {

	public SearchHotAdapter(Context context, List<String> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, view, parent);
		// The extra styling is applied only to new rows; recycled views already got it when they
		// were created.
		if (view == null) {
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setBackgroundResource(R.drawable.grey_txt_bg_select);
		}
		return tv;
	}
}
