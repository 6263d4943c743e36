/*
 * Binds messages to rows showing a title and the message's add time formatted as "yyyy-MM-dd
 * HH:mm". The time is stored in seconds and converted to milliseconds before formatting. A value
 * that does not parse blanks the time text.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter{
	private Context context;
	
	private List<MessageBean> lists;

	public MessageAdapter(Context context,List<MessageBean> lists){
		this.context=context;
		this.lists=lists;
	}
	

	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MessageBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
			holder.title=view.findViewById(R.id.message_list_item_title);
			holder.des=view.findViewById(R.id.message_list_item_content);
			holder.shopImg=view.findViewById(R.id.message_list_item_img);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		final MessageBean bean=lists.get(position);
		holder.title.setText(bean.getNewsTitle());
		try {
			// The "000" suffix turns seconds into milliseconds, so "1500" becomes 1500000. A null
			// date becomes "null000", which throws and reaches the catch.
			Long time=Long.parseLong(bean.getAddDate()+"000");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			java.util.Date d1 = new Date(time);
			String t = sdf.format(d1);
			holder.des.setText(t);
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared on failure so a recycled row does not show the previous message's time.
			holder.des.setText("");
		}
		return view;
	}

	class ViewHolder{
		TextView title;
		TextView des;
		ImageView shopImg;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<MessageBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
