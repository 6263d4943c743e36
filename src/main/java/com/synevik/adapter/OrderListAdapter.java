/*
 * Renders each OrderBean as one of two layouts held in the same row. Orders whose source is "3" or
 * "4" use a compact layout with shop, total and a payment or submit time. All other orders use a
 * fuller layout with a nested goods list, totals and an optional original order number. One status
 * chain then sets the state label and the action buttons on both layouts from the order status
 * string. Buttons open PayOrderActivity or call confirmOrder on the hosting OrderListsActivity, so
 * confirmation needs that activity as the Context.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.OnlineOrderInfoActivity;
import com.synevik.activity.OrderInfoActivity;
import com.synevik.activity.OrderListsActivity;
import com.synevik.activity.PayOrderActivity;
import com.synevik.bean.OrderBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;
import com.synevik.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderBean> lists;

	public OrderListAdapter(Context context, List<OrderBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which indexes lists directly, is not
		// reached for it.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View containerView, ViewGroup parent) {
		// The item is read before any view setup because every listener below captures it as a
		// final local.
		final OrderBean item = lists.get(position);
		final ViewHolder holder;
		// The holder caches views from both layouts at once, so switching a recycled row between
		// online and compact display needs only visibility changes.
		if (containerView == null) {
			holder = new ViewHolder();
			containerView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item, null);
			holder.shopNameTxt = (TextView) containerView
					.findViewById(R.id.order_shop_name);
			holder.shopIcon = containerView.findViewById(R.id.shop_img_icon);
			holder.goodsListView = containerView.findViewById(R.id.online_order_list_goods_listview);
			holder.payTxt = containerView.findViewById(R.id.order_goods_item_btn);
			holder.orderTotalGoodTxt = (TextView) containerView
					.findViewById(R.id.order_item_goods_total_count);
			holder.orderTotalPrice = containerView.findViewById(R.id.order_item_total_price);
			holder.orderStateTxt = containerView.findViewById(R.id.order_state_txt);
			holder.oldNOTxt = containerView.findViewById(R.id.order_goods_item_old_num);
			
			// Views with the "1" suffix belong to the compact layout used for source "3" and "4"
			// orders.
			holder.shopNameTxt2 = (TextView) containerView
					.findViewById(R.id.order_shop_name1);
			holder.shopIcon2 = containerView.findViewById(R.id.shop_img_icon1);
			holder.orderTotalPrice2 = containerView.findViewById(R.id.order_goods_all_money1);
			holder.payTimeTxt=containerView.findViewById(R.id.order_goods_time);
			holder.orderStateTxt2 = containerView.findViewById(R.id.order_state_txt1);
			holder.payTxt2 = containerView.findViewById(R.id.order_goods_item_btn1);
			
			holder.onlineOrderLayout = containerView.findViewById(R.id.shop_list_layout1);
			holder.offlineOrderLayout = containerView.findViewById(R.id.shop_list_layout2);
			
			containerView.setTag(holder);
		} else {
			holder = (ViewHolder) containerView.getTag();
		}
		// Taps on nested goods rows open the order's detail screen. Order type "3" goes to
		// OrderInfoActivity and any other type to OnlineOrderInfoActivity. Both receive the order
		// id as "orderID" and the status as "state".
		holder.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
					long itemId) {
				if ("3".equals(item.getOrdertype())) {//线下订单
					// Source "3" or "4" orders ignore goods taps in either branch.
					if("3".equals(item.getOrderSource())||"4".equals(item.getOrderSource())){
						return;
					}
					
					Intent intent = new Intent(context, OrderInfoActivity.class);
					intent.putExtra("orderID", item.getOrderId());
					intent.putExtra("state", item.getOrderStatus());
					context.startActivity(intent);
				} else {
					if("3".equals(item.getOrderSource())||"4".equals(item.getOrderSource())){
						return;
					}
					Intent intent = new Intent(context,OnlineOrderInfoActivity.class);
					intent.putExtra("orderID", item.getOrderId());
					intent.putExtra("state", item.getOrderStatus());
					context.startActivity(intent);
				}
			}
		});
		// Picks the layout by order source. The other layout is set to GONE so that a recycled row
		// never shows both.
		if("3".equals(item.getOrderSource())||"4".equals(item.getOrderSource())){
			holder.onlineOrderLayout.setVisibility(View.GONE);
			holder.offlineOrderLayout.setVisibility(View.VISIBLE);
			
			holder.shopNameTxt2.setText(item.getShopname());
			// The compact total has only a yen prefix and no postage breakdown.
			holder.orderTotalPrice2.setText("￥"+Util.change2String(item.getOrderTotalPrice()));
			
			ImageDisplay.display(holder.shopIcon2, "http://www.shop.example/"
					+ item.getShoplogo(), ProjectApplication.CACHE_DIR,
					R.drawable.order_item_type_icon);
			// The payment date is used first, then the submit date. Empty or literal "null" values
			// fall through, and if both fall through the time text is not set in this call.
			if (TextUtils.isEmpty(item.getPamentDate())
					|| "null".equals(item.getPamentDate())){
				if (TextUtils.isEmpty(item.getSubmitDate())
						|| "null".equals(item.getSubmitDate())){
					
				}else{
					// Dates arrive as seconds, so appending "000" turns them into milliseconds.
					// Example: "1700000000" becomes 1700000000000 ms, formatted in the device's
					// default time zone.
					Long time=Long.parseLong(item.getSubmitDate()+"000");
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
			        Date curDate = new Date(time);
			        String   date = formatter.format(curDate);  
					holder.payTimeTxt.setText("提交时间："+date);
				}
			}else{
				Long time=Long.parseLong(item.getPamentDate()+"000");
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
		        Date curDate = new Date(time);
		        String   date = formatter.format(curDate);  
				holder.payTimeTxt.setText("付款时间："+date);
			}
		}else{
			holder.onlineOrderLayout.setVisibility(View.VISIBLE);
			holder.offlineOrderLayout.setVisibility(View.GONE);
			
			holder.shopNameTxt.setText(item.getShopname());
			ImageDisplay.display(holder.shopIcon, "http://www.shop.example/"
					+ item.getShoplogo(), ProjectApplication.CACHE_DIR,
					R.drawable.order_item_type_icon);
			holder.orderTotalGoodTxt.setText("共" + item.getOrderTotalNum()
					+ "件商品");
			// A postage amount is appended in parentheses only when present. Otherwise just the
			// total is shown.
			if(!TextUtils.isEmpty(item.getOrderPostPrice())&&!"null".equals(item.getOrderPostPrice())){
				holder.orderTotalPrice.setText("合计：￥"
						+ Util.change2String(item.getOrderTotalPrice())+"(含运费￥"+Util.change2String(item.getOrderPostPrice())+")");
			}else{
				holder.orderTotalPrice.setText("合计：￥"
						+ Util.change2String(item.getOrderTotalPrice()));
			}
			
			// The original order number shows only when sourceOrderSN is present. Otherwise the
			// text is cleared and the view hidden, so a recycled row does not keep the old number.
			if(!TextUtils.isEmpty(item.getSourceOrderSN())&&!"null".equals(item.getSourceOrderSN())){
				holder.oldNOTxt.setText("原订单号:"+item.getSourceOrderSN());
				holder.oldNOTxt.setVisibility(View.VISIBLE);
			}else{
				holder.oldNOTxt.setText("");
				holder.oldNOTxt.setVisibility(View.GONE);
			}
			
			// A new nested adapter is built on every bind from the item's goods with the fixed
			// state "-1", replacing the one from the row's previous order.
			holder.adapter = new OnlineOrderGoodsAdapter(context, item.getGoods(),"-1");
			holder.goodsListView.setAdapter(holder.adapter);
		}
		// The compact pay button always opens payment with the order id and total. The status
		// chain makes it visible only for status "0".
		holder.payTxt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PayOrderActivity.class);
				intent.putExtra("orderID", item.getOrderId());
				intent.putExtra("totalMoney", item.getOrderTotalPrice());
				context.startActivity(intent);
			}
		});
		// The action depends on the button's label at click time, which the status chain below
		// sets. "付款" opens PayOrderActivity, "确认收货" calls confirmOrder on the hosting
		// OrderListsActivity, and any other label does nothing.
		holder.payTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if("付款".equals(holder.payTxt.getText().toString())){
					Intent intent = new Intent(context,
							PayOrderActivity.class);
					intent.putExtra("orderID", item.getOrderId());
					intent.putExtra("totalMoney", item.getOrderTotalPrice());
					context.startActivity(intent);
				 }
				 else if("确认收货".equals(holder.payTxt.getText().toString())){
						((OrderListsActivity)context).confirmOrder(item.getOrderId());
				 }
			}
		});
		// Status "0" shows payment on both layouts. Status "2" shows only the confirm-receipt
		// button on the online layout. Statuses "1" and "3" to "15" each set their own label on
		// both layouts and hide both buttons.
		if("0".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("未付款");
			holder.payTxt.setText("付款");
			holder.payTxt.setVisibility(View.VISIBLE);
			
			holder.orderStateTxt2.setText("未付款");
			holder.payTxt2.setVisibility(View.VISIBLE);
		}else if("1".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("已付款");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("已付款");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("2".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("已发货");
			holder.payTxt.setText("确认收货");
			holder.payTxt.setVisibility(View.VISIBLE);
			
			holder.orderStateTxt2.setText("已发货");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("3".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("待评价");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("待评价");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("4".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("申请退货中");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("申请退货中");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("5".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("申请退款中");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("申请退款中");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("6".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("同意退货");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("同意退货");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("7".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("不同意退货");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("不同意退货");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("8".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("完成退货");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("完成退货");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("9".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("完成交易");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("完成交易");
			holder.payTxt2.setVisibility(View.GONE);
		}else if("10".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("退款结束");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("退款结束");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("11".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("拒绝退款");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("拒绝退款");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("12".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("已评价");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("已评价");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("13".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("已退货");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("已退货");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("14".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("退货已发出");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("退货已发出");
			holder.payTxt2.setVisibility(View.GONE);
		}
		else if("15".equals(item.getOrderStatus())){
			holder.orderStateTxt.setText("已取消");
			holder.payTxt.setVisibility(View.GONE);
			
			holder.orderStateTxt2.setText("已取消");
			holder.payTxt2.setVisibility(View.GONE);
		}
		 else{
			// Any other status, including null, hides both buttons and blanks the online label.
			holder.payTxt.setVisibility(View.GONE);
			holder.orderStateTxt.setText("");
			
			holder.payTxt2.setVisibility(View.GONE);
		}
		return containerView;
	}

	/**
	 * The first group serves the online layout and the second the compact layout. adapter keeps
	 * the nested goods adapter built during binding.
	 */
	class ViewHolder {
		TextView shopNameTxt;
		ImageView shopIcon;
		MyListView goodsListView;
		TextView orderStateTxt;
		TextView orderTotalGoodTxt;
		TextView orderTotalPrice;
		TextView payTxt;
		TextView oldNOTxt;
		LinearLayout onlineOrderLayout;
		
		
		TextView shopNameTxt2;
		ImageView shopIcon2;
		TextView orderStateTxt2;
		TextView orderTotalPrice2;
		TextView payTxt2;
		TextView payTimeTxt;
		LinearLayout offlineOrderLayout;
		
		
		OnlineOrderGoodsAdapter adapter;
	}

	/**
	 * Replaces the whole list and rebinds the visible rows, which rebuilds nested adapters and
	 * listeners.
	 */
	public void refreshData(List<OrderBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
}
