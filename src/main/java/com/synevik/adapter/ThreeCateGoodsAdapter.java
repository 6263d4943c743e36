/*
 * Binds a list of online goods beans to rows that show a name, a shop price, a struck-through
 * market price, a PV figure and a remote image. getView uses the view-holder pattern: a row's
 * layout is inflated and its child views are found once, and the holder is kept in the row's tag
 * so that recycled rows can reuse it. refreshData swaps the backing list and notifies observers,
 * so the host view rebuilds its rows through getCount and getView.
 */
package com.synevik.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

public class ThreeCateGoodsAdapter extends BaseAdapter {
	private Context context;

	private List<OnlineGoodBean> lists;

	public ThreeCateGoodsAdapter(Context context, List<OnlineGoodBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the host view asks for no rows until data arrives.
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
		ViewGroupHolder viewgroup = null;
		if (convertView == null) {
			viewgroup = new ViewGroupHolder();
			// Only the first bind of a row inflates and searches the layout; a recycled view goes
			// straight to filling in data.
			convertView = LayoutInflater.from(context).inflate(R.layout.three_cate_goods_item_layout, null);
			viewgroup.goods_img = convertView.findViewById(R.id.three_cate_goods_img);
			viewgroup.buy_img = convertView.findViewById(R.id.three_cate_goods_buy_btn);
			viewgroup.goods_name = convertView.findViewById(R.id.three_cate_goods_name);
			viewgroup.goods_price = convertView.findViewById(R.id.three_cate_goods_price);
			viewgroup.goods_pv = convertView.findViewById(R.id.three_cate_goods_pv);
			viewgroup.goods_price_market = convertView.findViewById(R.id.three_cate_goods_price_market);
			convertView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) convertView.getTag();
		}

		final OnlineGoodBean shop = lists.get(position);
		viewgroup.goods_name.setText(shop.getGoodsName());
		viewgroup.goods_price.setText("￥" + shop.getShopPrice());
		viewgroup.goods_price_market.setText("￥" + shop.getMarketPrice());
		viewgroup.goods_pv.setText("PV:" + shop.getPv());
		viewgroup.goods_price_market.getPaint().setAntiAlias(true);// 抗锯齿
		// setFlags replaces the whole flag set, so the market price is drawn struck through and
		// anti-aliased.
		viewgroup.goods_price_market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The bean's image path is appended to a fixed host to form the URL, and the cache
		// directory and a drawable resource are passed along with it.
		ImageDisplay.display(viewgroup.goods_img, "http://www.shop.example/" + shop.getGoodsImg(),
				ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The cast holds only while the image's parent in the layout is a LinearLayout. The height
		// becomes half the screen width, so a screen 1080 px wide gives a 540 px image on every
		// row.
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) viewgroup.goods_img.getLayoutParams();
		bannerParams.height = dm.widthPixels / 2;
		viewgroup.goods_img.setLayoutParams(bannerParams);
		return convertView;
	}

	class ViewGroupHolder {
		ImageView buy_img;
		ImageView goods_img;
		TextView goods_name, goods_price, goods_pv, goods_price_market;
	}

	/**
	 * Passing null empties the view, since getCount then returns 0.
	 */
	public void refreshData(List<OnlineGoodBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();

	}

}
