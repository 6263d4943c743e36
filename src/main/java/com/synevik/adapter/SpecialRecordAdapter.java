/*
 * Binds a list of special records, showing each record's user name, a count value and the
 * submission time. The submit date is read as seconds since the epoch and formatted as "yyyy-MM-dd
 * HH:mm:ss" in the default time zone. A value that cannot be parsed leaves the time blank.
 * refreshData replaces the list and notifies.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.SpecialRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 特以纪录Adapter
 */
public class SpecialRecordAdapter extends BaseAdapter {
	private Context context;
	private List<SpecialRecordBean> lists;
	public SpecialRecordAdapter(Context context,List<SpecialRecordBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields the boxed Integer 0 instead of a record.
		return lists==null?0:lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final SpecialRecordBean group=lists.get(position);
		ViewGroupHolder viewgroup;
		if(contentView==null){
			viewgroup=new ViewGroupHolder();
			contentView=LayoutInflater.from(context).inflate(R.layout.special_record_list_item_layout, null);
			viewgroup.time=contentView.findViewById(R.id.special_item_time);
			viewgroup.name=contentView.findViewById(R.id.special_item_name);
			viewgroup.num=contentView.findViewById(R.id.special_item_no);
			contentView.setTag(viewgroup);
		}
		else{
			viewgroup=(ViewGroupHolder)contentView.getTag();
		}
		viewgroup.name.setText(group.getUserName());
		viewgroup.num.setText(group.getTimes());
		try{
			// Appending "000" turns seconds into milliseconds, so "1500" becomes 1500000. A null
			// submit date becomes "null000", fails to parse and lands in the catch.
			Long time=Long.parseLong(new StringBuilder(String.valueOf(group.getSubmitDate())).append("000").toString());
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1=new Date(time);
			String date=format.format(d1);
			viewgroup.time.setText(date);
		}catch(Exception e){
			e.printStackTrace();
			viewgroup.time.setText("");
		}
		
		return contentView;
	}
	/**
	 * Keeps the given list reference and asks the list view to rebind.
	 */
	public void refreshData(List<SpecialRecordBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
	class ViewGroupHolder{
		TextView time;//时间
		TextView name;//用户名
		TextView num;//第几次
	}
}
