/*
 * Binds shops to list rows showing logo, name, category, area name, distance from the device and a
 * score. Util.getDistance measures between the application's stored coordinates and the shop's
 * latitude and longitude strings. The result is then shown in metres, in kilometres or as a capped
 * ">30KM" label. A parse failure shows "未知" for the distance and a zeroed score, so the row still
 * renders.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.ShopBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.text.DecimalFormat;
import java.util.List;

public class HomeShopAdapter extends BaseAdapter{
	private Context context;
	
	private List<ShopBean> lists;

	public HomeShopAdapter(Context context,List<ShopBean> lists){
		this.context=context;
		this.lists=lists;
	}
	

	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed int 0 rather than a shop.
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
			contentView=LayoutInflater.from(context).inflate(R.layout.home_shop_list_item_layout, null);
			viewgroup.parent_shop_score_rb=contentView.findViewById(R.id.home_shop_list_rat_score);
			viewgroup.parent_shop_img=contentView.findViewById(R.id.home_shop_list_img);
			viewgroup.parent_shop_name_tv=contentView.findViewById(R.id.home_shop_list_name);
			viewgroup.parent_shop_score_tv=contentView.findViewById(R.id.home_shop_list_score);
			viewgroup.parent_shop_type_tv=contentView.findViewById(R.id.home_shop_list_type);
			viewgroup.parent_shop_distance_tv=contentView.findViewById(R.id.home_shop_list_distance);
			viewgroup.shop_zone=contentView.findViewById(R.id.home_shop_list_zone);
			contentView.setTag(viewgroup);
		}else{
			viewgroup=(ViewGroupHolder)contentView.getTag();
		}
		
		ShopBean shop=lists.get(position);
		viewgroup.parent_shop_name_tv.setText(shop.getShopname());
		ImageDisplay.display(viewgroup.parent_shop_img, "http://www.mall.example/"+shop.getShoplogo(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		viewgroup.parent_shop_type_tv.setText(shop.getCatName());
		viewgroup.shop_zone.setText(shop.getShopCircleName());
		try {
			// A missing or non-numeric shop coordinate throws NumberFormatException, and the catch
			// turns it into "未知".
			double dis=Util.getDistance(ProjectApplication.mlatitude, ProjectApplication.mlontitude, Double.parseDouble(shop.getLatitude()), Double.parseDouble(shop.getLongitude()));
			DecimalFormat df = new DecimalFormat("##0.0"); 
			// dis is treated as metres: 31500 gives ">30KM", and 2345 gives "2.3KM" through the
			// one-decimal format.
			if(dis/1000>30){
				viewgroup.parent_shop_distance_tv.setText(">30KM");
			}else if(dis/1000==0){
				viewgroup.parent_shop_distance_tv.setText((dis%1000)+"M");
			}else{
				viewgroup.parent_shop_distance_tv.setText(df.format(dis/1000)+"KM");
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewgroup.parent_shop_distance_tv.setText("未知");
		}
		
		try {
			// A non-numeric point clears both the rating bar and the text.
			viewgroup.parent_shop_score_rb.setRating(Float.parseFloat(shop.getPoint()));
			// The score text is the raw string from the bean, for example "4.5", without
			// formatting.
			viewgroup.parent_shop_score_tv.setText(shop.getPoint());
		} catch (Exception e) {
			e.printStackTrace();
			viewgroup.parent_shop_score_rb.setRating(0);
			viewgroup.parent_shop_score_tv.setText("");
		}
		
		return contentView;
	}
	
	class ViewGroupHolder{
		ImageView parent_shop_img;
		TextView parent_shop_name_tv;
		RatingBar parent_shop_score_rb;
		TextView parent_shop_score_tv;
		TextView parent_shop_type_tv;
		TextView parent_shop_distance_tv;
		TextView shop_zone;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<ShopBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
