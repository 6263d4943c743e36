/*
 * Backs a list of search strings with plain TextViews built in code, reuses recycled rows, and
 * swaps in a whole new list through refreshData.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;

import java.util.List;

public class SearchHisAdapter extends BaseAdapter {

	private Context context;
	private List<String> lists;

	public SearchHisAdapter(Context context, List<String> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string; callers that need the text must read it from their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView tv;
		// Padding of 10 dp, colour and gravity are set only when a row is created; a recycled view
		// keeps that styling and only its text changes.
		if (view == null) {
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			tv = new TextView(context);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(context.getResources().getColor(R.color.txt_color));
			tv.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			tv = (TextView) view;
		}
		tv.setText(lists.get(position));
		return tv;
	}

	public void refreshData(List<String> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
}
