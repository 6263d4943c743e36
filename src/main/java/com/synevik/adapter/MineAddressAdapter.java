/*
 * Binds the user's saved addresses to rows showing name, phone, full address, a default tag and a
 * delete icon. A delete tap calls MineAddressActivity.requestDeleteAddress with the row's address
 * id, so the adapter's context must be that activity. refreshData swaps in a new list and redraws
 * the rows.
 */
package com.synevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.activity.MineAddressActivity;
import com.synevik.bean.AddressBean;

import java.util.List;

public class MineAddressAdapter extends BaseAdapter{
	private Context context;
	
	List<AddressBean> address_list;
	
	public MineAddressAdapter(Context context,List<AddressBean> lists){
		this.context=context;
		this.address_list=lists;
	}
	public int selectid=-1;
	@Override
	public int getCount() {
		return(address_list==null?0:address_list.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; when a list is present, the index must be within range.
		return address_list==null?null:address_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		final AddressBean item=address_list.get(position);
		ViewHolder holder;
		if(container==null){
			holder=new ViewHolder();
			container=LayoutInflater.from(context).inflate(R.layout.mine_address_item_layout, null);
			holder.username_tv=container.findViewById(R.id.address_item_name);
			holder.phone_tv=container.findViewById(R.id.address_item_phone);
			holder.address_tv=container.findViewById(R.id.address_item_addr);
			holder.default_txt=container.findViewById(R.id.address_item_default);
			holder.del_img=container.findViewById(R.id.addr_item_del);
			container.setTag(holder);
		}else{
			holder=(ViewHolder)container.getTag();
		}
		//判断是否可以删除
		if(item.isDel()){
			holder.del_img.setVisibility(View.VISIBLE);
		}else{
			holder.del_img.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind so it deletes this row's address. Tapping throws
		// ClassCastException if the context is not a MineAddressActivity.
		holder.del_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MineAddressActivity)context).requestDeleteAddress(item.getAddressId());
				
			}
		});
		holder.username_tv.setText(item.getName());
		holder.phone_tv.setText(item.getMobile());
		// The parts are joined with no separator: province "A", city "B", county "C" and address
		// "D" show as "ABCD", and a null part shows as "null".
		holder.address_tv.setText(item.getProvince()+item.getCity()+item.getCounty()+item.getAddress());
		// With the constant first, a null flag just hides the default tag instead of throwing.
		if("1".equals(item.getIsdefault())){
			holder.default_txt.setVisibility(View.VISIBLE);
		}else{
			holder.default_txt.setVisibility(View.GONE);
		}
		
		
		return container;
	}
	
	class ViewHolder{
		TextView username_tv;
		TextView phone_tv;
		TextView address_tv;
		TextView default_txt;
		ImageView del_img;
	}

	public void refreshData(List<AddressBean> list){
		this.address_list=list;
		this.notifyDataSetChanged();
	}
}
