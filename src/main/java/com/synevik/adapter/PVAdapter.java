/*
 * Lists PVBean records as rows showing a formatted time, a description and a signed amount. Type
 * "1" records show "消费返本" with a plus sign and type "2" records show "退货" with a minus sign. Each
 * description is followed by the order number in parentheses when one is present. refreshData
 * swaps in a new list and redraws it.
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
import com.synevik.bean.PVBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PVAdapter extends BaseAdapter {

	private Context context;
	private List<PVBean> lists;

	public PVAdapter(Context context, List<PVBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean at the position, or a boxed 0 when the list is null.
		return lists == null ? 0 : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final PVBean group = lists.get(position);
		final ViewGroupHolder groupHolder;
		if (contentView == null) {
			groupHolder = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.pv_list_item_layout, null);
			groupHolder.pv_des_tv = (TextView) contentView
					.findViewById(R.id.pv_item_content_tv);
			groupHolder.pv_time_tv = (TextView) contentView
					.findViewById(R.id.pv_item_time_tv);
			groupHolder.pv_detail_tv = contentView.findViewById(R.id.pv_item_trade_detail);
			contentView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) contentView.getTag();
		}
		// DoTime holds seconds, so "000" is appended to reach milliseconds. A non-numeric or null
		// value, which becomes "null000", throws, and the catch then blanks the time.
		try {
			Long time=Long.parseLong(group.getDoTime()+"000");
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
	        Date curDate = new Date(time);
	        String   date = formatter.format(curDate);  
	        groupHolder.pv_time_tv.setText(date);
		} catch (Exception e) {
			e.printStackTrace();
			groupHolder.pv_time_tv.setText("");
		}
		if("1".equals(group.getType())){
			// Empty or literal "null" order numbers are dropped. Example: order number "A1" with
			// amount 5 shows "消费返本(订单号A1)" and "+5".
			groupHolder.pv_des_tv.setText("消费返本"+(TextUtils.isEmpty(group.getOrderSN())||"null".equals(group.getOrderSN())?"":("(订单号"+group.getOrderSN()+")")));
			groupHolder.pv_detail_tv.setText("+"+group.getNum());
		}else if("2".equals(group.getType())){
			groupHolder.pv_des_tv.setText("退货"+(TextUtils.isEmpty(group.getOrderSN())||"null".equals(group.getOrderSN())?"":("(订单号"+group.getOrderSN()+")")));
			groupHolder.pv_detail_tv.setText("-"+group.getNum());
		}
		return contentView;
	}

	class ViewGroupHolder {
		TextView pv_des_tv, pv_time_tv,pv_detail_tv;
	}

	/**
	 * Replaces the list and notifies the view so that every visible row is bound again.
	 */
	public void refreshData(List<PVBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
}
