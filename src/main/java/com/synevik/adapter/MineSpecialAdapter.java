/*
 * Feeds a list of OneSpecialBean records into rows of mine_special_item_layout, one row per entry.
 * getView inflates a row only when no recycled view is handed in, caches its child views in a
 * ViewGroupHolder stored as the row's tag, then writes the goods name, join count, period number,
 * a colored order-state label and the goods image. refreshData swaps the list and triggers a
 * rebind.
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
import com.synevik.bean.OneSpecialBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;

import java.util.List;

public class MineSpecialAdapter extends BaseAdapter{
	private Context context;
	private List<OneSpecialBean> lists;
	public MineSpecialAdapter(Context context,List<OneSpecialBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads the list without a null check,
		// is not called until refreshData supplies data.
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
		OneSpecialBean group=lists.get(position);
		ViewGroupHolder viewgroup;
		// Views are inflated and looked up once per row view; a recycled row reuses the holder
		// from its tag, so scrolling does not repeat findViewById.
		if(contentView==null){
			 viewgroup=new ViewGroupHolder();
			 contentView=LayoutInflater.from(context).inflate(R.layout.mine_special_item_layout, null);
			 viewgroup.img=contentView.findViewById(R.id.mine_special_item_good_img);
			 viewgroup.name=contentView.findViewById(R.id.mine_special_item_good_name);
			 viewgroup.times=contentView.findViewById(R.id.mine_special_item_good_times);
			 viewgroup.number=contentView.findViewById(R.id.mine_special_item_good_no);
			 viewgroup.state=contentView.findViewById(R.id.mine_special_item_type);
			 contentView.setTag(viewgroup);
		}else{
			viewgroup=(ViewGroupHolder) contentView.getTag();
		}
		viewgroup.name.setText(group.getGoodsName());
		viewgroup.times.setText("我参与了"+group.getMyNum()+"次");
		viewgroup.number.setText("第"+group.getQihao()+"期");
		// Status "0" or "1" gives the not-drawn label in blue, "2" not-won in the hint color, "3"
		// or "4" refunded in the hint color, "5" or "6" won in red; any other value, null
		// included, blanks the label.
		if("0".equals(group.getOrderStatus())||"1".equals(group.getOrderStatus())){
			viewgroup.state.setText("未开奖");
			viewgroup.state.setTextColor(context.getResources().getColor(R.color.txt_color_blue));
		}else if("2".equals(group.getOrderStatus())){
			viewgroup.state.setText("未中奖");
			viewgroup.state.setTextColor(context.getResources().getColor(R.color.hint_txt_color));
		}else if("3".equals(group.getOrderStatus())||"4".equals(group.getOrderStatus())){
			viewgroup.state.setText("已退款");
			viewgroup.state.setTextColor(context.getResources().getColor(R.color.hint_txt_color));
		}else if("5".equals(group.getOrderStatus())||"6".equals(group.getOrderStatus())){
			viewgroup.state.setText("中奖");
			viewgroup.state.setTextColor(context.getResources().getColor(R.color.txt_color_red));
		}else{
			viewgroup.state.setText("");
		}
		// The URL is a fixed host prefix plus getGoodsImg, so the bean must hold a path relative
		// to that host.
		ImageDisplay.display(viewgroup.img, "http://www.mall.example/"+group.getGoodsImg(), ProjectApplication.CACHE_DIR, R.drawable.online_fail);
		return contentView;
	}

	class ViewGroupHolder{
		ImageView img;
		TextView name,times,number,state;
	}
	
	public void refreshData(List<OneSpecialBean> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}
}
