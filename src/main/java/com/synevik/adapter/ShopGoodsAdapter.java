/*
 * Binds a shop's goods for the shop centre, showing name, shop price, market price, short
 * description, sold count, thumbnail and a PV bonus. Each row's views are cached in a ViewHolder
 * on first inflation. Every bind then rewrites text and visibility from the ShopgoodBean at that
 * position. refreshData swaps the backing list and notifies the list view.
 */
package com.synevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.ShopgoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

/**
 * 商户中心的商品信息
 */
public class ShopGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<ShopgoodBean> lists;
	public ShopGoodsAdapter(Context context,List<ShopgoodBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View containerView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(containerView==null){
			viewHolder=new ViewHolder();
			containerView=LayoutInflater.from(context).inflate(R.layout.shop_good_list_item, null);
			viewHolder.name=containerView.findViewById(R.id.shop_goods_name);
			viewHolder.price=containerView.findViewById(R.id.shop_goods_price);
			viewHolder.shorDes=containerView.findViewById(R.id.shop_goods_short_des);
			viewHolder.oldprice=containerView.findViewById(R.id.shop_goods_old_price);
			viewHolder.num=containerView.findViewById(R.id.shop_goods_sale_count);
			viewHolder.pv=containerView.findViewById(R.id.shop_goods_pv);
			viewHolder.goodImg=containerView.findViewById(R.id.shop_good_img_icon);
			containerView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)containerView.getTag();
		}
		ShopgoodBean item=lists.get(position);
		viewHolder.name.setText(item.getGoodsName());
		viewHolder.price.setText("商城价：¥"+item.getShopPrice());
		viewHolder.shorDes.setText(item.getShort_description());
		viewHolder.oldprice.setText("市场价：¥"+item.getMarketPrice());
		// A sold count of "0" or the literal string "null" leaves the label blank; "15" shows
		// "已售15".
		viewHolder.num.setText("0".equals(item.getSaleCount())||"null".equals(item.getSaleCount())?"":("已售"+item.getSaleCount()));
		// The thumbnail is loaded only when its path is non-empty; otherwise the ImageView is not
		// touched on this bind.
		if(!TextUtils.isEmpty(item.getGoodsAppThum())){
			ImageDisplay.display(viewHolder.goodImg, "http://www.shop.example/"+item.getGoodsAppThum(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		}
		try{
			// Only a PV that parses to a positive number is shown, so "2.5" gives "赠2.5个pv". The
			// values "0", a negative number, null or non-numeric text all hide the label, the last
			// two through the catch.
			Float pvFloat=Float.parseFloat(item.getPv());
			if(pvFloat>0){
				viewHolder.pv.setText("赠"+pvFloat+"个pv");
				viewHolder.pv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.pv.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
			viewHolder.pv.setVisibility(View.GONE);
		}
		return containerView;
	}
	public void refreshData(List<ShopgoodBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
	class ViewHolder{
		TextView name;
		TextView price;
		TextView shorDes;
		TextView oldprice;
		TextView num;
		TextView pv;
		ImageView goodImg;
	}
	
}
