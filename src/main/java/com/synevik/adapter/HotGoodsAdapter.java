/*
 * Binds goods to cells showing an image, name, price and pv text, and sizes each image from the
 * screen width. On every bind it reads the display metrics through the WindowManager and sets the
 * image height to half the screen width, leaving the width to the layout.
 */
package com.synevik.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

public class HotGoodsAdapter extends BaseAdapter{
	private Context context;
	
	private List<OnlineGoodBean> lists;

	public HotGoodsAdapter(Context context,List<OnlineGoodBean> lists){
		this.context=context;
		this.lists=lists;
	}
	

	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike several sibling adapters, this returns the bean itself, or the boxed int 0 when
		// the list is null.
		return lists==null?0:lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup group) {
		ViewGroupHolder viewgroup;
		if(contentView==null){
			viewgroup=new ViewGroupHolder();
			contentView=LayoutInflater.from(context).inflate(R.layout.shop_frame_hot_item_layout, null);
			viewgroup.hot_goods_img=contentView.findViewById(R.id.shop_hot_goods_img);
			viewgroup.hot_goods_name=contentView.findViewById(R.id.shop_hot_goods_name);
			viewgroup.hot_goods_price=contentView.findViewById(R.id.shop_hot_goods_price);
			viewgroup.hot_goods_pv=contentView.findViewById(R.id.shop_hot_goods_pv);
			viewgroup.hot_goods_buy=contentView.findViewById(R.id.shop_hot_goods_buy_btn);
			contentView.setTag(viewgroup);
		}else{
			viewgroup=(ViewGroupHolder)contentView.getTag();
		}
		
		OnlineGoodBean shop=lists.get(position);
		viewgroup.hot_goods_name.setText(shop.getGoodsName());
		// Price and pv strings are shown as received, with no number formatting.
		viewgroup.hot_goods_price.setText(shop.getShopPrice());
		viewgroup.hot_goods_pv.setText(shop.getPv());
		ImageDisplay.display(viewgroup.hot_goods_img, "http://www.mall.example/"+shop.getGoodsImg(), ProjectApplication.CACHE_DIR, R.drawable.online_fail);
		DisplayMetrics dm = new DisplayMetrics(); 
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        wm.getDefaultDisplay().getMetrics(dm);  
        
        // The cast needs the image to carry RelativeLayout parameters; a different parent layout
        // makes it throw.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) viewgroup.hot_goods_img  
                .getLayoutParams();  
        // For example, a 1080-pixel-wide screen gives a 540-pixel-tall image.
        bannerParams.height = dm.widthPixels / 2; 
        viewgroup.hot_goods_img.setLayoutParams(bannerParams);
		return contentView;
	}
	
	class ViewGroupHolder{
		ImageView hot_goods_img;
		TextView hot_goods_name;
		TextView hot_goods_price;
		TextView hot_goods_pv;
		TextView hot_goods_buy;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<OnlineGoodBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
