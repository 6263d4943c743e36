/*
 * Shows nearby shops from a list of ShopBean as rows of near_good_item_layout: name, star rating,
 * logo, review count, category, area name and a distance. Row views are reused through a
 * ViewGroupHolder in the view tag, and refreshData replaces the list and triggers a rebind. The
 * distance is measured from the shared static fields ProjectApplication.mlatitude and mlontitude
 * to the shop's own coordinates.
 */
package com.synevik.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class NearGoodAdapter extends BaseAdapter{
	private Context context;
	private List<ShopBean> lists;
	public NearGoodAdapter(Context context,List<ShopBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never reads a null list.
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists==null?0:lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ShopBean group=lists.get(position);
		ViewGroupHolder viewgroup;
		if(contentView==null){
			 viewgroup=new ViewGroupHolder();
			 contentView=LayoutInflater.from(context).inflate(R.layout.near_good_item_layout, null);
			 viewgroup.parent_shop_score_rb=contentView.findViewById(R.id.search_good_shop_rat_score);
			 viewgroup.parent_shop_img=contentView.findViewById(R.id.search_good_shop_img);
			 viewgroup.parent_shop_name_tv=contentView.findViewById(R.id.search_good_shop_name);
			 viewgroup.parent_shop_score_tv=contentView.findViewById(R.id.search_good_shop_score);
			 viewgroup.parent_shop_type_tv=contentView.findViewById(R.id.search_good_shop_type);
			 viewgroup.parent_shop_distnict_tv=contentView.findViewById(R.id.search_good_shop_distnict);
			 viewgroup.parent_shop_distance_tv=contentView.findViewById(R.id.search_good_shop_distance);
			 viewgroup.shop_zone=contentView.findViewById(R.id.search_good_shop_zone);
			 contentView.setTag(viewgroup);
		}else{
			viewgroup=(ViewGroupHolder) contentView.getTag();
		}
		
		viewgroup.parent_shop_name_tv.setText(group.getShopname());
		// getPoint must hold a float string or be empty; this parse sits outside the try below.
		viewgroup.parent_shop_score_rb.setRating(TextUtils.isEmpty(group.getPoint()) ? 0f : Float.parseFloat(group.getPoint()));
		// The logo URL is a fixed host prefix plus getShoplogo, with shop_icon passed to
		// ImageDisplay alongside the cache directory.
		ImageDisplay.display(viewgroup.parent_shop_img, "http://www.mall.example/"+group.getShoplogo(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		viewgroup.parent_shop_score_tv.setText(group.getPointNum()+"人评价");
		viewgroup.parent_shop_type_tv.setText(group.getShopCatName());
		viewgroup.shop_zone.setText(group.getShopCircleName());
		try{
			// The shop coordinates are strings; a null or non-numeric latitude or longitude makes
			// parseDouble throw, and the catch shows the unknown label instead of a distance.
			double dis=Util.getDistance(ProjectApplication.mlatitude, ProjectApplication.mlontitude, Double.parseDouble(group.getLatitude()), Double.parseDouble(group.getLongitude()));
			DecimalFormat df=new DecimalFormat("##0.0");
			// The code treats dis as metres: 40000 gives ">30KM", 2560 gives 2.56 and "2.6KM"
			// through the ##0.0 pattern, and only an exact 0 takes the metre branch, printing
			// "0.0M".
			if(dis/1000>30){
				viewgroup.parent_shop_distance_tv.setText(">30KM");
			}else if(dis/1000==0){
				viewgroup.parent_shop_distance_tv.setText(dis%1000+"M");
			}else{
				viewgroup.parent_shop_distance_tv.setText(df.format(dis/1000)+"KM");
			}
			
		}catch(Exception e){
			e.printStackTrace();
			viewgroup.parent_shop_distance_tv.setText("未知");
		}
		return contentView;
	}

	class ViewGroupHolder{
		ImageView parent_shop_img;
		RatingBar parent_shop_score_rb;
		TextView  parent_shop_name_tv,parent_shop_score_tv,parent_shop_type_tv,parent_shop_distnict_tv,parent_shop_distance_tv,shop_zone;
	}
	
	/**
	 * The list reference is replaced, then notifyDataSetChanged makes visible rows bind again
	 * against it.
	 */
	public void refreshData(List<ShopBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
}
