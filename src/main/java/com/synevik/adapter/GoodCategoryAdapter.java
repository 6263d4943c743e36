/*
 * Adapts top-level online categories for a list where the selected row, taken from the bean's
 * select flag, is drawn with red text on a light grey background and the rest with normal text on
 * white. Rows reuse a tagged ViewHolder. refreshData swaps the list and either resets type to 0 or
 * sets it to the value given.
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
import com.synevik.bean.OnlineCategoryBean;

import java.util.List;

/** 商品分类
 */
public class GoodCategoryAdapter extends BaseAdapter{
	
	private Context context;
	private List<OnlineCategoryBean> lists;
	/**
	 * Set by the constructors and refreshData; getView does not read it when drawing rows.
	 */
	private int type = 0;
	
	public GoodCategoryAdapter(Context context, List<OnlineCategoryBean> lists) {
		this.context = context;
		type = 0;
		this.lists = lists;
	}
	public GoodCategoryAdapter(Context context, List<OnlineCategoryBean> lists, int type) {
		this.context = context;
		this.type = type;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the bean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView name;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		
		ViewHolder viewHolder =  null;
		
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.online_goods_category_item, null);
			
			viewHolder.name = contentView.findViewById(R.id.goods_category_name);
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)contentView.getTag();
		}
		
		OnlineCategoryBean item = lists.get(position);
		viewHolder.name.setText(item.getCatName());
		// Both the text colour and the background are set in each branch, so a recycled view drops
		// the highlight of the row it showed before.
		if (item.isSelect()) {
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.txt_color_red));
			viewHolder.name.setBackgroundColor(Color.parseColor("#F7F7F7"));
		} else {
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.txt_color));
			viewHolder.name.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return contentView;
	}
	
	/**
	 * Replaces the list and resets type to 0.
	 */
	public void refreshData(List<OnlineCategoryBean> lists) {
		this.lists = lists;
		type = 0;
		notifyDataSetChanged();
	}
	/**
	 * Replaces the list and sets type; the caller must already have updated the select flags on
	 * the beans before calling this.
	 */
	public void refreshData(List<OnlineCategoryBean> lists, int type) {
		this.lists = lists;
		this.type = type;
		notifyDataSetChanged();
	}
}
