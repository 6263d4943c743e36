/*
 * Lists OnlineGoodBean goods as rows of one_special_item_layout with name, PV, remaining and total
 * counts, an image sized to half the screen width, a progress bar of the sold share, and a buy
 * button. getView reuses rows through a ViewGroupHolder in the view tag and attaches a fresh click
 * listener on each bind. Tapping the button starts OneSpecialInfoActivity with the goods id under
 * the extra key "id". refreshData replaces the list and triggers a rebind.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.OneSpecialInfoActivity;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

public class OneSpecialAdapter extends BaseAdapter{
	private Context context;
	private List<OnlineGoodBean> lists;
	public OneSpecialAdapter(Context context,List<OnlineGoodBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position.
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
		ViewGroupHolder viewgroup;
		if(contentView==null){
			 viewgroup=new ViewGroupHolder();
			 contentView=LayoutInflater.from(context).inflate(R.layout.one_special_item_layout, null);
			 viewgroup.goods_img=contentView.findViewById(R.id.one_special_goods_img);
			 viewgroup.goods_buy=contentView.findViewById(R.id.one_special_buy_btn);
			 viewgroup.goods_name=contentView.findViewById(R.id.one_special_goods_name);
			 viewgroup.goods_pv=contentView.findViewById(R.id.one_special_goods_pv);
			 // goods_left holds the view with id one_special_total_num and goods_total the one
			 // with one_special_need_num; the texts below follow the field names.
			 viewgroup.goods_left=contentView.findViewById(R.id.one_special_total_num);
			 viewgroup.goods_total=contentView.findViewById(R.id.one_special_need_num);
			 viewgroup.progressBar=contentView.findViewById(R.id.one_special_progress);
			 contentView.setTag(viewgroup);
		}else{
			viewgroup=(ViewGroupHolder) contentView.getTag();
		}
		// The bean is read after the holder is ready, so both new and recycled rows get the same
		// binding below.
		final OnlineGoodBean goods=lists.get(position);
		viewgroup.goods_name.setText(goods.getGoodsName());
		viewgroup.goods_pv.setText("PV："+goods.getPv());
		viewgroup.goods_left.setText("剩余："+goods.getLeftNum());
		viewgroup.goods_total.setText("总需："+goods.getTotalNum());
		ImageDisplay.display(viewgroup.goods_img, "http://www.mall.example/"+goods.getGoodsImg(), ProjectApplication.CACHE_DIR, R.drawable.online_fail);
		// image height is half the screen width
		DisplayMetrics dm=new DisplayMetrics();
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The cast requires goods_img's parent in the layout to be a LinearLayout; on a
		// 1080-pixel-wide screen the image height becomes 540 pixels. The metrics are read again
		// on every bind.
		LinearLayout.LayoutParams bannerParams=(LinearLayout.LayoutParams) viewgroup.goods_img.getLayoutParams();
		bannerParams.height=dm.widthPixels/2;
		viewgroup.goods_img.setLayoutParams(bannerParams);
		// Progress is the sold share as a truncated percent: total 200 and left 50 give
		// (200-50)/200*100 = 75. A null or non-numeric count makes parseFloat throw, and the catch
		// leaves the bar as it was.
		try{
		Float total=Float.parseFloat(goods.getTotalNum());
		Float left=Float.parseFloat(goods.getLeftNum());
		int pre=(int) ((total-left)/total*100);
		viewgroup.progressBar.setProgress(pre);
		}catch(Exception e){
			e.printStackTrace();
		}
		// A new listener is set on every bind so a recycled row opens the goods of its current
		// position; goods is final so the inner class can capture it.
		viewgroup.goods_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,OneSpecialInfoActivity.class);
				intent.putExtra("id", goods.getGoodsId());
				context.startActivity(intent);
			}
		});
		return contentView;
	}

	class ViewGroupHolder{
		ImageView goods_img;
		TextView goods_pv,goods_left,goods_total,goods_name,goods_buy;
		ProgressBar progressBar;
	}
	
	/**
	 * The list reference is swapped and notifyDataSetChanged makes the list view rebind, which
	 * also reattaches each buy listener.
	 */
	public void refreshData(List<OnlineGoodBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
}
