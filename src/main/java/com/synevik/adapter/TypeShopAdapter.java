/*
 * Fills rows for a list of shops with the name, rating, logo, average spend, category, area and
 * distance from the device. Each row inflates its layout once and keeps its child views in a
 * holder stored in the view's tag for reuse when recycled. The distance is computed from the
 * application's stored latitude and longitude and the shop's coordinates, and any failure while
 * parsing or computing it shows a fixed fallback label instead. refreshData swaps the list and
 * notifies observers.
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

public class TypeShopAdapter extends BaseAdapter {

	private Context context;

	private List<ShopBean> lists;

	public TypeShopAdapter(Context context, List<ShopBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {

		return lists == null ? 0 : lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// The bean is read before any inflation, so an out-of-range position fails before a view
		// is built.
		ShopBean group = lists.get(position);
		ViewGroupHolder viewgroup = null;
		if (convertView == null) {
			viewgroup = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.type_shop_item_layout, null);

			viewgroup.parent_shop_img = convertView.findViewById(R.id.search_good_shop_img);
			viewgroup.parent_shop_name_tv = convertView.findViewById(R.id.search_good_shop_name);
			viewgroup.parent_shop_score_money = convertView.findViewById(R.id.search_good_shop_score);

			viewgroup.parent_shop_type_tv = convertView.findViewById(R.id.search_good_shop_type);
			viewgroup.shop_zone = convertView.findViewById(R.id.search_good_shop_zone);
			viewgroup.parent_shop_distance_tv = convertView.findViewById(R.id.search_good_shop_distance);
			viewgroup.parent_shop_score_rb = convertView.findViewById(R.id.search_good_shop_rat_score);

			convertView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) convertView.getTag();
		}

		viewgroup.parent_shop_name_tv.setText(group.getShopname());
		// getPoint must be a numeric string. A null or empty value shows a zero rating; a
		// non-numeric value throws here, outside the try below.
		viewgroup.parent_shop_score_rb.setRating(TextUtils.isEmpty(group.getPoint()) ? 0f : Float.parseFloat(group.getPoint()));

		ImageDisplay.display(viewgroup.parent_shop_img, "http://www.shop.example/" + group.getShoplogo(),
				ProjectApplication.CACHE_DIR, R.drawable.shop_icon);

		// Average spend shows empty text when the value is blank, the literal string "null" or
		// "0"; otherwise the value, converted by Util.change2String, follows a fixed prefix.
		viewgroup.parent_shop_score_money
				.setText(TextUtils.isEmpty(group.getShopCapitaConsumption())
						|| "null".equals(group.getShopCapitaConsumption()) || "0".equals(group.getShopCapitaConsumption()) ? ""
						: "人均：¥" + Util.change2String(group.getShopCapitaConsumption()));
		viewgroup.parent_shop_type_tv.setText(group.getShopCatName());

		viewgroup.shop_zone.setText(group.getShopCircleName());

		try {
			// The shop's latitude and longitude strings are parsed here, and a null or non-numeric
			// value throws into the catch below.
			double dis = Util.getDistance(ProjectApplication.mlatitude, ProjectApplication.mlontitude, Double.parseDouble(group.getLatitude()),
					Double.parseDouble(group.getLongitude()));
			DecimalFormat df = new DecimalFormat("##0.0");
			// The thresholds treat dis as metres: 45000 gives 45, which is above 30 and shows
			// ">30KM", while 12345 gives 12.345, which the "##0.0" pattern formats as "12.3KM".
			if ((dis / 1000) > 30) {
				viewgroup.parent_shop_distance_tv.setText(">30KM");
			} else {

				if ((dis / 1000) == 0) {
					viewgroup.parent_shop_distance_tv.setText((dis % 1000) + "M");
				} else {
					viewgroup.parent_shop_distance_tv.setText(df.format(dis / 1000) + "KM");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			viewgroup.parent_shop_distance_tv.setText("未知");
		}

		return convertView;
	}

	class ViewGroupHolder {
		ImageView parent_shop_img;
		TextView parent_shop_name_tv, parent_shop_score_money, parent_shop_type_tv, parent_shop_distance_tv, shop_zone, shop_youhui;
		RatingBar parent_shop_score_rb;
	}

	/**
	 * A null list empties the view through getCount.
	 */
	public void refreshData(List<ShopBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();

	}

}
