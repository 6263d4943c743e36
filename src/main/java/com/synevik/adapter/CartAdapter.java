/*
 * Adapts a cart for an expandable list, with shops as groups and their goods as children.
 * Selection state lives in the beans themselves: isSelect on each shop and isGoodSelect on each
 * good. Checkbox clicks toggle that state, recompute the shop and all-shops flags, and report the
 * overall flag through setCheck. The plus and minus buttons change the stored quantity and report
 * each step of +1 or -1 through ChangeNum. GetSelect rebuilds the selected goods and their total
 * price, reports it through setMoney, and runs on every child bind and count change, so the
 * listener must be set before the list is drawn.
 */
package com.synevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synevik.R;
import com.synevik.bean.CartBean;
import com.synevik.bean.CartShopBean;
import com.synevik.bean.CartShopgoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.DecimalUtil;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseExpandableListAdapter {

	Context context;

	/**
	 * Keeps the caller's list reference, so selection and quantity changes made here are visible
	 * in that list.
	 */
	public CartAdapter(Context context, List<CartBean> lists) {
		this.context = context;
		this.items = lists;
	}

	/**
	 * Field initializers run before the constructor body, so this empty list is always replaced by
	 * the constructor argument, which may be null.
	 */
	List<CartBean> items = new ArrayList<CartBean>();

	/**
	 * Called without a null check from GetSelect and the click handlers, so setListenr must come
	 * before any view is bound.
	 */
	private cbCheckListenr listenr;

	public void setListenr(cbCheckListenr listenr) {
		this.listenr = listenr;
	}

	/**
	 * setCheck reports whether every shop is selected, ChangeNum sends a cart id with type 1 or -1
	 * plus the positions, and setMoney receives the selected total as a decimal string.
	 */
	public interface cbCheckListenr {
		public void setCheck(boolean isCheck);

		public void ChangeNum(String cartid, int type, int group, int child);

		public void setMoney(String goodsPrice);
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		// Returns null for a null shop entry or a shop with no goods, otherwise the good at
		// childposition.
		return items.get(groupposition) == null ? null : items
				.get(groupposition).getGoodsInfo().size() > 0 ? items
				.get(groupposition).getGoodsInfo().get(childposition) : null;

	}

	@Override
	public long getChildId(int groupposition, int childposition) {

		// Positions double as ids, which matches hasStableIds returning false.
		return childposition;
	}

	@Override
	public View getChildView(final int groupposition, final int childposition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChirldHolder viewHolder;
		final CartShopgoodBean chirld = items.get(groupposition).getGoodsInfo()
				.get(childposition);
		if (convertView == null) {
			viewHolder = new ViewChirldHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cart_list_item_good, null);
			viewHolder.child_good_name_tv = (TextView) convertView
					.findViewById(R.id.cart_good_name);
			viewHolder.child_good_des_tv = (TextView) convertView
					.findViewById(R.id.cart_good_des);
			viewHolder.child_good_price_tv = (TextView) convertView
					.findViewById(R.id.cart_good_price);
			viewHolder.child_good_count_tv = (TextView) convertView
					.findViewById(R.id.cart_good_count);
			viewHolder.child_good_img = (ImageView) convertView
					.findViewById(R.id.collect_shop_img);
			viewHolder.child_good_add_img = (ImageView) convertView
					.findViewById(R.id.cart_good_jia);
			viewHolder.child_good_reduce_img = (ImageView) convertView
					.findViewById(R.id.cart_good_jian);
			viewHolder.child_good_cb = (CheckBox) convertView
					.findViewById(R.id.cart_good_cb);
			viewHolder.child_fenge = convertView
					.findViewById(R.id.cart_bottom_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewChirldHolder) convertView.getTag();
		}
		// Shows the bottom separator under the last good of every shop except the first; for
		// example, group 0's last child hides it and group 1's last child shows it.
		if (isLastChild && groupposition != 0) {
			viewHolder.child_fenge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.child_fenge.setVisibility(View.GONE);
		}
		viewHolder.child_good_name_tv.setText(chirld.getGoodsName());
		// An attribute that is empty or the literal "null" counts as absent; a type "1" good with
		// a pickup name then shows the pickup point, and any other good shows its short
		// description or nothing.
		if (TextUtils.isEmpty(chirld.getGoodsAttr())
				|| "null".equals(chirld.getGoodsAttr())) {

			if ("1".equals(chirld.getType())
					&& !TextUtils.isEmpty(chirld.getZitiName())) {
				viewHolder.child_good_des_tv.setText("自提点："
						+ chirld.getZitiName());
			} else {

				viewHolder.child_good_des_tv
						.setText(!TextUtils
								.isEmpty(chirld.getShort_description())
								&& !"null".equals(chirld
										.getShort_description()) ? chirld
								.getShort_description() : "");
			}
		} else if ("1".equals(chirld.getType())
				&& !TextUtils.isEmpty(chirld.getZitiName())) {
			viewHolder.child_good_des_tv.setText(chirld.getGoodsAttr()
					+ "\n自提点：" + chirld.getZitiName());
		} else {
			viewHolder.child_good_des_tv.setText(chirld.getGoodsAttr());
		}
		// The ¥ prefix is added only when the price is neither empty nor the literal "null";
		// otherwise the field is cleared.
		viewHolder.child_good_price_tv.setText(!TextUtils.isEmpty(chirld
				.getGoodsPrice()) && !"null".equals(chirld.getGoodsPrice()) ? "¥"
				+ chirld.getGoodsPrice() : "");

		viewHolder.child_good_name_tv.setText(chirld.getGoodsName());
		viewHolder.child_good_count_tv.setText(chirld.getTradeNum());
		// The image address is a fixed base joined with getAppImg, and shop_icon is the
		// placeholder.
		ImageDisplay.display(viewHolder.child_good_img, "http://www.goods.example/"
				+ chirld.getAppImg(), ProjectApplication.CACHE_DIR,
				R.drawable.shop_icon);

		viewHolder.child_good_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

					}
				});
		// Listeners are rebound on every bind because recycled rows would otherwise keep the
		// positions of another good.
		changeCount(viewHolder.child_good_add_img,
				viewHolder.child_good_reduce_img,
				viewHolder.child_good_count_tv, groupposition, childposition);
		checkChildSelect(viewHolder.child_good_cb, groupposition, childposition);
		viewHolder.child_good_cb.setChecked(chirld.isGoodSelect());
		// Recomputing on each bind keeps the total reported by setMoney in step with every redraw.
		GetSelect();
		return convertView;
	}

	/**
	 * On click, toggles the good, marks the shop selected only if all of its goods are, then
	 * reports whether every shop is selected.
	 */
	private void checkChildSelect(CheckBox child_good_cb,
			final int groupposition, final int childposition) {
		child_good_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ischeck = items.get(groupposition).getGoodsInfo()
						.get(childposition).isGoodSelect();

				items.get(groupposition).getGoodsInfo().get(childposition)
						.setGoodSelect(!ischeck);

				// The flag stays true only if no unselected good is found; for goods [true, false]
				// it becomes true and then false with a break. An empty goods list leaves it
				// false, so the shop is deselected.
				boolean isAllChildCheck = false;
				for (int i = 0; i < items.get(groupposition).getGoodsInfo()
						.size(); i++) {
					if (!items.get(groupposition).getGoodsInfo().get(i)
							.isGoodSelect()) {

						isAllChildCheck = false;
						break;
					} else {
						isAllChildCheck = true;
					}
				}
				if (isAllChildCheck) {
					items.get(groupposition).setSelect(true);
				} else {
					items.get(groupposition).setSelect(false);
				}

				boolean isAllCheck = false;
				for (int i = 0; i < items.size(); i++) {
					if (!items.get(i).isSelect()) {
						isAllCheck = false;
						break;
					} else {
						isAllCheck = true;
					}
				}
				if (isAllCheck) {

					listenr.setCheck(true);
				} else {
					listenr.setCheck(false);
				}
				// Passing the same list only triggers a redraw, and the rebinds then rerun
				// GetSelect, which updates the total.
				refreshData(items);
			}
		});

	}

	private void changeCount(ImageView child_good_add_img,
			ImageView child_good_reduce_img,
			final TextView child_good_count_tv, final int group, final int child) {
		child_good_reduce_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count is reset to "1" on screen only; the bean is left unchanged and
				// ChangeNum is not called.
				if (TextUtils.isEmpty(child_good_count_tv.getText().toString())) {

					Toast.makeText(context, "数量不能为空", Toast.LENGTH_SHORT)
							.show();
					child_good_count_tv.setText("1");

				} else {
					int num1 = Integer.parseInt(child_good_count_tv.getText()
							.toString());
					// A count of 1 or less is clamped to 1 with no ChangeNum call; a count of 3
					// becomes 2 and reports -1. In both cases the bean stores the shown value.
					if (num1 <= 1) {
						Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT)
								.show();
						num1 = 1;

					} else {
						num1--;
						listenr.ChangeNum(items.get(group).getGoodsInfo()
								.get(child).getCartId(), -1, group, child);
					}
					child_good_count_tv.setText(num1 + "");
					items.get(group).getGoodsInfo().get(child)
							.setTradeNum(num1 + "");
					GetSelect();
				}
			}
		});

		// No upper bound is applied: each tap adds one, stores the value, and reports +1.
		child_good_add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(child_good_count_tv.getText().toString())) {
					Toast.makeText(context, "数量不能为空", Toast.LENGTH_SHORT)
							.show();
					child_good_count_tv.setText("1");
					return;
				}
				int num1 = Integer.parseInt(child_good_count_tv.getText()
						.toString());

				num1++;
				child_good_count_tv.setText(num1 + "");
				items.get(group).getGoodsInfo().get(child).setTradeNum(num1 + "");
				listenr.ChangeNum(items.get(group).getGoodsInfo().get(child)
						.getCartId(), 1, group, child);
				GetSelect();
			}
		});
	}

	class ViewChirldHolder {
		TextView child_good_name_tv, child_good_des_tv, child_good_price_tv,
				child_good_count_tv;
		ImageView child_good_img, child_good_add_img, child_good_reduce_img;
		CheckBox child_good_cb;
		View child_fenge;
	}

	@Override
	public int getChildrenCount(int groupposition) {

		// Returns 0 for a negative position, a null or empty list, or a shop whose goods list is
		// null or empty.
		return groupposition > -1 ? items == null ? 0 : (items.size() > 0
				&& items.get(groupposition).getGoodsInfo() != null && items
				.get(groupposition).getGoodsInfo().size() > 0 ? items
				.get(groupposition).getGoodsInfo().size() : 0) : 0;
	}

	@Override
	public Object getGroup(int groupposition) {

		return items == null ? null : (items.size() > 0 ? items
				.get(groupposition) : null);
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getGroupId(int groupposition) {
		return groupposition;
	}

	@Override
	public View getGroupView(final int groupposition, boolean isExpanded,
			View contentView, ViewGroup parent) {
		ViewGroupHolder viewgroup;
		CartBean group = items.get(groupposition);
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.cart_list_item_shop, null);
			viewgroup.shop_name_txt = (TextView) contentView
					.findViewById(R.id.cart_item_shop_name);
			viewgroup.shop_cb = (CheckBox) contentView
					.findViewById(R.id.cart_item_shop_cb);
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		viewgroup.shop_name_txt.setText(group.getShopInfo().getShopName());

		// Rebound on every bind so that a recycled group row toggles the shop it currently shows.
		checkSelect(viewgroup.shop_cb, groupposition);
		viewgroup.shop_cb.setChecked(group.isSelect());
		return contentView;
	}

	/**
	 * Toggles the shop, copies its new state to all of its goods, redraws, then reports whether
	 * every shop is now selected.
	 */
	private void checkSelect(final CheckBox shop_cb, final int position) {
		shop_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				items.get(position).setSelect(
						!items.get(position).isSelect());
				shop_cb.setChecked(items.get(position).isSelect());
				for (int i = 0; i < items.get(position).getGoodsInfo().size(); i++) {
					items.get(position).getGoodsInfo().get(i)
							.setGoodSelect(items.get(position).isSelect());
				}
				refreshData(items);
				boolean isAllCheck = false;
				for (int i = 0; i < items.size(); i++) {
					if (!items.get(i).isSelect()) {
						isAllCheck = false;
						break;
					} else {
						isAllCheck = true;
					}
				}
				if (isAllCheck) {

					listenr.setCheck(true);
				} else {
					listenr.setCheck(false);
				}
			}

		});
	}

	class ViewGroupHolder {
		TextView shop_name_txt;
		CheckBox shop_cb;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void refreshData(List<CartBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Subtracts count from the stored quantity; for example "5" with count 1 becomes "4". A
	 * non-numeric quantity throws NumberFormatException.
	 */
	public void setNum(int group, int child, int count) {

		int num = Integer.parseInt(items.get(group).getGoodsInfo().get(child)
				.getTradeNum());
		items.get(group).getGoodsInfo().get(child).setTradeNum((num - count)+"");
		notifyDataSetChanged();
	}

	/**
	 * Sums the quantities of all goods, selected or not; shops holding 2 and 3 items give 5.
	 */
	public int getCartNum() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			for (int j = 0; j < items.get(i).getGoodsInfo().size(); j++) {
				count += Integer.parseInt(items.get(i).getGoodsInfo().get(j)
						.getTradeNum());
			}
		}
		return count;
	}

	/**
	 * Builds a new CartBean for each shop with at least one selected good, using a fresh
	 * CartShopBean that copies the shop's name and id. The selected good objects themselves are
	 * shared with items, not copied.
	 */
	public List<CartBean> GetSelect() {
		List<CartBean> selectLists = new ArrayList<CartBean>();
		for (int i = 0; i < items.size(); i++) {
			List<CartShopgoodBean> goods = new ArrayList<CartShopgoodBean>();
			for (int j = 0; j < items.get(i).getGoodsInfo().size(); j++) {
				if(items.get(i).getGoodsInfo().get(j)
						.isGoodSelect()){
					goods.add(items.get(i).getGoodsInfo().get(j));
				}
			}
			if(goods.size()>0){
				CartBean bean = new CartBean();
				CartShopBean shopBean = new CartShopBean();
				shopBean.setShopName(items.get(i).getShopInfo().getShopName());
				shopBean.setShopId(items.get(i).getShopInfo().getShopId());
				bean.setGoodsInfo(goods);
				bean.setShopInfo(shopBean);
				selectLists.add(bean);
			}
		}
		// Starts the total at "0" and adds each selected good's price times its quantity,
		// multiplied at scale 2 by DecimalUtil.
		String allMoney="0";
		for (int i = 0; i < selectLists.size(); i++) {
			CartBean bean = selectLists.get(i);
			for (int j = 0; j < bean.getGoodsInfo().size(); j++) {
				allMoney=DecimalUtil.add(allMoney, DecimalUtil.multiplyWithScale(selectLists.get(i).getGoodsInfo().get(j).getGoodsPrice(), selectLists.get(i).getGoodsInfo().get(j).getTradeNum(), 2));
			}
		}
		listenr.setMoney(allMoney);
		return selectLists;
	}
}
