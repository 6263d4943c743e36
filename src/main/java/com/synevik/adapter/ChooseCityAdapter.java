/*
 * Shows a list of cities by area name and marks the row whose name appears in the selectCity
 * string with a different background drawable. Rows reuse a tagged ViewHolder, and refreshData
 * swaps the list and either clears or replaces the selection.
 */
package com.synevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.CityInfoBean;

import java.util.List;

/** 选择城市
 */
public class ChooseCityAdapter extends BaseAdapter{
	
	private Context context;
	private List<CityInfoBean> lists;
	/**
	 * An empty string means no city is marked; the two-argument constructor and refreshData(List)
	 * both leave it empty.
	 */
	private String selectCity = "";
	
	public ChooseCityAdapter(Context context, List<CityInfoBean> lists) {
		this.context = context;
		this.selectCity = "";
		this.lists = lists;
	}
	public ChooseCityAdapter(Context context, List<CityInfoBean> lists, String selectCity) {
		this.context = context;
		this.lists = lists;
		this.selectCity = selectCity;
	}

	@Override
	public int getCount() {
		return lists == null? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView content_tv;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		
		ViewHolder viewHolder =  null;
		
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.choose_city_list_item, null);
			
			viewHolder.content_tv = contentView.findViewById(R.id.city_list_item_name);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)contentView.getTag();
		}
		final CityInfoBean item = lists.get(position);
		viewHolder.content_tv.setText(lists.get(position).getAreaName());
		
		// Substring match, not equality: with selectCity "Shenzhen City", the row named "Shenzhen"
		// takes the grey_txt_bg_unselect background. Every other row, including rows with a null
		// or empty name, takes grey_txt_bg_select.
		if (!TextUtils.isEmpty(selectCity) && item != null && !TextUtils.isEmpty(item.getAreaName()) && selectCity.contains(item.getAreaName())) {
			viewHolder.content_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grey_txt_bg_unselect));
		} else {
			viewHolder.content_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grey_txt_bg_select));
		}
		
		return contentView;
	}
	
	/**
	 * Clears the marked city along with swapping the data.
	 */
	public void refreshData(List<CityInfoBean> lists) {
		this.lists = lists;
		this.selectCity = "";
		notifyDataSetChanged();
	}
	
	public void refreshData(List<CityInfoBean> lists, String selectCity) {
		this.lists = lists;
		this.selectCity = selectCity;
		notifyDataSetChanged();
	}
}
