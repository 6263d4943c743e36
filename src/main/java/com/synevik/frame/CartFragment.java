/*
 * Shows the signed-in user's shopping cart as an expandable list of groups and their goods, and
 * sends fetch, quantity-change, delete and add-to-favourites requests through the inherited shared
 * taskListener. Each request stores a task name on that listener before it is sent, and
 * handleJson01 reads that name when the reply arrives to choose its branch, so only the name of
 * the latest request is seen. CartAdapter reports selection, totals and quantity changes back
 * through setCheck, setMoney and ChangeNum. The host activity must be MainActivity, because its
 * cartMsgNum badge is updated from the cart count.
 */
package com.synevik.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.activity.GoodInfoActivity;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.OnlieGoodsInfoActivity;
import com.synevik.activity.ToOrderActivity;
import com.synevik.adapter.CartAdapter;
import com.synevik.bean.CartBean;
import com.synevik.bean.CartShopgoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener,CartAdapter.cbCheckListenr{

	private View home_view;
	private ExpandableListView listview;
	private CartAdapter adapter;
	private RelativeLayout bottomLayout;
	/**
	 * Group list shared with the adapter. handleJson01 replaces it with a freshly parsed list
	 * after each fetch and passes it to adapter.refreshData.
	 */
	private List<CartBean> lists = new ArrayList<CartBean>();
	private Button subBtn,collectBtn,delBtn;
	private CheckBox checkAll;
	private TextView moneyTxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// initTitleView, initNoDataView and initView all look up views in home_view, so it must be
		// inflated before they run.
		home_view = inflater.inflate(R.layout.cart_fragment_layout, null);
		if (ProjectApplication.taskManager != null) {
			ProjectApplication.taskManager.cancelAll();
		}
		initTitleView(home_view);
		initNoDataView(home_view);
		initView();
		
		return home_view;
	}
	
	@Override
	public void initNoDataView(View parent) {
		super.initNoDataView(parent);
	}
	
	@Override
	public void initTitleView(View parent) {
		super.initTitleView(parent);
		// Hides the left area again and sets the cart title; checkVisible and the ChangeNum reply
		// change this title later.
		fragment_title_left_rl.setVisibility(View.GONE);
		fragment_content_tv.setText("购物车");
	}
	
	 /**
	  * Group position, child position and quantity from the last ChangeNum call, kept so that a
	  * failed sync can pass them back to adapter.setNum.
	  */
	 private int group,child,num;
	
	@Override
	public void initView() {
		super.initView();
		moneyTxt = home_view.findViewById(R.id.cart_total_money);
		subBtn = home_view.findViewById(R.id.cart_submit_btn);
		collectBtn = home_view.findViewById(R.id.cart_collect_btn);
		delBtn = home_view.findViewById(R.id.cart_del_btn);
		checkAll = home_view.findViewById(R.id.cart_cb_all);
		
		checkAll.setChecked(false);
		bottomLayout = home_view.findViewById(R.id.cart_bottom_layout);
		
		// Select-all copies the checkbox state to every group and every good in lists, then
		// redraws through the adapter. For example, with two groups of three goods each, 2 group
		// flags and 6 good flags are set.
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean isCheck = checkAll.isChecked();
				if (isCheck) {
					checkAll.setChecked(true);
				} else {
					checkAll.setChecked(false);
				}
				
				for (int i = 0; i < lists.size(); i++) {
					
					lists.get(i).setSelect(checkAll.isChecked());
					for (int j = 0; j < lists.get(i).getGoodsInfo().size(); j++) {
						lists.get(i).getGoodsInfo().get(j).setGoodSelect(checkAll.isChecked());
					}
				}
				adapter.refreshData(lists);
			}
		});
		subBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		listview = home_view.findViewById(R.id.cart_listview);
		adapter = new CartAdapter(getActivity(), lists);
		adapter.setListenr(this);
		
		listview.setAdapter(adapter);
		
		// Returning true consumes group clicks, so tapping a group does not collapse it;
		// handleJson01 expands every group after a fetch.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {     
            @Override    
            public boolean onGroupClick(ExpandableListView arg0, View arg1,    
                    int arg2, long arg3) {    
                return true;
            }    
        });    
		
        // Child taps open a detail screen chosen by the good's type. Type "3" opens
        // GoodInfoActivity with the extra "goodid", types "1" and "2" open OnlieGoodsInfoActivity
        // with the extra "id", and any other type does nothing.
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {    
            
            @Override    
            public boolean onChildClick(ExpandableListView arg0, View arg1,    
                    int arg2, int arg3, long arg4) {    
            	if ("3".equals(lists.get(arg2).getGoodsInfo().get(arg3).getType())) {
            		Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
            		intent.putExtra("goodid", lists.get(arg2).getGoodsInfo().get(arg3).getGoodsId());
            		startActivity(intent);
				} else if ("1".equals(lists.get(arg2).getGoodsInfo().get(arg3).getType()) || "2".equals(lists.get(arg2).getGoodsInfo().get(arg3).getType()) ) {
					Intent intent = new Intent(getActivity(), OnlieGoodsInfoActivity.class);
					intent.putExtra("id", lists.get(arg2).getGoodsInfo().get(arg3).getGoodsId());
					startActivity(intent);
				}
                return false;    
            }    
        });  
        
	}
	
	/**
	 * Fetches the cart for the saved user; the reply is handled in the GetCartInfo branch of
	 * handleJson01. No loading dialog is shown for this request.
	 */
	private void GetCartInfo(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("GetCartInfo");
		new HttpRequest("http://api.shop.example/api.php//Cart/getCartList", requestParam, taskListener).sendGetRequest(getActivity());
	}
	
	
	/**
	 * 
	 * 删除商品
	 */
	private void DelCart(){
		// The local list shadows the field and holds only what the adapter reports as selected. An
		// empty selection shows a toast and sends nothing.
		List<CartBean> lists = adapter.GetSelect();
		if (lists.size() == 0) {
			Toast.makeText(getActivity(), "请选择需要删除的商品", Toast.LENGTH_SHORT).show();
			return;
		}
		// Joins the cart ids of every good in the groups returned by GetSelect. For ids 5 and 7
		// the loop yields "5,7," and the trailing comma is cut, giving "5,7".
		String ids = "";
		for (int i = 0; i < lists.size(); i++) {
			for (int j = 0; j < lists.get(i).getGoodsInfo().size(); j++) {
				ids = ids + lists.get(i).getGoodsInfo().get(j).getCartId() + ",";
			}
			
		}
		
		if (ids.contains(",")) {
			ids = ids.substring(0, ids.length()-1);
		}
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("cartId", ids);
		taskListener.setTaskName("DelCart");
		new HttpRequest("http://api.shop.example/api.php//Cart/delCart", requestParam, taskListener).sendGetRequest(getActivity());
	}
	
	/**
	 * Called after each fetch. When there are goods, it shows the edit button with its label and
	 * the bottom bar; when there are none, it hides both, resets the title and shows the empty
	 * message.
	 */
	private void checkVisible() {
		if (lists.size() > 0) {
			fragment_right_but.setText("编辑");
			fragment_right_but.setTextColor(getResources().getColor(R.color.txt_color));
			fragment_right_but.setVisibility(View.VISIBLE);
			fragment_right_but.setTextSize(18);
			bottomLayout.setVisibility(View.VISIBLE);
			dismissNoDada();
		} else {
			fragment_right_but.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			fragment_content_tv.setText("购物车");
			showNoDada("购物车内无任何商品");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Passes the selection and the displayed total to ToOrderActivity. The total is the money
		// label with its prefix removed, so "合计:¥12.50" becomes "12.50".
		case R.id.cart_submit_btn:
			if (adapter.GetSelect().size() > 0) {
				Intent intent = new Intent(getActivity(),ToOrderActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("goods", (Serializable) adapter.GetSelect());
				intent.putExtras(bd);
				intent.putExtra("money", moneyTxt.getText().toString().replace("合计:¥", ""));
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "请选择要结算的商品", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.cart_collect_btn:
			
			addGoodsCollect();
			break;
		case R.id.cart_del_btn:
			DelCart();
			break;
			
			
		// The right button toggles by its own label text. The edit label shows the delete button
		// and hides the total and the submit button; the done label restores them. checkVisible
		// sets the edit label, so the button starts in the non-edit state.
		case R.id.fragment_title_right_but:
			if ("编辑".equals(fragment_right_but.getText().toString())) {
				fragment_right_but.setText("完成");
				delBtn.setVisibility(View.VISIBLE);
				moneyTxt.setVisibility(View.GONE);
				subBtn.setVisibility(View.GONE);
			} else if ("完成".equals(fragment_right_but.getText().toString())) {
				fragment_right_but.setText("编辑");
				delBtn.setVisibility(View.GONE);
				moneyTxt.setVisibility(View.VISIBLE);
				subBtn.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * After super has reloaded the user, a logged-out user is sent to LoginActivity with request
	 * code 1000 and no fetch is made. Otherwise the cart is requested and select-all is cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!ProjectApplication.save.isLogin(getActivity())) {
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1000);
		} else {
			GetCartInfo();
			setData();
		}
	}

	private void setData() {
		checkAll.setChecked(false);
	}
	
	/**
	 * Only replies to request 1000 that carry data and RESULT_OK are handled. State "close"
	 * switches MainActivity to index 0, and state "ok" reloads the saved user.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null && resultCode == Activity.RESULT_OK && requestCode == 1000) {
			if ("close".equals(data.getStringExtra("state"))) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.setIndex(0);
			} else if ("ok".equals(data.getStringExtra("state"))) {
				ProjectApplication.save.loadUser(getActivity());
			}
		}
	}

	@Override
	public void setCheck(boolean isCheck) {
		checkAll.setChecked(isCheck);
	}

	/**
	 * Adapter callback for the total. "0" shows only the prefix, and any other value follows the
	 * currency sign, so "12.50" shows "合计:¥12.50".
	 */
	@Override
	public void setMoney(String money) {
		if ("0".equals(money)) {
			moneyTxt.setText("合计:");
		} else {
			moneyTxt.setText(String.format("合计:¥%s", money));
		}
		
	}

	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Closes the dialog before the empty check, because BaseFragment sends an empty string
		// when the body is not JSON.
		dismissLoadingDialog();
		if(TextUtils.isEmpty(json))
			return;
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("GetCartInfo".equals(taskListener.getTaskName())) {
				// The list is cleared first, so a failed fetch leaves an empty list when the
				// adapter is refreshed at the end of this branch.
				lists.clear();
				if (jo.getInteger("code") == 200) {
					JSONObject jObject = jo.getJSONObject("data");
					// An empty cartNum, or the text "null", hides the badge and shows the empty
					// message, and the list stays cleared.
					if ("null".equals(jObject.getString("cartNum")) || TextUtils.isEmpty(jObject.getString("cartNum"))) {
						showNoDada("购物车为空");
						MainActivity activity = (MainActivity) getActivity();
						activity.cartMsgNum.setText("");
						MainActivity activity2 = (MainActivity) getActivity();
						activity2.cartMsgNum.setVisibility(View.GONE);
					} else {
						// The badge depends on the length of the cartNum text: more than two
						// characters shows "..", so "120" gives "..", while "9" or "42" is shown
						// as it is.
						if (jObject.getString("cartNum").length() > 2) {
							MainActivity activity = (MainActivity) getActivity();
							activity.cartMsgNum.setText("..");
						} else if (jObject.getString("cartNum").length() > 0 && jObject.getString("cartNum").length() <= 2) {
							MainActivity activity = (MainActivity) getActivity();
							activity.cartMsgNum.setText(jObject.getString("cartNum"));
							MainActivity activity2 = (MainActivity) getActivity();
							activity2.cartMsgNum.setVisibility(View.VISIBLE);
						} else {
							MainActivity activity = (MainActivity) getActivity();
							activity.cartMsgNum.setVisibility(View.GONE);
						}
						dismissNoDada();
						// Replaces the field with a newly parsed list of CartBean objects. The
						// adapter only sees the new list through refreshData, so it must be passed
						// on.
						lists = JSON.parseArray(jObject.getJSONArray("cartInfo").toString(),CartBean.class);
						if (lists.size() != 0) {
							adapter.refreshData(lists);
							//默认展开
							for (int i = 0; i < adapter.getGroupCount(); i++) {
								listview.expandGroup(i);
							}
							dismissNoDada();
						} else {
							showNoDada("购物车为空");
						}
					}
					checkVisible();
				} else {
					Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
					// Code -444 opens the login screen with request 1000, as onResume does; every
					// reply branch treats this code the same way.
					if (jo.getInteger("code") == -444) {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1000);
					}
				}
				adapter.refreshData(lists);
			}
			
			// This starts a separate if rather than an else-if, so it is checked even after the
			// GetCartInfo branch. The task names differ, so at most one branch runs.
			if ("ChangeNum".equals(taskListener.getTaskName())) {
				// On a failure other than -444, the positions and quantity saved by ChangeNum are
				// passed back to adapter.setNum.
				if (jo.getInteger("code") != 200) {
					if(jo.getInteger("code") == -444) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1000);
						Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getActivity(), "与服务器同步失败,请稍候再试", Toast.LENGTH_SHORT).show();
						adapter.setNum(group, child, num);
					}
				} else {
					// On success the title and badge come from adapter.getCartNum. A count above
					// 99 shows "..", 1 to 99 shows the number, and 0 or less hides the badge; for
					// example, 100 shows ".." and 12 shows "12".
					fragment_content_tv.setText("购物车("+adapter.getCartNum()+")");
					if (adapter.getCartNum() > 99) {
						MainActivity activity = (MainActivity) getActivity();
						activity.cartMsgNum.setText("..");
					} else if (adapter.getCartNum() > 0 && adapter.getCartNum() <=99) {
						MainActivity activity = (MainActivity) getActivity();
						activity.cartMsgNum.setText(adapter.getCartNum()+"");
						MainActivity activity2 = (MainActivity) getActivity();
						activity2.cartMsgNum.setVisibility(View.VISIBLE);
					} else {
						MainActivity activity = (MainActivity) getActivity();
						activity.cartMsgNum.setVisibility(View.GONE);
					}
				}
			} else if ("DelCart".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") != 200) {
					if(jo.getInteger("code") == -444) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1000);
						Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getActivity(), "与服务器同步失败,请稍候再试", Toast.LENGTH_SHORT).show();
						adapter.setNum(group, child, num);
					}
				} else {
					// A successful delete refetches the whole cart instead of editing lists
					// locally. GetCartInfo overwrites the task name, so the next reply goes to the
					// fetch branch.
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					GetCartInfo();
				}
			} else if ("addGoodsCollect".equals(taskListener.getTaskName())) {
				if(jo.getInteger("code") == 200){
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
					if(jo.getInteger("code") == -444){
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1000);
					}
				}
				
			}
		} catch (Exception e) {
			// Any failure inside a branch ends here with a generic toast, such as a reply with no
			// code field, whose null Integer fails when compared.
			e.printStackTrace();
			Toast.makeText(getActivity(), "出错啦，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adapter callback for a quantity change. The positions and the requested quantity are stored
	 * before sending, so the ChangeNum reply branch can use them.
	 */
	@Override
	public void ChangeNum(String id, int numToNet, int group_pos,
			int child_pos) {
		this.group = group_pos;
		this.child = child_pos;
		this.num = numToNet;
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("cartId", id);
		requestParam.add("num", numToNet+"");
		taskListener.setTaskName("ChangeNum");
		new HttpRequest("http://api.shop.example/api.php//Cart/numUpDown", requestParam, taskListener).sendGetRequest(getActivity());
	}
	
	
	/**
	 * 
	 * 添加商品到收藏
	 */
	private void addGoodsCollect(){
		// Uses the same selection check and comma joining as DelCart, but collects goods ids
		// rather than cart ids and sends them in the goodsId parameter; the reply is handled in
		// the addGoodsCollect branch.
		List<CartBean> lists = adapter.GetSelect();
		if (lists.size() == 0) {
			Toast.makeText(getActivity(), "请选择需要删除的商品", Toast.LENGTH_SHORT).show();
			return;
		}
		String ids = "";
		for (int i = 0; i < lists.size(); i++) {
			for (int j = 0; j < lists.get(i).getGoodsInfo().size(); j++) {
				ids = ids + lists.get(i).getGoodsInfo().get(j).getGoodsId() + ",";
			}
		}
		
		if (ids.contains(",")) {
			ids = ids.substring(0, ids.length()-1);
		}
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("goodsId", ids);
		taskListener.setTaskName("addGoodsCollect");
		new HttpRequest("http://api.shop.example/api.php//Goods/addCollections", requestParam, taskListener).sendGetRequest(getActivity());
	}

}
