/*
 * Shows one of two transaction histories in the same row layout, chosen by type. Type 0 lists
 * balance records built from doTime, payType, status and moneyNumOut. Type 1 lists PV trades built
 * from entrustTime, type and ppointnum. Each row gets a formatted time, a label and a signed
 * amount string. refreshData replaces the list and the mode together, so one adapter can switch
 * between histories.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.PointBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointAdapter extends BaseAdapter {
	private List<PointBean> lists;
	private Context context;
	/**
	 * 0 selects the balance history and 1 the PV history; for any other value getView leaves the
	 * row's text unchanged.
	 */
	private int type=0;
	
	public PointAdapter(Context context,
			List<PointBean> lists,int type) {
		this.context = context;
		this.lists = lists;
		this.type=type;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns a boxed 0; otherwise it returns the bean at the position.
		return lists == null ? 0 : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewGroupHolder holder = null;
		PointBean tempBean = lists.get(position);
		
		if (convertView == null) {
			holder = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.point_list_item_layout, null);
			// Lookups happen only at inflate; recycled rows reuse these references through the
			// tag.
			holder.pv_des_tv = convertView.findViewById(R.id.pv_item_content_tv);
			holder.pv_time_tv=convertView.findViewById(R.id.pv_item_time_tv);
			holder.pv_detail_tv=convertView.findViewById(R.id.pv_item_trade_detail);
			convertView.setTag(holder);
		}else{
			holder=(ViewGroupHolder)convertView.getTag();
		}
		
		if(type==0){//余额
			try {
				// the timestamp is in seconds; append "000" to get milliseconds
				Long lns = Long
						.parseLong(tempBean.getDoTime()
								+ "000");
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = new Date(lns);
				String time=dateformat.format(date);
				holder.pv_time_tv.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
				// A missing or non-numeric time clears the field, so a recycled row does not show
				// another record's time.
				holder.pv_time_tv.setText("");
			}
			
			// Pay types 6, 3 and 4 and type 8 are credits shown with "+". Type 5 is a withdrawal
			// shown with "-", and its label follows status 0, 1 or 2. Other pay types clear both
			// views.
			if("6".equals(tempBean.getPayType())||"3".equals(tempBean.getPayType())||"4".equals(tempBean.getPayType())){
				holder.pv_des_tv.setText("充值");
				// The sign is joined to the raw string, so "50.00" shows as "+50.00".
				holder.pv_detail_tv.setText("+"+tempBean.getMoneyNumOut());
			}else if("5".equals(tempBean.getPayType())){
				if("0".equals(tempBean.getStatus())){
					holder.pv_des_tv.setText("提现审核中");
				}else if("1".equals(tempBean.getStatus())){
					holder.pv_des_tv.setText("提现");
				}else if("2".equals(tempBean.getStatus())){
					holder.pv_des_tv.setText("提现未通过");
				}else{
					holder.pv_des_tv.setText("");
				}
				// Withdrawals show "-" whatever their status, so "20" becomes "-20".
				holder.pv_detail_tv.setText("-"+tempBean.getMoneyNumOut());
			}else if("8".equals(tempBean.getPayType())){
				holder.pv_des_tv.setText("退货收入");
				holder.pv_detail_tv.setText("+"+tempBean.getMoneyNumOut());
			}else{
				// Clearing both views keeps a recycled row from showing the previous record's
				// label and amount.
				holder.pv_des_tv.setText("");
				holder.pv_detail_tv.setText("");
			}
		}else if(type==1){
			// Same seconds-to-milliseconds step as the balance branch, using the entrust time:
			// "1600000000" becomes 1600000000000 ms.
			try {
				Long times = Long
						.parseLong(tempBean.getEntrustTime()
								+ "000");
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = new Date(times);
				String time=dateformat.format(date);
				holder.pv_time_tv.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
				holder.pv_time_tv.setText("");
			}
			
			// Type "2" shows the PV amount with "+" and type "1" with "-". Other values clear
			// both views.
			if("2".equals(tempBean.getType())){
				holder.pv_des_tv.setText("卖出PV");
				// The sign is prefixed to the raw count, so a ppointnum of "5" shows "+5" here and
				// "-5" for type "1".
				holder.pv_detail_tv.setText("+"+tempBean.getPpointnum());
			}else if("1".equals(tempBean.getType())){
				holder.pv_des_tv.setText("购买PV");
				holder.pv_detail_tv.setText("-"+tempBean.getPpointnum());
			}else{
				holder.pv_des_tv.setText("");
				holder.pv_detail_tv.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Type and list change together, then every visible row rebinds under the new mode.
	 */
	public void refreshData(List<PointBean> lists,int type) {
		this.lists = lists;
		this.type=type;
		notifyDataSetChanged();
	}

	class ViewGroupHolder {
		TextView pv_des_tv,pv_time_tv,pv_detail_tv;
	}

}
