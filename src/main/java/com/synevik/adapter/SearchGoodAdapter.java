/*
 * Binds the list of shops found by search. Each row shows the shop's logo, rating, category, area
 * and distance above a nested list of that shop's goods. getView inflates a row once and caches
 * its views and a child SearchGoodChildAdapter in a holder. On every bind it gives that child
 * adapter either the first two goods or all of them, depending on the shop's expand flag. setData
 * wires the "查看更多" label so that a tap sets the flag on the ShopBean, which keeps the expanded
 * state in the data rather than in the recycled view. Tapping a row opens ShopInfoActivity with
 * the shop id.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.bean.ShopBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;
import com.synevik.view.MyListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 搜索好商的Adapter
 */
public class SearchGoodAdapter extends BaseAdapter {
	private Context context;
	private List<ShopBean> lists;
	public SearchGoodAdapter(Context context,List<ShopBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear until refreshData supplies one.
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
	public View getView(final int position, View view, ViewGroup parent) {
		final ShopBean item=lists.get(position);
		ViewGroupHolder viewgroup;
		if(view==null){
			viewgroup=new ViewGroupHolder();
			view=LayoutInflater.from(context).inflate(R.layout.search_good_parent_layout, null);
			
			viewgroup.parent_shop_score_rb=view.findViewById(R.id.search_good_shop_rat_score);//店铺评分
			viewgroup.parent_shop_img=view.findViewById(R.id.search_good_shop_img);//商户图片
			viewgroup.parent_shop_name_tv=view.findViewById(R.id.search_good_shop_name);//商户名称
			viewgroup.parent_shop_score_tv=view.findViewById(R.id.search_good_shop_score);//商户评分
			viewgroup.parent_shop_type_tv=view.findViewById(R.id.search_good_shop_type);//商户类型
			viewgroup.parent_shop_distnict_tv=view.findViewById(R.id.search_good_shop_distnict);//商户所在区域
			viewgroup.parent_shop_distance_tv=view.findViewById(R.id.search_good_shop_distance);//商户距离
			
			viewgroup.parent_load_more_tv=view.findViewById(R.id.search_good_chirld_more);//查看更多
			viewgroup.parent_childs=view.findViewById(R.id.search_good_child_listview);//里层的listview
			
			// The child adapter is created only when a row is first inflated, using that first
			// shop's goods; reused rows keep it and get the current shop's goods through
			// refreshData below.
			viewgroup.adapter=new SearchGoodChildAdapter(context, item.getGoodsInfo());
			viewgroup.parent_childs.setAdapter(viewgroup.adapter);
			view.setTag(viewgroup);
		}
		else{
			viewgroup=(ViewGroupHolder)view.getTag();
		}
		
		//是否加载全部
		if(!lists.get(position).isExpand()){
			if(item.getGoodsInfo().size()>2){
				viewgroup.parent_load_more_tv.setVisibility(View.VISIBLE);
				viewgroup.adapter.refreshData(lists.get(position).getGoodsInfo().subList(0, 2));
			}else{
				viewgroup.parent_load_more_tv.setVisibility(View.GONE);
				viewgroup.adapter.refreshData(lists.get(position).getGoodsInfo());
			}
		}else{
			viewgroup.parent_load_more_tv.setVisibility(View.GONE);
			viewgroup.adapter.refreshData(lists.get(position).getGoodsInfo());
		}
		viewgroup.parent_load_more_tv.setText("查看更多");
		viewgroup.parent_shop_name_tv.setText(item.getShopname());
		// An empty point string rates as 0; otherwise the string is parsed as a float.
		viewgroup.parent_shop_score_rb.setRating(TextUtils.isEmpty(item.getPoint()) ? 0f : Float.parseFloat(item.getPoint()));
		ImageDisplay.display(viewgroup.parent_shop_img, "http://www.shop.example/"+item.getShoplogo(),ProjectApplication.CACHE_DIR,R.drawable.shop_icon);
		viewgroup.parent_shop_score_tv.setText(item.getPoint());
		viewgroup.parent_shop_type_tv.setText(item.getShopCatName());
		viewgroup.parent_shop_distnict_tv.setText(item.getAreaName());
		try{
			// Distance is measured from the location held in ProjectApplication. If the shop
			// coordinates can't be parsed, for example null or non-numeric text, the catch shows
			// "未知".
			double dis=Util.getDistance(ProjectApplication.mlatitude, ProjectApplication.mlontitude, Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
			DecimalFormat df = new DecimalFormat("##0.0");
			// The result is treated as metres. 45000 gives 45 > 30 and shows ">30KM". 12345 gives
			// 12.345, which "##0.0" formats as "12.3KM". The metre branch runs only when the
			// quotient is exactly zero.
			if((dis/1000.0)>30){
				viewgroup.parent_shop_distance_tv.setText(">30KM");
			}else if((dis/1000.0)==0){
				viewgroup.parent_shop_distance_tv.setText(new StringBuilder(String.valueOf(dis%1000.0)).append("M").toString());
			}else{
				viewgroup.parent_shop_distance_tv.setText(new StringBuilder(String.valueOf(df.format(dis/1000.0))).append("KM").toString());
			}
		}catch(Exception e){
			e.printStackTrace();
			viewgroup.parent_shop_distance_tv.setText("未知");
		}
		
		
		// The listener is bound again on each call, so the load-more tap acts on the position this
		// recycled row currently shows.
		setData(viewgroup,position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ShopInfoActivity.class);
				intent.putExtra("id", item.getShopId());
				context.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * 设置数据
	 * @param viewgroup
	 */
	private void setData(final ViewGroupHolder viewgroup,final int position){
		viewgroup.parent_load_more_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewgroup.parent_load_more_tv.setVisibility(View.GONE);
				lists.get(position).setExpand(true);
				viewgroup.adapter.refreshData(lists.get(position).getGoodsInfo());
				SearchGoodAdapter.this.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Stores the passed list itself, then asks the list view to rebind every visible row.
	 */
	public void refreshData(List<ShopBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
	/**
	 * Caches the row's views and its inner adapter, so lookups and adapter creation happen once
	 * per inflated row.
	 */
	class ViewGroupHolder{
		SearchGoodChildAdapter adapter;
		RatingBar parent_shop_score_rb;//评分
		ImageView parent_shop_img;//图片
		TextView parent_shop_name_tv;//名称
		TextView parent_shop_score_tv;//评分
		TextView parent_shop_type_tv;//商户类型 类型
		TextView parent_shop_distnict_tv;//商户 所在城市
		TextView parent_shop_distance_tv;//商户距离
		
		TextView parent_load_more_tv;//查看更多
		
		MyListView parent_childs;//子项
	}
	
}
