/*
 * Lists favourited goods, each row showing image, name, description, shop price, market price and
 * the distance from the stored device location. When type is not 0, a checkbox per row lets the
 * user mark items. The marks are written into each bean's select flag, and getSelect later reads
 * them back. Rows reuse a tagged ViewGroupHolder, and refreshData either resets type to 0 or sets
 * it.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.CollectGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.text.DecimalFormat;
import java.util.List;

/** 收藏商品
 */
public class CollectGoodAdapter extends BaseAdapter{
	
	private Context context;
	private List<CollectGoodBean> lists;
	//type=0时隐藏选择框
	private int type = 0;
	
	public CollectGoodAdapter(Context context, List<CollectGoodBean> lists) {
		this.context = context;
		this.lists = lists;
	}
	public CollectGoodAdapter(Context context, List<CollectGoodBean> lists, int type) {
		this.context = context;
		this.lists = lists;
		this.type = type;
	}

	@Override
	public int getCount() {
		return lists == null? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the bean at the position, or the boxed Integer 0 when the list is null.
		return lists == null? 0 : lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewGroupHolder {
		CheckBox checkBox;
		ImageView good_img;
		TextView good_name_tv;
		TextView shop_dis_tv;
		TextView good_des_tv;
		TextView good_price_tv;
		TextView good_market_price_tv;
	}
	
	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {

		final CollectGoodBean group = lists.get(position);
		ViewGroupHolder viewgroup = null;
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.collect_list_item_good, null);
			
			viewgroup.checkBox = contentView.findViewById(R.id.collect_cb);
			
			viewgroup.good_img = contentView.findViewById(R.id.collect_shop_img);
			viewgroup.good_name_tv = contentView.findViewById(R.id.collect_good_name);
			viewgroup.shop_dis_tv = contentView.findViewById(R.id.collect_good_dis);
			viewgroup.good_des_tv = contentView.findViewById(R.id.collect_good_des);
			viewgroup.good_price_tv = contentView.findViewById(R.id.collect_good_price);
			viewgroup.good_market_price_tv = contentView.findViewById(R.id.collect_good_market_price);
			
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		
		viewgroup.good_name_tv.setText(group.getGoodsName());
		viewgroup.good_des_tv.setText(group.getShort_description());
		viewgroup.good_price_tv.setText("¥" + group.getShopPrice());
		viewgroup.good_market_price_tv.setText("市场价：¥" + group.getMarketPrice());
		// The image URL is the fixed site prefix plus the thumbnail path, with shop_icon as the
		// placeholder and the application cache directory as the image cache.
		ImageDisplay.display(viewgroup.good_img, "http://www.mall.example/" + group.getGoodsAppThum(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		// Double.parseDouble throws on a null or non-numeric latitude or longitude, and that lands
		// in the catch, which shows "未知" instead of a distance.
		try {
			 double dis = Util.getDistance(ProjectApplication.mlatitude,
					 ProjectApplication.mlontitude, Double.parseDouble(group.getLatitude()), Double.parseDouble(group.getLongitude()));
			 DecimalFormat df = new DecimalFormat("##0.0");
			 // The distance is treated as metres. For example, 45000 gives 45 and ">30KM", and
			 // 1234 gives 1.234, formatted as "1.2KM". Because dis is a double, dis/1000 equals 0
			 // only when dis is exactly 0, which prints "0.0M".
			 if ((dis / 1000) > 30) {
				 viewgroup.shop_dis_tv.setText(">30KM");
			 } else if ((dis/1000) == 0) {
				 viewgroup.shop_dis_tv.setText(dis % 1000 + "M");
			 } else {
				 viewgroup.shop_dis_tv.setText(df.format(dis / 1000) + "KM");
			 }
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 		viewgroup.shop_dis_tv.setText("未知");
	 	}
		
		if (type == 0) {
			viewgroup.checkBox.setVisibility(View.GONE);
		} else {
			viewgroup.checkBox.setVisibility(View.VISIBLE);
		}
		
		// The new listener is attached before setChecked below, so the setChecked on a recycled
		// row cannot fire the previous row's listener against its old position. When it does fire,
		// it writes the same state back to this bean and redraws.
		viewgroup.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					lists.get(position).setSelect(true);
				} else {
					lists.get(position).setSelect(false);
				}
				notifyDataSetChanged();
			}});
		
		if (group.isSelect()) {
			viewgroup.checkBox.setChecked(true);
		} else {
			viewgroup.checkBox.setChecked(false);
		}
		
		return contentView;
	}
	
	/**
	 * Also hides the checkboxes by resetting type to 0, but leaves each bean's select flag as it
	 * was.
	 */
	public void refreshData(List<CollectGoodBean> lists) {
		this.lists = lists;
		type = 0;
		notifyDataSetChanged();
	}
	public void refreshData(List<CollectGoodBean> lists, int type) {
		this.lists = lists;
		this.type = type;
		notifyDataSetChanged();
	}
	
	/**
	 * Joins the collection ids of all selected beans with commas and drops the trailing comma. Ids
	 * 5 and 9 selected give "5,9", and no selection gives "". The list must be non-null here.
	 */
	public String getSelect() {
		String ids = "";
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).isSelect()) {
				ids += lists.get(i).getCollectionId() + ",";
			}
		}
		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}
}
