/*
 * Binds a list of the user's own comments to list rows. Each row shows the commenter's avatar,
 * name, time, text and star rating, the attached images, and the shop the comment was left on.
 * getView looks up every row view, builds a new image-grid adapter from the comment's images, and
 * loads both pictures through ImageDisplay with the shared cache directory. It also makes the shop
 * area open ShopInfoActivity. refreshData swaps in a new list and redraws.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.bean.MyCommentBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonalCommentAdapter extends BaseAdapter {
	private List<MyCommentBean> lists;
	private Context context;

	public PersonalCommentAdapter(Context context,
			List<MyCommentBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row and lists.get is not
		// reached.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the comment bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Final so that the shop click listener below reads the bean bound to this row.
		final MyCommentBean tempBean = lists.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_comment_item, null);
			// The holder is stored only on first inflate, but its fields are filled below on every
			// bind, for new and recycled rows alike.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.name = convertView.findViewById(R.id.personal_comment_user_name);
		holder.time=convertView.findViewById(R.id.personal_comment_user_time);
		holder.content = convertView.findViewById(R.id.personal_comment_txt);
		holder.shopDes = convertView.findViewById(R.id.personal_comment_shop_des);
		holder.shopName = convertView.findViewById(R.id.personal_comment_shop_name);
		holder.shopImg=convertView.findViewById(R.id.personal_comment_shop_icon);
		holder.score=convertView.findViewById(R.id.personal_comment_user_score);
		holder.gv=convertView.findViewById(R.id.personal_comment_gv);
		holder.shopLayout=convertView.findViewById(R.id.personal_comment_shop_layout);
		holder.img=convertView.findViewById(R.id.personal_comment_user_img);
		// Keeps the grid from taking focus, so it does not take focus away from the list row.
		holder.gv.setFocusable(false);
		
		// Each bind creates a new image adapter for this comment's images, replacing the one the
		// holder kept from an earlier row.
		holder.adapter=new GoodCommentImgAdapter(context, tempBean.getImgs());
		
		// The photo and logo values are relative paths joined to a fixed host, passed with the
		// cache directory and the default drawable resource.
		ImageDisplay.display(holder.img, "http://www.shop.example/"+tempBean.getUserPhoto(), ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
		ImageDisplay.display(holder.shopImg, "http://www.shop.example/"+tempBean.getShoplogo(), ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
		holder.gv.setAdapter(holder.adapter);
		holder.name.setText(tempBean.getNickName());
		holder.content.setText(tempBean.getContent());
		holder.shopName.setText(tempBean.getShopname());
		holder.shopDes.setText(tempBean.getCompanyaddress());
		// Reset first so that a recycled row never keeps the previous comment's stars when the
		// parse below fails.
		holder.score.setRating(0);
		try {
			// A rating that does not parse leaves the rating at zero.
			holder.score.setRating(Float.parseFloat(tempBean.getStarLv()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example "1600000000" becomes 1600000000000 ms, formatted as year-month-day
		// hour:minute in the device's default time zone.
		try {
			// the timestamp is in seconds; append "000" to get milliseconds
			Long times = Long
					.parseLong(tempBean.getDatetime()
							+ "000");
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date(times);
			String time=dateformat.format(date);
			holder.time.setText(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.shopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the shop page, passing this comment's shop id under the "id" extra.
				Intent i=new Intent(context,ShopInfoActivity.class);
				i.putExtra("id", tempBean.getShopId());
				context.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * Keeps the given list reference rather than a copy, so later changes to it show after the
	 * next notify.
	 */
	public void refreshData(List<MyCommentBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views and its image-grid adapter on the row view through setTag.
	 */
	class ViewHolder {
		LinearLayout shopLayout;
		
		ImageView shopImg,img;
		
		TextView content,name,shopDes,shopName,time;
		
		MyGridView gv;
		
		GoodCommentImgAdapter adapter;
		
		RatingBar score;
	}

}
