/*
 * Binds MoneyBean account entries to rows of money_detail_item, each showing a reference number, a
 * signed amount, a type label and a formatted time. getView reuses rows through a ViewGroupHolder
 * kept in the view tag, picks the label, the reference source and the sign from the pay type, and
 * turns the seconds timestamp into a date string. refreshData swaps in a new list and triggers a
 * rebind.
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
import com.synevik.bean.MoneyBean;
import com.synevik.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter{
	private Context context;
	private List<MoneyBean> lists;
	public MoneyDetailAdapter(Context context,List<MoneyBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getView from reading it.
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists==null?0:lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		MoneyBean group=lists.get(position);
		ViewGroupHolder viewgroup;
		if(contentView==null){
			 viewgroup=new ViewGroupHolder();
			 contentView=LayoutInflater.from(context).inflate(R.layout.money_detail_item, null);
			 viewgroup.point_no=contentView.findViewById(R.id.point_detail_no);
			 viewgroup.point_money=contentView.findViewById(R.id.point_detail_money);
			 viewgroup.point_money_type=contentView.findViewById(R.id.point_detail_money_type);
			 viewgroup.time=contentView.findViewById(R.id.point_detail_time);
			 contentView.setTag(viewgroup);
		}else{
			viewgroup=(ViewGroupHolder) contentView.getTag();
		}
		//1:提现,2:购买商品,5:P点提现,6:购买P点,7:退货收入
		if("1".equals(group.getPayType())){
			// Type 1 shows the amount with no sign, types 2 and 6 prefix "-", types 5 and 7 prefix
			// "+"; type 2 takes its reference from getRelateId and the others from getMoneyPaySN,
			// with TextUtils.isEmpty turning a null or empty reference into empty text.
			viewgroup.point_no.setText(TextUtils.isEmpty(group.getMoneyPaySN())?"":group.getMoneyPaySN());
			viewgroup.point_money_type.setText("提现");
			viewgroup.point_money.setText(group.getMoneyNum());
		}else if("2".equals(group.getPayType())){
			viewgroup.point_no.setText(TextUtils.isEmpty(group.getRelateId())?"":group.getRelateId());
			viewgroup.point_money_type.setText("购买商品");
			viewgroup.point_money.setText("-"+group.getMoneyNum());
		}else if("5".equals(group.getPayType())){
			viewgroup.point_no.setText(TextUtils.isEmpty(group.getMoneyPaySN())?"":group.getMoneyPaySN());
			viewgroup.point_money_type.setText("P点提现");
			// Type 5 is the only one that shows getGetval, formatted through Util.change2String,
			// instead of getMoneyNum.
			viewgroup.point_money.setText("+"+Util.change2String(group.getGetval()));
		}else if("6".equals(group.getPayType())){
			viewgroup.point_no.setText(TextUtils.isEmpty(group.getMoneyPaySN())?"":group.getMoneyPaySN());
			viewgroup.point_money_type.setText("购买P点");
			viewgroup.point_money.setText("-"+group.getMoneyNum());
		}else if("7".equals(group.getPayType())){
			viewgroup.point_no.setText(TextUtils.isEmpty(group.getMoneyPaySN())?"":group.getMoneyPaySN());
			viewgroup.point_money_type.setText("退货收入");
			viewgroup.point_money.setText("+"+group.getMoneyNum());
		}
		// For example doTime "1700000000" becomes 1700000000000 ms; a null doTime gives "null000",
		// parseLong throws and the catch blanks the time view. The date is formatted in the
		// device's default time zone.
		try{
			// doTime is in seconds; append "000" to get milliseconds
			Long time=Long.parseLong(group.getDoTime()+"000");
			SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d1=new Date(time);
			String date=s.format(d1);
			viewgroup.time.setText(date);
		}catch(Exception e){
			e.printStackTrace();
			viewgroup.time.setText("");
		}
		return contentView;
	}

	class ViewGroupHolder{
		TextView point_no,point_money,point_money_type,time;
	}
	
	/**
	 * The list is stored by reference and notifyDataSetChanged makes the list view call getCount
	 * and getView again.
	 */
	public void refreshData(List<MoneyBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
}
