/*
 * Shows selectable operator tiles labelled with each bean's catAttrValue. It uses the same
 * RechargeBean type and the same selected and unselected styling as the amount tiles. The adapter
 * never changes isSelect; it redraws the tiles from whatever flags the beans hold when refreshData
 * is called.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.RechargeBean;

import java.util.List;

public class RechargeOperatorAdapter extends BaseAdapter {
	private List<RechargeBean> lists;
	private Context context;

	public RechargeOperatorAdapter(Context context,
			List<RechargeBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_operator_item, null);
			// The single text view is found once at inflate and reached later through the holder
			// tag.
			holder.name = convertView.findViewById(R.id.recharge_center_yidong_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		RechargeBean bean=lists.get(position);
		holder.name.setText(bean.getCatAttrValue());
		// Selected tiles get white text on the bg_d drawable and the others get the normal text
		// colour on bg_u; setting both every time keeps recycled tiles correct.
		if(bean.getIsSelect()){
			holder.name.setTextColor(context.getResources().getColor(R.color.white));
			holder.name.setBackgroundResource(R.drawable.recharge_item_bg_d);
		}else{
			holder.name.setTextColor(context.getResources().getColor(R.color.txt_color));
			holder.name.setBackgroundResource(R.drawable.recharge_item_bg_u);
		}

		return convertView;
	}

	public void refreshData(List<RechargeBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView name;
	}

}
