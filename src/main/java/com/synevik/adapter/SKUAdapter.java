/*
 * Shows a product's attributes, each as a titled row holding a flow of value chips. It tracks
 * which value of each attribute is chosen through the isCheck flags on the value beans. Tapping a
 * chip rewrites that attribute's flags, asks the hosting OnlieGoodsInfoActivity to recheck the
 * price, and redraws. getSelect then gathers the checked values into new single-value beans for
 * the caller.
 */
package com.synevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.OnlieGoodsInfoActivity;
import com.synevik.bean.SKUBean;
import com.synevik.bean.SKUinfoBean;
import com.synevik.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SKUAdapter extends BaseAdapter {
	private List<SKUBean> lists;
	private Context context;

	public SKUAdapter(Context context,
			List<SKUBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sku_list_item, null);
			holder.name = convertView.findViewById(R.id.sku_list_name_title);
			holder.layout=convertView.findViewById(R.id.sku_list_flowlayout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final SKUBean bean=lists.get(position);
		holder.name.setText(bean.getAttr_name());
		// Chips are rebuilt on every bind; without clearing, a recycled row would keep the earlier
		// attribute's chips.
		holder.layout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		for (int i = 0; i < bean.getCatValue().size(); i++) {
			
			// Values with null or empty text get no chip, but they stay in the list and in
			// getSelect's scan.
			if(TextUtils.isEmpty(bean.getCatValue().get(i).getCatAttrValue())){
				continue;
			}
			
			View v=inflater.inflate(R.layout.sku_content_layout, null);
			TextView commentTxt=v.findViewById(R.id.good_info_sku_info_txt);
			
			commentTxt.setText(bean.getCatValue().get(i).getCatAttrValue());
			
			// Checked chips are white on the red drawable; the rest use the normal text colour on
			// the grey one.
			if(bean.getCatValue().get(i).getIsCheck()){
				commentTxt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.txt_bg_all_red));
				commentTxt.setTextColor(Color.parseColor("#ffffff"));
			}else{
				commentTxt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.txt_bg_all_grey));
				commentTxt.setTextColor(context.getResources().getColor(R.color.txt_color));
			}
			
			// selecting a value checks it and unchecks the other values of the same attribute
			commentTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					// Matching is by text: each value equal to the tapped chip's text is checked
					// and every other one is unchecked. The context must be an
					// OnlieGoodsInfoActivity for the cast in this loop, and checkPrice runs after
					// each value is updated.
					for (int i = 0; i < lists.get(position).getCatValue().size(); i++) {
						if(!((TextView)clicked).getText().equals(bean.getCatValue().get(i).getCatAttrValue())){
							lists.get(position).getCatValue().get(i).setIsCheck(false);
						}else{
							lists.get(position).getCatValue().get(i).setIsCheck(true);
						}
						
						((OnlieGoodsInfoActivity)context).checkPrice();
					}

					// Redraws all rows so the new check colours show.
					refreshData(lists);
				}
			});
			
			holder.layout.addView(v,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		return convertView;
	}

	public void refreshData(List<SKUBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
	
	/**
	 * For each checked value, builds a new bean that carries the attribute's name and id and a
	 * one-item list holding that same value bean. For example, colour with red checked and size
	 * with nothing checked gives one result. Attributes with no checked value add nothing, and an
	 * empty list gives an empty result.
	 */
	public List<SKUBean> getSelect(){
		List<SKUBean> result=new ArrayList<SKUBean>();
		for (int i = 0; i < lists.size(); i++) {
			for (int j = 0; j < lists.get(i).getCatValue().size(); j++) {
				if(lists.get(i).getCatValue().get(j).getIsCheck()){
					SKUBean bean=new SKUBean();
					bean.setAttr_name(lists.get(i).getAttr_name());
					bean.setCatAttrId(lists.get(i).getCatAttrId());
					List<SKUinfoBean> tempSKUinfoBeans=new ArrayList<SKUinfoBean>();
					SKUinfoBean tempSKUinfoBean=lists.get(i).getCatValue().get(j);
					tempSKUinfoBeans.add(tempSKUinfoBean);
					bean.setCatValue(tempSKUinfoBeans);
					result.add(bean);
				}
			}
		}
		return result;
	}

	/**
	 * Holds the title view and the flow container that getView clears and refills on each bind.
	 */
	class ViewHolder {
		TextView name;
		
		FlowLayout layout;
	}

}
