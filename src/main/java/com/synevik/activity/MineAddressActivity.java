/*
 * Lists the user's delivery addresses in one of two modes, taken from the type extra. In manage
 * mode a tap opens the address for editing, and the right title button toggles delete flags on
 * every entry. In select mode a tap returns the address fields to the caller as the result. The
 * list is cleared and requested again on every resume. The list and delete replies both arrive in
 * handleJson01 and are told apart by the shared taskListener's task name. A successful delete
 * reloads the list.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.MineAddressAdapter;
import com.synevik.bean.AddressBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地址管理
 */
public class MineAddressActivity extends BaseActivity{
	
	private Button add_but;
	private RelativeLayout noDataLayout;
	private ListView address_list_view;
	MineAddressAdapter addressAdapter;
	/**
	 * Replaced wholesale by each successful list reply rather than filled in place, so the adapter
	 * always receives the latest list object.
	 */
	private List<AddressBean> address_list=new ArrayList<AddressBean>();
	private String address_id;
	/**
	 * Toggled by the right title button and by every delete reply; the button writes the opposite
	 * of its old value into each bean's del flag.
	 */
	private boolean isEdit=false;
	//0 管理 1选择地址
	private int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_address_layout);
		Intent intent=getIntent();
		if(getIntent()!=null){
			// A missing extra leaves type at 0, i.e. manage mode.
			type=intent.getIntExtra("type", 0);
		}
		initTitileView();
		initView();
		initNoDataView();

	}
	
	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(type==0){
			title_right_but.setText("编辑");
		}else{
			title_right_but.setText("");
		}
		// The list is emptied before the request so stale entries are not shown while it reloads;
		// the adapter it refreshes is created in initView, which onCreate has already run.
		address_list.clear();
        addressAdapter.refreshData(address_list);
		requestAddressList();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的收货地址");
		// Hidden here; the list reply makes it visible only when at least one address comes back.
		title_right_but.setVisibility(View.GONE);
		if(type==0){
			title_right_but.setText("编辑");
		}else{
			title_right_but.setText("");
		}
		title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
	}

	@Override
	public void initView() {
		super.initView();
		add_but=findViewById(R.id.address_add_but);
		address_list_view=findViewById(R.id.address_list_view);
		addressAdapter=new MineAddressAdapter(this, address_list);
		address_list_view.setAdapter(addressAdapter);
		address_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//选择地址 type为1
				if(type==1){
					Intent it=new Intent();
					it.putExtra("name", address_list.get(position).getName());
					it.putExtra("id", address_list.get(position).getAddressId());
					it.putExtra("phone", address_list.get(position).getMobile());
					// The four address parts are joined with no separator, e.g. province "A", city
					// "B", county "C", street "D" give "ABCD".
					it.putExtra("addr", address_list.get(position).getProvince()+address_list.get(position).getCity()+address_list.get(position).getCounty()+address_list.get(position).getAddress());
					// RESULT_OK plus these extras go back to the activity that started this one
					// for a result.
					setResult(RESULT_OK,it);
					finish();
				}else{
					Intent intent=new Intent(MineAddressActivity.this,AddAddressActivity.class);
					
					Bundle mBundle=new Bundle();
					// In manage mode the whole tapped bean travels as a Serializable extra to the
					// edit screen.
					mBundle.putSerializable("address", address_list.get(position));
					
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
		
		add_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;
		case R.id.address_add_but:
			Util.openActivityR2L(this, AddAddressActivity.class);
			break;
		case R.id.title_right_but:
			for (int i = 0; i < address_list.size(); i++) {
				// Each del flag is set from the old isEdit before isEdit flips: with isEdit false,
				// every bean gets del true and isEdit then becomes true.
				address_list.get(i).setDel(!isEdit);
			}
			addressAdapter.refreshData(address_list);
			isEdit=!isEdit;
			// The label only swaps between 编辑 and 完成; any other text, such as the empty label used
			// in select mode, is left unchanged.
			if("编辑".equals(title_right_but.getText().toString())){
				title_right_but.setText("完成");
			}else if("完成".equals(title_right_but.getText().toString())){
				title_right_but.setText("编辑");
			}
			break;

		default:
			break;
		}
	}
	//获取地址列表
	private void requestAddressList(){
		
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("userId", ProjectApplication.save.userId);
		
		taskListener.setTaskName("requestAddressList");
		// The reply is handled under the requestAddressList task name in handleJson01.
		new HttpRequest("http://api2.shop.example/api.php//Address/getAddList", requestParamManager, taskListener).sendGetRequest(this);
	}
	//删除地址
	public void requestDeleteAddress(String addrID){
		
		HttpRequestParamManager requestParamManager=new HttpRequestParamManager();
		requestParamManager.add("addressId", addrID);
		requestParamManager.add("userId", ProjectApplication.save.userId);
		
		taskListener.setTaskName("requestDeleteAddress");
		// The reply is handled under the requestDeleteAddress task name; on success it triggers a
		// fresh list request.
		new HttpRequest("http://api2.shop.example/api.php//Address/deleteAdd", requestParamManager, taskListener).sendGetRequest(this);
	}
	
	@Override
	protected void handleJson01(String json) {
		if (!TextUtils.isEmpty(json)) {
			
			if(Common.IsDebug)
			Log.d("playking", json);
			
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("requestAddressList".equals(taskListener.getTaskName())) {
					//请求地址列表
					if (jo.getInteger("code")==200) {
						
						JSONArray ja=jo.getJSONArray("data");
						address_list=JSON.parseArray(ja.toString(), AddressBean.class);	
						addressAdapter.refreshData(address_list);
						// An empty list shows the no-data view and hides the right button, since
						// there is nothing to edit.
						if(address_list.size()==0){
							showNoDada("暂无地址");
							title_right_but.setVisibility(View.GONE);
						}else{
							dismissNoDada();
							title_right_but.setVisibility(View.VISIBLE);
							if(type==0){
								title_right_but.setText("编辑");
							}else{
								title_right_but.setText("");
							}
						}
					}else{
						// On a non-200 code the server message is toasted and the screen is
						// treated as empty.
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
						showNoDada("暂无地址");
						title_right_but.setVisibility(View.GONE);
					}
					
				}else if ("requestDeleteAddress".equals(taskListener.getTaskName())) {
					
					// isEdit flips on every delete reply, whether the delete succeeded or failed.
					isEdit=!isEdit;
					if (jo.getInteger("code")==200) {
						// Reloading renames the shared task to requestAddressList, so the next
						// reply is read as a list; the label goes back to 编辑.
						requestAddressList();
						Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
						title_right_but.setText("编辑");
					}else{
						Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse errors and missing fields are only printed; the user sees no message.
				e.printStackTrace();
			}
		}
	}
}
