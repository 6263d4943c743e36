/*
 * Binds home-screen category tiles, each showing a title, short description and thumbnail over a
 * background chosen by the tile's position. Positions 0 to 5 each have their own background
 * drawable. Later positions reuse the first drawable, so tile colours repeat from index 6 on.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.HomeTypeBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

public class HomeTypeAdapter extends BaseAdapter{
	private Context context;
	
	private List<HomeTypeBean> lists;

	public HomeTypeAdapter(Context context,List<HomeTypeBean> lists){
		this.context=context;
		this.lists=lists;
	}
	

	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the HomeTypeBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.home_grid_list_item_layout, null);
			holder.title=view.findViewById(R.id.home_grid_list_item_title_tv);
			holder.des=view.findViewById(R.id.home_grid_list_item_des_tv);
			holder.bgRelativeLayout=view.findViewById(R.id.home_grid_list_item_bg);
			holder.shopImg=view.findViewById(R.id.home_grid_list_item_img);
			
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		final HomeTypeBean bean=lists.get(position);
		// The background is set on every bind because a recycled view carries the previous tile's
		// background. For example, position 4 gets home_type_bg_4 and position 9 falls through to
		// home_type_bg_0.
		if(position==0){
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_0);
		}else if(position==1){
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_1);
		}else if(position==2){
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_2);
		}else if(position==3){
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_3);
		}else if(position==4){
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_4);
		}else if(position==5){
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_5);
		}else{
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.home_type_bg_0);
		}
		holder.title.setText(bean.getNewsTitle());
		holder.des.setText(bean.getShortDesc());
		// The bean's thumbnail path is appended to a fixed server prefix to form the image URL.
		ImageDisplay.display(holder.shopImg, "http://www.mall.example/"+bean.getCatThumb(), ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
		return view;
	}

	class ViewHolder{
		TextView title;
		TextView des;
		RelativeLayout bgRelativeLayout;
		ImageView shopImg;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<HomeTypeBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
