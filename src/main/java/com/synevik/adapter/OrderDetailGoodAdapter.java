/*
 * Binds each OrderGoodBean of one order to a recycled row of the order_detail_goods_item layout.
 * The constructor or refreshData supplies the goods list and one state string that every row
 * shares. When that state is "3", each row shows either a comment button or a finished-comment
 * marker, chosen by the item's star level. The comment button calls back into the hosting
 * OrderInfoActivity with the goods id, so the adapter must be built with that activity as its
 * Context.
 */
package com.synevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.OrderInfoActivity;
import com.synevik.bean.OrderGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.util.List;

public class OrderDetailGoodAdapter extends BaseAdapter {

	private Context context;
	private List<OrderGoodBean> lists;
	/**
	 * Order state shared by every row; only the exact value "3" turns on the comment controls and
	 * the right icon.
	 */
	private String state;

	public OrderDetailGoodAdapter(Context context, List<OrderGoodBean> lists,
			String state) {
		this.context = context;
		this.lists = lists;
		this.state = state;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which indexes lists directly, is not
		// reached for it.
		return lists == null ? 0 : lists.size();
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
	public View getView(int position, View containerView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row. A recycled row reuses the
		// holder kept in its tag, so every view below must be set on each call to overwrite the
		// previous row's values.
		if (containerView == null) {
			viewHolder = new ViewHolder();
			containerView = LayoutInflater.from(context).inflate(R.layout.order_detail_goods_item, null);
			viewHolder.name = containerView.findViewById(R.id.order_info_good_name);
			viewHolder.des = containerView.findViewById(R.id.order_info_goods_short_des);
			viewHolder.price = containerView.findViewById(R.id.order_info_price);
			viewHolder.goodImg = containerView.findViewById(R.id.order_info_good_img);
			viewHolder.count = containerView.findViewById(R.id.order_info_count);
			viewHolder.comment = containerView.findViewById(R.id.order_info_to_comment);
			viewHolder.comment_over = containerView.findViewById(R.id.order_info_to_comment_over);
			viewHolder.rightIcon = containerView.findViewById(R.id.order_goods_list_left_icon);
			containerView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) containerView.getTag();
		}
		final OrderGoodBean item = lists.get(position);
		viewHolder.name.setText(item.getGoodsName());
		// The attribute text wins; the literal string "null" counts as empty. Example: attr "null"
		// and description "Red" shows "Red", and if both are empty the text is cleared.
		if(TextUtils.isEmpty(item.getGoodsAttr())||"null".equals(item.getGoodsAttr())){
			viewHolder.des.setText(TextUtils.isEmpty(item.getShort_description())||"null".equals(item.getShort_description())?"":item.getShort_description());
		}else{
			viewHolder.des.setText(item.getGoodsAttr());
		}
		viewHolder.price.setText(Util.change2String(item.getGoodsShopPrice()));
		viewHolder.count.setText("x"+item.getGoodsTradNum());
		if("3".equals(state)){
			viewHolder.comment.setVisibility(View.VISIBLE);
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
			// A star level of "0" means no rating yet, so the comment button shows. Any other
			// value, including null, shows the finished marker instead.
			if("0".equals(item.getStarLv())){
				viewHolder.comment_over.setVisibility(View.GONE);
				viewHolder.comment.setVisibility(View.VISIBLE);
			}else{
				viewHolder.comment_over.setVisibility(View.VISIBLE);
				viewHolder.comment.setVisibility(View.GONE);
			}
		}else{
			viewHolder.comment.setVisibility(View.GONE);
			viewHolder.rightIcon.setVisibility(View.GONE);
		}
		// The listener is reattached on every bind so that a recycled row opens the goods id of
		// its current item, captured through the final local.
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((OrderInfoActivity)context).intentToActivity(item.getGoodsId());
			}
		});
		// The image URL is a fixed prefix plus the item's image path, passed with the app cache
		// directory and the shop_icon drawable.
		ImageDisplay.display(viewHolder.goodImg, "http://www.shop.example/"+item.getGoodsImg(),
				ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		return containerView;
	}

	class ViewHolder {
		TextView name;
		TextView des;
		TextView price;
		ImageView goodImg;
		TextView count;
		TextView comment;
		TextView comment_over;
		ImageView rightIcon;
	}

	/**
	 * Replaces both the list and the shared state, then notifyDataSetChanged rebinds every visible
	 * row with the new values.
	 */
	public void refreshData(List<OrderGoodBean> lists,String state) {
		this.lists = lists;
		this.state = state;
		notifyDataSetChanged();
	}
}
