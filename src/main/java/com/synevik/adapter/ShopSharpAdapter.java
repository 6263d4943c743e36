/*
 * Binds the recommended goods shown in the shop centre. Each OnlineGoodBean row shows name, shop
 * price, a struck-through market price, PV and image. Views are looked up once per inflated row
 * and cached in a ViewGroupHolder, and each bind rewrites every field. refreshData swaps the list
 * and notifies.
 */
package com.synevik.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

/**
 * 商户中心精彩推荐的adapter
 */
public class ShopSharpAdapter extends BaseAdapter {
	private Context context;
	private List<OnlineGoodBean> lists;
	public ShopSharpAdapter(Context context,List<OnlineGoodBean> lists){
		this.context=context;
		this.lists=lists;
	} 
	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 instead of a bean.
		return lists==null?0:lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final OnlineGoodBean group=lists.get(position);
		ViewGroupHolder viewgroup;
		if(contentView==null){
			viewgroup=new ViewGroupHolder();
			contentView=LayoutInflater.from(context).inflate(R.layout.shop_sharp_item_layout, null);
			viewgroup.sharp_goods_name=contentView.findViewById(R.id.shop_zhengdian_good_name);
			viewgroup.sharp_goods_price=contentView.findViewById(R.id.shop_zhengdian_good_price);
			viewgroup.sharp_goods_market_price=contentView.findViewById(R.id.shop_zhengdian_good_market_price);
			viewgroup.sharp_goods_pv=contentView.findViewById(R.id.shop_zhengdian_good_pv);
			viewgroup.sharp_goods_img=contentView.findViewById(R.id.shop_zhengdian_good_img);
			contentView.setTag(viewgroup);
		}
		else{
			viewgroup=(ViewGroupHolder)contentView.getTag();
		}
		// setFlags on the next line replaces the paint's whole flag set with anti-aliasing plus
		// strike-through, so the market price is always drawn crossed out. Applying it on every
		// bind keeps reused rows the same.
		viewgroup.sharp_goods_market_price.getPaint().setAntiAlias(true);
		viewgroup.sharp_goods_market_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		viewgroup.sharp_goods_name.setText(group.getGoodsName());
		// Prices and PV are concatenated unformatted, so "99" becomes "￥99" and a null becomes
		// "￥null".
		viewgroup.sharp_goods_price.setText("￥"+group.getShopPrice());
		viewgroup.sharp_goods_market_price.setText("￥"+group.getMarketPrice());
		viewgroup.sharp_goods_pv.setText("PV:"+group.getPv());
		// online_fail is passed as the drawable argument for this image, where the other adapters
		// pass shop_icon.
		ImageDisplay.display(viewgroup.sharp_goods_img, "http://www.shop.example/"+group.getGoodsImg(), ProjectApplication.CACHE_DIR, R.drawable.online_fail);
		return contentView;
	}
	public void refreshData(List<OnlineGoodBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
	class ViewGroupHolder{
		TextView sharp_goods_name;//商品名称
		TextView sharp_goods_price;//商品价格
		TextView sharp_goods_market_price;//商品市场价格
		TextView sharp_goods_pv;//商品pv
		ImageView sharp_goods_img;//商品图片
	}
}
