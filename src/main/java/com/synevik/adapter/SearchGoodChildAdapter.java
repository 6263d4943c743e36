/*
 * Binds one shop's goods inside a search-result row, showing price, market price, name and sold
 * count. The parent SearchGoodAdapter creates one instance per inflated row. It swaps the list
 * through refreshData as rows are reused or expanded. Tapping a good opens GoodInfoActivity with
 * the good's id under the "goodid" key.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.GoodInfoActivity;
import com.synevik.bean.ShopgoodBean;

import java.util.List;

/**
 * 搜索好商中子目录商品的adapter
 */
public class SearchGoodChildAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context context;
	private List<ShopgoodBean> lists;
	public SearchGoodChildAdapter(Context context,List<ShopgoodBean> goodInfo){
		// The inflater is fetched once from the context's system service and reused by every
		// getView.
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		lists=goodInfo;
	}
	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// A missing list yields null rather than a bean.
		return lists==null?null:lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopgoodBean chirld=lists.get(position);
		ViewChirldHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewChirldHolder();
			convertView=inflater.inflate(R.layout.search_good_chirld_layout, null);
			viewHolder.child_price_tv=convertView.findViewById(R.id.search_good_good_price);
			viewHolder.child_marker_price_tv=convertView.findViewById(R.id.search_good_good_market_price);
			viewHolder.child_name_tv=convertView.findViewById(R.id.search_good_good_name);
			viewHolder.child_sale_count_tv=convertView.findViewById(R.id.search_good_good_sale);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewChirldHolder)convertView.getTag();
		}
		
		// Values are concatenated exactly as the bean returns them. For example, a shop price of
		// "59" shows "¥59", and a null getter value shows as the text "null".
		viewHolder.child_price_tv.setText("¥"+chirld.getShopPrice());
		viewHolder.child_marker_price_tv.setText("市场价：¥"+chirld.getMarketPrice());
		viewHolder.child_name_tv.setText(chirld.getGoodsName());
		viewHolder.child_sale_count_tv.setText("已售："+chirld.getSaleCount());
		// The listener is set on every bind, so a recycled row opens the good it currently shows,
		// captured through the final chirld.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodInfoActivity.class);
				intent.putExtra("goodid", chirld.getGoodsId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * The parent passes either a two-item subList view or the shop's full goods list.
	 */
	public void refreshData(List<ShopgoodBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
	class ViewChirldHolder{
		View child_fenge;//分隔符
		TextView child_price_tv;//商品价格
		TextView child_marker_price_tv;//市场价
		TextView child_name_tv;//商品名称
		TextView child_sale_count_tv;//已售数量
	}
}
