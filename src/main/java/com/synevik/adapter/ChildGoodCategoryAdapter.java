/*
 * Adapts a list of second-level categories for a list view, where each row shows the category name
 * above a MyGridView of that category's children. Rows reuse their inflated views through a
 * ViewHolder kept in the view tag. Each bind gives the grid a new ThreeGoodCategoryAdapter over
 * the item's child list. Tapping a grid cell opens ThreeCateGoodsActivity with the tapped child's
 * catId and the adapter's from string.
 */
package com.synevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.ThreeCateGoodsActivity;
import com.synevik.bean.OnlineCategoryBean;
import com.synevik.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 *商品分类子类listadapter
 */
public class ChildGoodCategoryAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Replaced, not copied, by the constructors and refreshData, so it may end up null; getCount
	 * then reports 0 rows.
	 */
	private List<OnlineCategoryBean> lists = new ArrayList<OnlineCategoryBean>();
	
	//type=1时使用online_category_child_item2布局
	private int type = 0;
	/**
	 * Passed unchanged as the "from" extra of every Intent started from a grid cell; null if the
	 * two-argument constructor was used.
	 */
	private String from;
	
	public ChildGoodCategoryAdapter(Context context, List<OnlineCategoryBean> lists) {
		this.context = context;
		this.lists = lists;
	}
	public ChildGoodCategoryAdapter(Context context, List<OnlineCategoryBean> lists, int type, String from) {
		this.context = context;
		this.lists = lists;
		this.type = type;
		this.from = from;
	}

	@Override
	public int getCount() {
		return lists == null? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the bean; callers needing the bean must index
		// into their own list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView name;
		MyGridView threeGV;
		ThreeGoodCategoryAdapter adapter;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		
		ViewHolder viewHolder =  null;
		
		if (contentView == null) {
			viewHolder = new ViewHolder();
			// type is read only when a row is first inflated, so a type change through refreshData
			// takes effect only for rows inflated after it.
			if (type == 1) {
				contentView = LayoutInflater.from(context).inflate(R.layout.online_category_child_item2, null);
			} else {
				contentView = LayoutInflater.from(context).inflate(R.layout.online_category_child_item, null);
			}
			
			viewHolder.name = contentView.findViewById(R.id.online_goods_category_name);
			viewHolder.threeGV = contentView.findViewById(R.id.online_goods_category_three);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)contentView.getTag();
		}
		
		final OnlineCategoryBean item = lists.get(position);
		
		viewHolder.name.setText(item.getCatName());
		// A fresh child adapter is built on every bind, so a recycled row never shows the grid of
		// the category it held before.
		viewHolder.adapter = new ThreeGoodCategoryAdapter(context, item.getChild());
		viewHolder.threeGV.setAdapter(viewHolder.adapter);
		viewHolder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		viewHolder.threeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent(context, ThreeCateGoodsActivity.class);
				// arg2 is the cell position in the grid, which matches the index into
				// item.getChild() because the grid adapter was built from that same list.
				intent.putExtra("cateId", item.getChild().get(arg2).getCatId());
				intent.putExtra("from", from);
				context.startActivity(intent);
			}});
		
		return contentView;
	}
	
	public void refreshData(List<OnlineCategoryBean> lists) {
		// Keeps the current type and from values.
		this.lists = lists;
		notifyDataSetChanged();
	}
	
	public void refreshData(List<OnlineCategoryBean> lists, int type, String from) {
		this.lists = lists;
		this.type = type;
		this.from = from;
		notifyDataSetChanged();
	}
}
