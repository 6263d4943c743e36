/*
 * Shows a list of CategoryBean names as area choices, drawing the selected entry's text in the red
 * colour resource and the others in the normal text colour. Selection is read from each bean's
 * select flag, so callers change it on the beans and then call refreshData. Rows reuse a tagged
 * ViewHolder.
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

/**
 *选择区域
 */
public class DisAdapter extends BaseAdapter{
	
	private Context context;
	private List<CategoryBean> lists;
	
	public DisAdapter(Context context, List<CategoryBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position rather than the bean.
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
			contentView = LayoutInflater.from(context).inflate(R.layout.goods_dis_item, null);
			
			viewHolder.name = contentView.findViewById(R.id.goods_category_name);
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)contentView.getTag();
		}
		
		final CategoryBean item = lists.get(position);
		
		viewHolder.name.setText(item.getCatName());
		// The colour is set on every bind, in both branches, so a recycled view never keeps the
		// red of a previously selected row.
		if (item.isSelect()) {
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.txt_color_red));
		} else {
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.txt_color));
		}
		return contentView;
	}
	
	/**
	 * Swaps in the new list; it is not copied.
	 */
	public void refreshData(List<CategoryBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
}
