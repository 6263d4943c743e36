/*
 * Lists the user's special-purchase orders under two tabs, all and win. The selected tab is kept
 * in selectType and sent as the orderstatus parameter. Data loads once in onCreate and again on
 * each tab tap, which first empties the visible list. Replies arrive in handleJson01 and fill the
 * adapter. Tapping a row opens the result screen for that order's id.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.MineSpecialAdapter;
import com.synevik.bean.OneSpecialBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的特购
 */
public class MineSpecialActivity extends BaseActivity implements View.OnClickListener{
	private MineSpecialAdapter adapter;
	private TextView all_tab,win_tab;
	private ListView listview;
	private List<OneSpecialBean> lists=new ArrayList<>();
	/**
	 * Sent as orderstatus: 1 for the all tab, 2 for the win tab; it is reset to 1 in onCreate, so
	 * the all tab loads first.
	 */
	private int selectType=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_special_layout);
		selectType=1;
		initNoDataView();
		initTitileView();
		initView();
		// Loading happens only here and on tab taps; there is no reload on resume.
		getData();
	}
	
	private void getData(){
		HttpRequestParamManager requestParam=new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("orderstatus", selectType+"");
		taskListener.setTaskName("getSpecialInfo");
		new HttpRequest("http://api2.shop.example/api.php//NewVersionApp/getMyOrders", requestParam, taskListener).sendGetRequest(this);
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// json is not checked for emptiness here; any failure while parsing or reading falls into
		// the catch and is only printed.
		try {
			JSONObject jo=JSONObject.parseObject(json);
			if("getSpecialInfo".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					// lists is replaced by the parsed array, so later tab taps clear this new list
					// and row taps read from it.
					lists=JSON.parseArray(jo.getJSONArray("data").toString(),OneSpecialBean.class);
					adapter.refreshData(lists);
                    if(lists.size()==0){
                    	// An empty reply shows the no-data view; a non-empty one hides it.
                    	showNoDada("无纪录");
                    }else{
                    	dismissNoDada();
                    }
				}else{
					Toast.makeText(MineSpecialActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		super.initView();
		all_tab=findViewById(R.id.personal_special_all_txt);
		win_tab=findViewById(R.id.personal_special_win_txt);
		listview=findViewById(R.id.special_list);
		adapter=new MineSpecialAdapter(this, lists);
		listview.setAdapter(adapter);
		all_tab.setOnClickListener(this);
		win_tab.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MineSpecialActivity.this,OneSpecialResultActivity.class);
				// The order id of the tapped row is passed under the extra name id.
				intent.putExtra("id", lists.get(position).getOrderId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的特购");
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.personal_special_all_txt:
			selectType=1;
			// The tapped tab gets order_list_top_bar_d and the other tab gets
			// order_list_top_bar_u.
			all_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			win_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			// The list is cleared before requesting, so rows from the previous tab disappear at
			// once instead of lingering until the reply.
			lists.clear();
			adapter.refreshData(lists);
			getData();
			// The request is sent before the loading dialog is shown.
			showLoadngDialog();
			break;
		case R.id.personal_special_win_txt:
			selectType=2;
			all_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
			win_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
			// Same sequence as the all tab, with orderstatus 2 and the backgrounds swapped.
			lists.clear();
			adapter.refreshData(lists);
			getData();
			showLoadngDialog();
			break;

		default:
			break;
		}
	}

}
