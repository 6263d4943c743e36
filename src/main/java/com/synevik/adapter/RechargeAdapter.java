/*
 * Shows recharge amount options as text tiles, with each bean's fee as the label. A tile is styled
 * as selected or not from the bean's isSelect flag. The adapter only reads that flag; the flag is
 * changed on the beans elsewhere and shows after refreshData.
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

public class RechargeAdapter extends BaseAdapter {
	private List<RechargeBean> lists;
	private Context context;

	public RechargeAdapter(Context context,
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
					R.layout.recharge_money_item, null);
			holder.name = convertView.findViewById(R.id.recharge_money_item_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		RechargeBean bean=lists.get(position);
		holder.name.setText(bean.getFee());
		// Both branches set text colour and background, so a recycled tile never keeps the other
		// state's style.
		if(bean.getIsSelect()){
			holder.name.setTextColor(context.getResources().getColor(R.color.white));
			holder.name.setBackgroundResource(R.drawable.recharge_item_bg_d);
		}else{
			holder.name.setTextColor(context.getResources().getColor(R.color.txt_color));
			holder.name.setBackgroundResource(R.drawable.recharge_item_bg_u);
		}

		return convertView;
	}

	/**
	 * Keeps the given list itself; call it after changing any isSelect flag so that the tiles are
	 * restyled.
	 */
	public void refreshData(List<RechargeBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView name;
	}

}
