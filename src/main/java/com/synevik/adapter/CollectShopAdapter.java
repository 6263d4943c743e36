/*
 * Lists favourited shops, each row showing logo, category name, shop name, a star rating from the
 * point string, and the distance from the stored device location. When type is not 0, a checkbox
 * per row lets the user mark shops. The marks are stored in each bean's select flag, and getSelect
 * collects the marked collection ids. Views are reused through a tagged ViewGroupHolder.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.CollectShopBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 收藏店铺
 */
public class CollectShopAdapter extends BaseAdapter{
	
	private Context context;
	private List<CollectShopBean> lists;
	//type=0时隐藏选择框
	private int type = 0;
	
	public CollectShopAdapter(Context context, List<CollectShopBean> lists) {
		this.context = context;
		this.lists = lists;
	}
	public CollectShopAdapter(Context context, List<CollectShopBean> lists, int type) {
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
		// Returns the bean, or the boxed Integer 0 when the list is null.
		return lists == null? 0 : lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewGroupHolder {
		CheckBox checkBox;
		ImageView shop_img;
		TextView shop_type_tv;
		TextView shop_name_tv;
		TextView shop_dis_tv;
		
		RatingBar scoreRB;
		TextView shop_score_tv;
	}
	
	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {

		// Read before the null check on contentView, so a null list throws here; getCount reports
		// 0 rows in that case, so the list view does not ask for one.
		final CollectShopBean group = lists.get(position);
		ViewGroupHolder viewgroup = null;
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.collect_list_item_shop, null);
			
			viewgroup.checkBox = contentView.findViewById(R.id.collect_cb);
			
			viewgroup.shop_img = contentView.findViewById(R.id.collect_shop_img);
			viewgroup.shop_type_tv = contentView.findViewById(R.id.collect_shop_type);
			viewgroup.shop_name_tv = contentView.findViewById(R.id.collect_shop_name);
			viewgroup.shop_dis_tv = contentView.findViewById(R.id.collect_shop_dis);
			viewgroup.shop_score_tv = contentView.findViewById(R.id.collect_good_shop_score);
			viewgroup.scoreRB = contentView.findViewById(R.id.collect_good_shop_rat_score);
			
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		
		viewgroup.shop_name_tv.setText(group.getShopname());
		viewgroup.shop_type_tv.setText(group.getCatName());
		// The logo URL is the fixed site prefix plus the shop logo path, falling back to the
		// shop_icon drawable.
		ImageDisplay.display(viewgroup.shop_img, "http://www.mall.example/" + group.getShoplogo(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		
		// Float.parseFloat throws on a null or non-numeric point. When it does, the rating bar and
		// score text are cleared on this bind.
		try {
			float score = Float.parseFloat(group.getPoint());
			viewgroup.scoreRB.setRating(score);
			viewgroup.shop_score_tv.setText(group.getPoint());
		} catch (Exception e) {
			viewgroup.scoreRB.setRating(0);
			viewgroup.shop_score_tv.setText("");
		}
		
		if (type == 0) {
			viewgroup.checkBox.setVisibility(View.GONE);
		} else {
			viewgroup.checkBox.setVisibility(View.VISIBLE);
		}
		
		// A null or non-numeric coordinate makes parseDouble throw, and the row then shows "未知".
		try {
			 double dis = Util.getDistance(ProjectApplication.mlatitude,
					 ProjectApplication.mlontitude, Double.parseDouble(group.getLatitude()), Double.parseDouble(group.getLongitude()));
			 DecimalFormat df = new DecimalFormat("##0.0");
			 // Metres to kilometres. For example, 31000 gives ">30KM", 2500 gives "2.5KM", and
			 // exactly 0 gives "0.0M".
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
		
		// The listener is replaced before setChecked, so restoring this row's saved state never
		// updates the bean of the row the view showed before recycling.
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
	 * Hides the checkboxes again; the select flags on the beans are not cleared.
	 */
	public void refreshData(List<CollectShopBean> lists) {
		this.lists = lists;
		type = 0;
		notifyDataSetChanged();
	}
	public void refreshData(List<CollectShopBean> lists, int type) {
		this.lists = lists;
		this.type = type;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a comma-separated list of the selected collection ids, without a trailing comma.
	 * Selected ids 3, 7 and 12 give "3,7,12", and no selection gives "".
	 */
	public String getSelect() {
		String ids = "";
		List<String> ids1 = new ArrayList<String>();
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
