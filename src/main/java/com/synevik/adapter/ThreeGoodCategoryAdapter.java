/*
 * Shows a list of category beans as rows that carry only the category name, inflating each row
 * once and reusing the holder kept in its tag when the row is recycled.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.OnlineThreeCategoryBean;

import java.util.List;

public class ThreeGoodCategoryAdapter extends BaseAdapter {
	private Context context;

	private List<OnlineThreeCategoryBean> lists;

	/**
	 * Set by the three-argument constructor and reset to 0 by the two-argument constructor and by
	 * refreshData.
	 */
	private int type = 0;

	public ThreeGoodCategoryAdapter(Context context, List<OnlineThreeCategoryBean> lists) {
		this.context = context;
		this.type = 0;
		this.lists = lists;
	}

	public ThreeGoodCategoryAdapter(Context context, List<OnlineThreeCategoryBean> lists, int type) {

		this.context = context;
		this.type = type;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position index itself, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.three_good_category_layout, null);
			holder.name = convertView.findViewById(R.id.goods_category_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView reads the list directly, so it relies on being called only for positions below
		// getCount.
		OnlineThreeCategoryBean item = lists.get(position);

		holder.name.setText(item.getCatName());

		return convertView;
	}

	class ViewHolder {
		TextView name;

	}

	/**
	 * Replaces the list, resets type to 0 and notifies observers so that the rows are rebuilt.
	 */
	public void refreshData(List<OnlineThreeCategoryBean> lists) {
		this.lists = lists;
		this.type = 0;
		notifyDataSetChanged();

	}

}
