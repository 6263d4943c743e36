/*
 * Lists voucher entries, and each row shows a label, a signed amount and a formatted time. The
 * coupon type string chooses both the label and the sign: type "3" is the only one shown with a
 * minus, and the other handled types get a plus. Rows use the inflate-once holder pattern, and
 * refreshData swaps the list and notifies observers.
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
import com.synevik.bean.VourcheDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VourcheDetailAdapter extends BaseAdapter {
	private Context context;

	private List<VourcheDetailBean> lists;

	public VourcheDetailAdapter(Context context, List<VourcheDetailBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {

		return lists == null ? 0 : lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		VourcheDetailBean group = lists.get(position);
		ViewGroupHolder viewgroup = null;
		if (convertView == null) {
			viewgroup = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vourche_list_item, null);

			viewgroup.name_tv = convertView.findViewById(R.id.vourche_item_title_tv);
			viewgroup.money_tv = convertView.findViewById(R.id.vourche_item_trade_detail);
			viewgroup.time_tv = convertView.findViewById(R.id.vourche_item_time_tv);

			convertView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) convertView.getTag();
		}

		// Type codes are compared as strings, so the type must arrive as exactly "1" through "7";
		// a null type matches none of them.
		if ("1".equals(group.getCouponType())) {
			viewgroup.money_tv.setText("+" + group.getCouponValue());
			viewgroup.name_tv.setText("权益增值");
		} else if ("2".equals(group.getCouponType())) {
			viewgroup.money_tv.setText("+" + group.getCouponValue());
			viewgroup.name_tv.setText("批发返利");
		} else if ("3".equals(group.getCouponType())) {
			// The order id is appended to the label only when it is non-empty and not the literal
			// string "null".
			viewgroup.name_tv.setText(TextUtils.isEmpty(group.getOrderId()) || ("null").equals(group.getOrderId()) ? "购物消费"
					: "购物消费（订单号：" + group.getOrderId() + "）");
			viewgroup.money_tv.setText("-" + group.getCouponValue());

		} else if ("4".equals(group.getCouponType())) {
			viewgroup.name_tv.setText(TextUtils.isEmpty(group.getOrderId()) || ("null").equals(group.getOrderId()) ? "退货收入"
					: "退货收入（订单号：" + group.getOrderId() + "）");
			viewgroup.money_tv.setText("+" + group.getCouponValue());
		} else if ("5".equals(group.getCouponType())) {
			viewgroup.money_tv.setText("+" + group.getCouponValue());
			viewgroup.name_tv.setText("注册实名赠送");
		} else if ("6".equals(group.getCouponType())) {
			viewgroup.money_tv.setText("+" + group.getCouponValue());
			viewgroup.name_tv.setText("签到满七天赠送");
		} else if ("7".equals(group.getCouponType())) {
			viewgroup.money_tv.setText("+" + group.getCouponValue());
			viewgroup.name_tv.setText("首单不含运费满88元赠送");
		}
		try {
			// The reward date is taken as seconds and turned into milliseconds by appending three
			// zeros, so "1234" becomes 1234000; a null date gives "null000", which fails to parse
			// and lands in the catch.
			Long time = Long.parseLong(group.getGetRewardDate() + "000");
			// Formats in the device's default time zone, to the minute.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d1 = new Date(time);
			String date = format.format(d1);
			viewgroup.time_tv.setText(date);
		} catch (Exception e) {
			e.printStackTrace();
			viewgroup.time_tv.setText("");
		}

		return convertView;
	}

	class ViewGroupHolder {
		TextView name_tv, money_tv, time_tv;

	}

	public void refreshData(List<VourcheDetailBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();

	}

}
