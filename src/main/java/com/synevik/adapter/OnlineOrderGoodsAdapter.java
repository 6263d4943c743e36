/*
 * Shows the goods of one online order as rows of online_order_info_item_good: name, PV, price,
 * quantity, spec text and image, plus comment controls whose visibility depends on an order state
 * string shared by all rows. The state comes from the constructor and is replaced along with the
 * list in refreshData, which then triggers a rebind. Tapping a row's comment view passes the goods
 * id to OnlineOrderInfoActivity.intentToActivity, so the adapter's context must be that activity.
 */
package com.synevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.OnlineOrderGoodBean;
import com.synevik.R;
import com.synevik.activity.OnlineOrderInfoActivity;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;

import java.util.List;

public class OnlineOrderGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<OnlineOrderGoodBean> lists;
	/**
	 * The state is applied to every row and compared as the strings "-1", "3" and "9"; any other
	 * value, null included, takes the default layout.
	 */
	private String state;

	public OnlineOrderGoodsAdapter(Context context,
			List<OnlineOrderGoodBean> lists, String state) {
		super();
		this.context = context;
		this.lists = lists;
		this.state = state;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the boxed position, not the OnlineOrderGoodBean, so getItem gives callers
		// no access to the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View containerView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (containerView == null) {
			viewHolder = new ViewHolder();
			containerView = LayoutInflater.from(context).inflate(
					R.layout.online_order_info_item_good, null);
			viewHolder.name = (TextView) containerView
					.findViewById(R.id.online_order_good_name);
			viewHolder.pv = (TextView) containerView
					.findViewById(R.id.online_order_good_pv);
			viewHolder.price = (TextView) containerView
					.findViewById(R.id.online_order_good_price);
			viewHolder.count = (TextView) containerView
					.findViewById(R.id.online_order_good_count);
			viewHolder.comment = (TextView) containerView
					.findViewById(R.id.online_order_info_to_comment);
			viewHolder.comment_over = (TextView) containerView
					.findViewById(R.id.online_order_info_to_comment_over);
			viewHolder.sku = (TextView) containerView
					.findViewById(R.id.online_order_good_sku);
			viewHolder.goodImg = (ImageView) containerView
					.findViewById(R.id.online_order_good_img);
			viewHolder.rightIcon = (ImageView) containerView
					.findViewById(R.id.online_order_info_left_icon);
			viewHolder.top = (LinearLayout) containerView
					.findViewById(R.id.online_order_info_layout);
			containerView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) containerView.getTag();
		}
		final OnlineOrderGoodBean item = lists.get(position);
		viewHolder.name.setText(item.getGoodName());
		viewHolder.pv.setText("PV:" + item.getGoodsPV());
		// The shop price passes through Util.change2String and is shown behind a yen sign.
		viewHolder.price.setText("￥"
				+ Util.change2String(item.getGoodsShopPrice()));

		// With no spec string the quantity goes into the sku view and count is cleared; with one,
		// count shows the quantity and sku the spec.
		if (TextUtils.isEmpty(item.getShuxing())) {
			viewHolder.sku.setText("数量：" + item.getGoodsTradNum());
			viewHolder.count.setText("");
		} else {
			viewHolder.count.setText("数量：" + item.getGoodsTradNum());
			viewHolder.sku.setText(item.getShuxing());
		}

		// State "-1" hides the right icon and greys the row; "3" or "9" shows the icon on white
		// and, per row, shows the comment view when getStarLv is "0" and the finished-comment view
		// otherwise; any other state hides the comment view and shows the icon on white.
		if ("-1".equals(state)) {
			viewHolder.rightIcon.setVisibility(View.GONE);
			viewHolder.top.setBackgroundColor(Color.parseColor("#f6f5f5"));
		} else if ("3".equals(state) || "9".equals(state)) {
			viewHolder.comment.setVisibility(View.VISIBLE);
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
			viewHolder.top.setBackgroundColor(Color.parseColor("#ffffff"));
			if ("0".equals(item.getStarLv())) {
				viewHolder.comment_over.setVisibility(View.GONE);
				viewHolder.comment.setVisibility(View.VISIBLE);
			} else {
				viewHolder.comment_over.setVisibility(View.VISIBLE);
				viewHolder.comment.setVisibility(View.GONE);
			}
		} else {
			viewHolder.top.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.comment.setVisibility(View.GONE);
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
		}
		// A new listener is set on each bind so a recycled row acts on its current item; the cast
		// throws ClassCastException on click if the context is not an OnlineOrderInfoActivity.
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnlineOrderInfoActivity) context).intentToActivity(item
						.getGoodsId());
			}
		});
		// The image URL is a fixed host prefix plus getGoodImg, with shop_icon passed as the
		// drawable argument.
		ImageDisplay.display(viewHolder.goodImg, "http://www.mall.example/"
				+ item.getGoodImg(), ProjectApplication.CACHE_DIR,
				R.drawable.shop_icon);
		return containerView;
	}

	class ViewHolder {
		TextView name, pv, price, count, comment,comment_over,sku;
		ImageView goodImg, rightIcon;
		LinearLayout top;
	}

	/**
	 * List and state are both replaced before notifyDataSetChanged, so rows rebind with the new
	 * state.
	 */
	public void refreshData(List<OnlineOrderGoodBean> lists, String state) {
		this.lists = lists;
		this.state = state;
		notifyDataSetChanged();
	}

}
