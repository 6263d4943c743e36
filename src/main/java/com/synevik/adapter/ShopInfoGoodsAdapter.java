/*
 * Binds goods on the shop information screen with name, PV bonus, prices, sold count, thumbnail
 * and a buy button. Prices pass through Util.change2String before display. The buy button adds the
 * good to the cart through the hosting ShopInfoActivity, so the context given to the constructor
 * must be that activity. refreshData replaces the list and notifies the list view.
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
import android.widget.Toast;

import com.synevik.R;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.bean.ShopgoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.util.List;

/**
 * 商家信息中的商品的Adapter
 */
public class ShopInfoGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<ShopgoodBean> lists;
	public ShopInfoGoodsAdapter(Context context,List<ShopgoodBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		return lists==null?0:lists.size();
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
		ViewHolder viewHolder;
		if(containerView==null){
			viewHolder=new ViewHolder();
			containerView=LayoutInflater.from(context).inflate(R.layout.shop_info_goos_item, null);
			viewHolder.name=containerView.findViewById(R.id.shop_goods_name);
			viewHolder.price=containerView.findViewById(R.id.shop_goods_unit_price);
			viewHolder.oldprice=containerView.findViewById(R.id.shop_goods_price);
			viewHolder.num=containerView.findViewById(R.id.shop_goods_sale);
			viewHolder.shopImg=containerView.findViewById(R.id.shop_img_icon);
			viewHolder.buyBtn=containerView.findViewById(R.id.shop_goods_buy_txt);
			viewHolder.pvNum=containerView.findViewById(R.id.shop_goods_pv_count);
			containerView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)containerView.getTag();
		}
		final ShopgoodBean item=lists.get(position);
		viewHolder.name.setText(item.getGoodsName());
		// The PV string is shown as returned, so "3" gives "赠PV:3个".
		viewHolder.pvNum.setText("赠PV:"+item.getPv()+"个");
		viewHolder.price.setText("商城价:¥"+Util.change2String(item.getShopPrice()));
		viewHolder.oldprice.setText("市场价:¥"+Util.change2String(item.getMarketPrice()));
		// A sold count of "0" or the literal "null" leaves the label blank; any other value is
		// prefixed with "已售".
		viewHolder.num.setText("0".equals(item.getSaleCount())||"null".equals(item.getSaleCount())?"":("已售"+item.getSaleCount()));
		// The thumbnail is requested on every bind, whatever the path holds.
		ImageDisplay.display(viewHolder.shopImg, "http://www.shop.example/"+item.getGoodsAppThum(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		/**购买点击事件*/
		viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a goods status of exactly "1" can be bought. Empty, null or any other
				// status shows a toast. Status "1" casts the context to ShopInfoActivity and calls
				// AddToCart with the good's id.
				if(TextUtils.isEmpty(item.getGoodsStatus()) || !"1".equals(item.getGoodsStatus())){
					Toast.makeText(context, "展示商品不可购买", Toast.LENGTH_SHORT).show();
				}else{
					// 调添加到购物车方法
					((ShopInfoActivity)context).AddToCart(item.getGoodsId());
				}
			}
		});
		return containerView;
	}
	/**
	 * Stores the given list reference and triggers a rebind of visible rows.
	 */
	public void refreshData(List<ShopgoodBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
	class ViewHolder{
		TextView name;
		TextView price;
		TextView oldprice;
		TextView num;
		ImageView shopImg;
		TextView buyBtn;
		TextView pvNum;
	}
	
}
