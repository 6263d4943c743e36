/*
 * Lists child categories, always showing each name with its getShopsNum count and marking selected
 * entries with red text. Rows are recycled through a ViewHolder in the view tag, and refreshData
 * swaps in a new list and redraws.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.CategoryBean;

import java.util.List;

public class ChildCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryBean> lists;

	public ChildCategoryAdapter(Context context, List<CategoryBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the bean; callers index into their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View containerView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The lookups run only on first inflation; reused rows get their holder back from the tag.
		if (containerView == null) {
			viewHolder = new ViewHolder();
			containerView = LayoutInflater.from(context).inflate(
					R.layout.goods_category_child_item, null);
			viewHolder.name = (TextView) containerView
					.findViewById(R.id.goods_category_name);
			viewHolder.count = (TextView) containerView
					.findViewById(R.id.goods_category_name_count);
			containerView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) containerView.getTag();
		}
		CategoryBean item = lists.get(position);
		viewHolder.name.setText(item.getCatName());
		// The count view is always filled, with no type switch as in CategoryAdapter.
		viewHolder.count.setText(item.getShopsNum());
		// Both branches set the color, so a recycled row never keeps the red of an earlier
		// selected item.
		if (item.isSelect()) {
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.txt_color_red));
		} else {
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.txt_color));
		}
		return containerView;
	}

	class ViewHolder {
		TextView count, name;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws.
	 */
	public void refreshData(List<CategoryBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
}
