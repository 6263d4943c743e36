/*
 * Binds each comment to a row showing the reviewer's nickname, grade badge, avatar, text, star
 * rating, time and a nested grid of that comment's images. getView gives every row a new
 * GoodCommentImgAdapter and sets the grid's column count from the type field, which the
 * constructors and refreshData set. The grade badge comes from getResource on whichever of three
 * activities hosts the list, so other contexts show no badge. Rating and time are each parsed
 * inside their own try block, so a bad value affects only its own field.
 */
package com.synevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.CommentListsActivity;
import com.synevik.activity.GoodInfoActivity;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.bean.CommentBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoodCommentAdapter extends BaseAdapter{
	private Context context;
	
	private List<CommentBean> lists;
	
	/**
	 * Column count for the image grid: 1 gives three columns, any other value gives five.
	 */
	private int type=0;//1:图片三列，其他:五列
	
	public GoodCommentAdapter(Context context,List<CommentBean> lists){
		this.context=context;
		this.lists=lists;
	}
	
	public GoodCommentAdapter(Context context,List<CommentBean> lists,int type){
		this.context=context;
		this.lists=lists;
		this.type=type;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the comment bean; a caller that needs the bean must index the
		// list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final CommentBean bean=lists.get(position);
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.good_info_comment_item, null);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		// The views are looked up again on every bind, so the holder's fields always match the
		// current row view, whether or not it was recycled.
		holder.name=view.findViewById(R.id.good_info_comment_user_name);
		holder.grade=view.findViewById(R.id.good_info_comment_user_grade);
		holder.time=view.findViewById(R.id.good_info_comment_user_time);
		holder.content=view.findViewById(R.id.good_info_comment_txt);
		holder.score=view.findViewById(R.id.good_info_comment_user_score);
		holder.gv=view.findViewById(R.id.good_info_comment_gv);
		holder.img=view.findViewById(R.id.good_info_comment_user_img);
		holder.gv.setFocusable(false);
		
		// Each bind gives the grid a new adapter over this comment's images, so a recycled row
		// does not keep the previous comment's pictures.
		holder.adapter=new GoodCommentImgAdapter(context,bean.getImgs());
		if(type==1){
			holder.gv.setNumColumns(3);
		}else{
			holder.gv.setNumColumns(5);
		}
		holder.gv.setAdapter(holder.adapter);
		
		holder.name.setText(bean.getNickName());
		try {
			// The cast throws if the context is not an Activity, and the catch then leaves the
			// grade image unchanged. Only the three activities below resolve a badge name; for
			// example, rank 3 looks up "user_grade_3".
			Activity activity=(Activity)context;
			if(activity instanceof CommentListsActivity){
				holder.grade.setImageResource(((CommentListsActivity)context).getResource("user_grade_"+bean.getUserRank()));
			}else if(activity instanceof GoodInfoActivity){
				holder.grade.setImageResource(((GoodInfoActivity)context).getResource("user_grade_"+bean.getUserRank()));
			}else if(activity instanceof ShopInfoActivity){
				holder.grade.setImageResource(((ShopInfoActivity)context).getResource("user_grade_"+bean.getUserRank()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageDisplay.display(holder.img, "http://www.mall.example/"+bean.getUserPhoto(), ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
		holder.content.setText(bean.getContent());
		// The rating is cleared before parsing so a recycled row does not keep an earlier
		// comment's stars.
		holder.score.setRating(0);
		try {
			// A star value that does not parse leaves the rating at zero.
			holder.score.setRating(Float.parseFloat(bean.getStarLv()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Appending "000" turns a seconds timestamp into milliseconds, so "1234" becomes
			// 1234000. A null value becomes "null000", which fails to parse and goes to the catch.
			Long time=Long.parseLong(bean.getDatetime()+"000");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			java.util.Date d1 = new Date(time);
			String t = sdf.format(d1);
			holder.time.setText(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

	class ViewHolder{
		ImageView img;
		TextView time;
		TextView name;
		TextView content;
		ImageView grade;
		RatingBar score;
		MyGridView gv;
		GoodCommentImgAdapter adapter;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<CommentBean> lists){
		this.lists=lists;
		// Resets to the five-column layout; the two-argument overload keeps three columns.
		this.type=0;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(List<CommentBean> lists,int type){
		this.lists=lists;
		this.type=type;
		this.notifyDataSetChanged();
	}
}
