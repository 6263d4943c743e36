/*
 * Fills a grid with one thumbnail per comment image and opens a full-size viewer when a thumbnail
 * is tapped. GoodCommentAdapter creates one of these for each comment row. A tap hands
 * ShowLargeImg the whole image list plus the tapped index, so the viewer gets the full set and a
 * starting point.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synevik.R;
import com.synevik.activity.ShowLargeImg;
import com.synevik.bean.ImgBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class GoodCommentImgAdapter extends BaseAdapter{
	private Context context;
	
	private List<ImgBean> lists;

	public GoodCommentImgAdapter(Context context,List<ImgBean> lists){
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.good_comment_img_layout, null);
			holder.img=view.findViewById(R.id.good_info_imageview);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		ImgBean bean=lists.get(position);
		ImageDisplay.display(holder.img, "http://www.mall.example/"+bean.getImg(), ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		// A new listener is set on every bind, so a recycled cell opens at its current position
		// rather than the one it was first created for.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查看大图
				Intent intent2 = new Intent(context, ShowLargeImg.class);
				Bundle mBundle = new Bundle();
				// This cast needs lists to be an ArrayList; any other List type throws
				// ClassCastException when the image is tapped.
				mBundle.putSerializable("urls", (ArrayList<ImgBean>)lists);
				intent2.putExtra("position", position);
				intent2.putExtras(mBundle);
				context.startActivity(intent2);
			}
		});
		return view;
	}

	class ViewHolder{
		ImageView img;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<ImgBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
