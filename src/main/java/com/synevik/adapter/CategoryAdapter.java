/*
 * Lists categories by name and highlights selected entries with red text on a grey background. The
 * type field, set by the constructor or by refreshData, decides whether each row also shows its
 * shop count. Only type 1 shows the count; every other value hides it.
 */
package com.synevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.CategoryBean;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryBean> lists;
	/**
	 * Read on each getView, so changing it through refreshData takes effect on the next redraw.
	 */
	private int type = 0;

	public CategoryAdapter(Context context, List<CategoryBean> lists) {
		this.context = context;
		this.type = 0;
		this.lists = lists;
	}

	// type 1 also shows the shop count of each category
	public CategoryAdapter(Context context, List<CategoryBean> lists, int type) {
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

		// Returns the position, not the CategoryBean, so callers must look up lists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View containerView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its holder in the view tag, so the lookups run only when a row is
		// first inflated.
		if (containerView == null) {
			viewHolder = new ViewHolder();
			containerView = LayoutInflater.from(context).inflate(
					R.layout.goods_category_item, null);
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
		if (type == 1) {
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.count.setText(item.getShopNum());
		} else {
			viewHolder.count.setVisibility(View.GONE);
		}
		// Both branches set color and background, because a recycled row would otherwise keep the
		// highlight of a previously selected item.
		if (item.isSelect()) {
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.txt_color_red));
			viewHolder.name.setBackgroundColor(Color.parseColor("#EBECEE"));
		} else {
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.txt_color));
			viewHolder.name.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return containerView;
	}

	class ViewHolder {
		TextView count, name;
	}

	public void refreshData(List<CategoryBean> lists) {
		this.lists = lists;
		// The one-argument form resets type to 0, which hides the counts even if the adapter was
		// built with type 1.
		type = 0;
		notifyDataSetChanged();
	}

	public void refreshData(List<CategoryBean> lists, int type) {
		this.lists = lists;
		this.type = type;
		notifyDataSetChanged();
	}
}
