/*
 * Builds the user's personal-centre screen: profile header, account balances, order-status badges
 * and a grid of shortcut rows that open other activities. On every resume it either sends a
 * logged-out user to the login screen (request code 1000) or refreshes the page. The refresh is
 * three GET requests run one after another: balances, then order counts, then verification status.
 * The shared taskListener carries a single task name, and handleJson01 uses it to route each JSON
 * reply and to start the next request. The verification status is stored in
 * ProjectApplication.userState and decides what the account and shop-entry rows do when tapped.
 */
package com.synevik.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.activity.CertificationActivity;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.MessageListActivity;
import com.synevik.activity.MineAccountActivity;
import com.synevik.activity.MineSpecialActivity;
import com.synevik.activity.OrderListsActivity;
import com.synevik.activity.PersonalCollectActivity;
import com.synevik.activity.PersonalCommentsActivity;
import com.synevik.activity.PersonalInfoActivity;
import com.synevik.activity.ServiceActivity;
import com.synevik.activity.SettingActivity;
import com.synevik.activity.WebViewActivity;
import com.synevik.activity.addShopActivity;
import com.synevik.config.ProjectApplication;
import com.synevik.http.ExceptionHanlder;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.task.TaskResult;
import com.synevik.util.Util;
import com.synevik.view.RoundImageView;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout orderLayout,accountLayout,myMsgLayout,serviceLayout,enterLayout;
	private View home_view;
	private RoundImageView photoImg;
	private ImageView gradeImg;
	/**
	 * Balance labels; handleJson01 fills them from the data object of the getPersonInfo reply, and
	 * only when that reply's code is 200.
	 */
	private TextView moneyTxt,PpoiontTxt,PVTxt,vourcheTxt,nameTxt;
	/**
	 * Order-count badges; onResume hides all five, and handleJson01 shows one again only when its
	 * count is not "0".
	 */
	private TextView unPayNumTxt,unUseNumTxt,unDeliveryTxt,backNumTxt,unConfirmTxt;
	/**
	 * Tappable rows; initView registers this fragment as the click listener for each of them, and
	 * onClick tells them apart by view id.
	 */
	private RelativeLayout unpayLayout,unuseLayout,backLayout,userInfoLayout,helpLayout,settingLayout,
	        unDeliveryLayout,unConfirmLayout,tegouLayout,collectLayout,commnetLayout;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home_view=inflater.inflate(R.layout.personal_fragment_layout, null);
		// Any queued or running tasks are cancelled before the new view is built, so replies from
		// an earlier screen do not arrive while this one is being set up.
		if(ProjectApplication.taskManager!=null){
			ProjectApplication.taskManager.cancelAll();
		}
		initTitleView(home_view);
		initView();
		return home_view;
	}
	
	@Override
	public void initTitleView(View view) {
		
		super.initTitleView(view);
	}
	
	
	@Override
	public void initView() {
		// Every view lookup reads from home_view, so this must run after onCreateView has inflated
		// it; a missing id returns null and fails at the setOnClickListener calls below.
		super.initView();
		nameTxt=home_view.findViewById(R.id.personal_txt_name);
		gradeImg=home_view.findViewById(R.id.good_info_comment_user_grade);
		unPayNumTxt=home_view.findViewById(R.id.personal_order_pay_num);//未支付订单
		unUseNumTxt=home_view.findViewById(R.id.personal_order_use_num);//未使用订单
		unDeliveryTxt=home_view.findViewById(R.id.personal_order_delivery_num);//待发货订单数量
		unConfirmTxt=home_view.findViewById(R.id.personal_order_confirm_num);//待收货订单数量
		backNumTxt=home_view.findViewById(R.id.personal_order_back_num);//退货订单数量
		PVTxt=home_view.findViewById(R.id.personal_pv_count);
		PpoiontTxt=home_view.findViewById(R.id.personal_point_count);
		moneyTxt=home_view.findViewById(R.id.personal_money_count);
		vourcheTxt=home_view.findViewById(R.id.personal_vourche_count);
		photoImg=home_view.findViewById(R.id.personal_head_img);
		orderLayout=home_view.findViewById(R.id.personal_order_rl);
		accountLayout=home_view.findViewById(R.id.personal_account_rl);
		myMsgLayout=home_view.findViewById(R.id.personal_my_msg_rl);
		serviceLayout=home_view.findViewById(R.id.personal_service_rl);
		enterLayout=home_view.findViewById(R.id.personal_enter_rl);
		unpayLayout=home_view.findViewById(R.id.personal_order_pay);
		unuseLayout=home_view.findViewById(R.id.personal_order_use);
		unConfirmLayout=home_view.findViewById(R.id.personal_use_confirm);
		unDeliveryLayout=home_view.findViewById(R.id.personal_use_delivery);
		backLayout=home_view.findViewById(R.id.personal_back_pay);
		userInfoLayout=home_view.findViewById(R.id.personal_user_info_layout);
		helpLayout=home_view.findViewById(R.id.personal_help_rl);
		settingLayout=home_view.findViewById(R.id.personal_setting_rl);
		tegouLayout=home_view.findViewById(R.id.personal_my_tegou_rl);
		commnetLayout=home_view.findViewById(R.id.personal_comment_layout);
		collectLayout=home_view.findViewById(R.id.personal_collect_layout);
		
		orderLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		myMsgLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		enterLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		tegouLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		unpayLayout.setOnClickListener(this);
		unuseLayout.setOnClickListener(this);
		unDeliveryLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		unConfirmLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		commnetLayout.setOnClickListener(this);
	}
	
	/**
	 * Second step of the refresh chain, started only from the getPersonInfo branch of
	 * handleJson01. Setting the task name before sending makes the reply route to the order-count
	 * branch.
	 */
	private void getOrderCount(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("getOrderCount");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php/"
				+ "/Order/newgetNumsGroupByStatus", requestParam,
				taskListener);
		request.sendGetRequest(getActivity());
	}
	
	@Override
	public void onClick(View view) {
		
		// Each order-status row opens the same order list with a different "state" extra (2, 3, 4,
		// 5 or 7). The all-orders row passes no extra.
		switch (view.getId()) {
			case R.id.personal_user_info_layout:
				Util.openActivityR2L(getActivity(), PersonalInfoActivity.class);//个人资料
				break;
			case R.id.personal_order_rl://全部订单
				Util.openActivityR2L(getActivity(), OrderListsActivity.class);
				break;
			case R.id.personal_order_pay:
				Intent intent = new Intent(getActivity(),OrderListsActivity.class);
				intent.putExtra("state", 2);
				startActivity(intent);
				break;
			case R.id.personal_order_use:
				Intent use_intent = new Intent(getActivity(),OrderListsActivity.class);
				use_intent.putExtra("state", 3);
				startActivity(use_intent);
				break;
	        case R.id.personal_use_delivery:
                Intent comment_intent = new Intent(getActivity(),OrderListsActivity.class);
                comment_intent.putExtra("state", 4);
                startActivity(comment_intent);
                break;
	        case R.id.personal_use_confirm://待收货订单
                Intent confirm_intent = new Intent(getActivity(),OrderListsActivity.class);
                confirm_intent.putExtra("state", 5);
                startActivity(confirm_intent);
                break;
			case R.id.personal_back_pay:
				Intent pay_intent = new Intent(getActivity(),OrderListsActivity.class);
				pay_intent.putExtra("state", 7);
				startActivity(pay_intent);
				break;
			case R.id.personal_account_rl:
			    // Verification gate shared with the shop-entry row. "0" or "2" shows a toast and
			    // opens certification, "1" only shows a toast, and "3" lets the action go ahead.
			    // Any other value, including null before getUserState has answered, asks the user
			    // to try again later.
			    if("0".equals(ProjectApplication.userState)||"2".equals(ProjectApplication.userState)){
                    Toast.makeText(getActivity(), "您未实名认证或认证未通过，请重新提交资料", Toast.LENGTH_SHORT).show();
                    Util.openActivityR2L(getActivity(), CertificationActivity.class);
                }else if("1".equals(ProjectApplication.userState)){
                    Toast.makeText(getActivity(), "您的资料正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                }else if("3".equals(ProjectApplication.userState)){
                    Util.openActivityR2L(getActivity(), MineAccountActivity.class);//我的账户
                }else{
                    Toast.makeText(getActivity(), "正在获取认证状态，请稍候再试", Toast.LENGTH_SHORT).show();
                }
				break;
				
			case R.id.personal_collect_layout://我的收藏
			    Util.openActivityR2L(getActivity(), PersonalCollectActivity.class);
			    break;
			case R.id.personal_comment_layout://我的评论
			    Util.openActivityR2L(getActivity(), PersonalCommentsActivity.class);
			    break;
				
			case R.id.personal_my_msg_rl:
				Util.openActivityR2L(getActivity(), MessageListActivity.class);//我的消息
				break;
			case R.id.personal_service_rl://在线客服
				Util.openActivityR2L(getActivity(), ServiceActivity.class);
				break;
			// Uses the same status ladder as the account row, but a verified user ("3") triggers a
			// server-side shop check instead of opening a screen directly.
			case R.id.personal_enter_rl://我要入驻
			    if("0".equals(ProjectApplication.userState)||"2".equals(ProjectApplication.userState)){
                    Toast.makeText(getActivity(), "您未实名认证或认证未通过，请重新提交资料", Toast.LENGTH_SHORT).show();
                    Util.openActivityR2L(getActivity(), CertificationActivity.class);
                }else if("1".equals(ProjectApplication.userState)){
                    Toast.makeText(getActivity(), "您的资料正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                }else if("3".equals(ProjectApplication.userState)){
                    getUserShop();
                }else{
                    Toast.makeText(getActivity(), "正在获取认证状态，请稍候再试", Toast.LENGTH_SHORT).show();
                }
				break;
			case R.id.personal_help_rl:
				Intent web_intent=new Intent(getActivity(),WebViewActivity.class);
				// The help page is shown in the web view activity, which receives the address and
				// its title through extras.
				web_intent.putExtra("address", "http://api.shop.example/api.php/"+"/Index/fqListReturn");
				web_intent.putExtra("title", "帮助中心");
				startActivity(web_intent);
				break;
			case R.id.personal_my_tegou_rl://我的特购
				Util.openActivityR2L(getActivity(), MineSpecialActivity.class);
				break;
			case R.id.personal_setting_rl:
				Util.openActivityR2L(getActivity(), SettingActivity.class);//设置
				break;

			default:
				break;
		}
		// The base class still gets the click after the switch, so any ids it handles itself keep
		// working.
		super.onClick(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A logged-out user is sent to login with type 1 and request code 1000; onActivityResult
		// acts on the result that comes back.
		if(!(ProjectApplication.save.isLogin(getActivity()))){
			
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1000);
		}else {
		    // The badges are hidden before the counts are fetched again. handleJson01 only ever
		    // makes them visible, so a count that has dropped to "0" stays hidden instead of
		    // showing an old number.
		    unPayNumTxt.setVisibility(View.GONE);
		    unUseNumTxt.setVisibility(View.GONE);
		    unDeliveryTxt.setVisibility(View.GONE);
		    backNumTxt.setVisibility(View.GONE);
		    unConfirmTxt.setVisibility(View.GONE);
			// getPersonInfo starts the chain of requests, while setData fills the header at once
			// from the locally saved user.
			getPersonInfo();
			setData();
		}
		
		
	}
	
	private void setData(){
		nameTxt.setText(ProjectApplication.save.nickName);
		if (!TextUtils.isEmpty(ProjectApplication.save.grade)) {
			// The grade becomes a resource name through the host activity, so a grade of "2" looks
			// up "user_grade_2". The cast means this screen must be hosted by MainActivity, and an
			// empty grade leaves the current image unchanged.
			gradeImg.setImageResource(((MainActivity)getActivity()).getResource("user_grade_"+ProjectApplication.save.grade));
		}
		// The saved photo path is appended to a fixed host. The default drawable is passed as the
		// fallback image, and the on-disk cache directory is passed as well.
		ImageDisplay.display(photoImg, "http://www.store.example/"+ProjectApplication.save.photoUrl, 
				ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only login results started with request code 1000, either from onResume or from a -444
		// reply, are handled here. "close" switches the host back to index 0, and "ok" reloads the
		// saved user so the refresh that follows uses the new account.
		if(data!=null&&resultCode==Activity.RESULT_OK&&requestCode==1000){
			if("close".equals(data.getStringExtra("state"))){
				((MainActivity)getActivity()).setIndex(0);
			}else if("ok".equals(data.getStringExtra("state"))){
				ProjectApplication.save.loadUser(getActivity());
			}
		}
	}
	
	@Override
	protected boolean onFinishTask01(TaskResult result) {
		// A null or failed result clears the task name. The chain stops at that step, and
		// getUserShop's guard, which needs an empty or matching name, no longer blocks.
		if (result == null || result.code != ExceptionHanlder.RESPONSE_OK) {
			taskListener.setTaskName("");
		}
		return super.onFinishTask01(result);
	}

	@Override
    protected void handleJson01(String json) {
        // Routing depends on the task name that was current when the reply arrived. Each branch
        // either starts the next request, which renames the task, or clears the name. A missing
        // "code" fails on unboxing and falls into the catch below.
        super.handleJson01(json);
        try {
            JSONObject jo=JSONObject.parseObject(json);
            if("getPersonInfo".equals(taskListener.getTaskName())){
                // The order-count request is sent before the code is checked, so counts and
                // verification status are still fetched when the balance call returns an error.
                getOrderCount();
                if(jo.getInteger("code")==200){
                    PVTxt.setText(jo.getJSONObject("data").getString("pvBalance"));
                    PpoiontTxt.setText(jo.getJSONObject("data").getString("pBalance"));
                    vourcheTxt.setText(jo.getJSONObject("data").getString("couponBalance"));
                    moneyTxt.setText(jo.getJSONObject("data").getString("moneyAccount"));
                }else {
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                    // -444 is handled like a logged-out state: after the server message is shown,
                    // the login screen is opened with the same type and request code as in
                    // onResume.
                    if(jo.getInteger("code")==-444){
                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1000);
                    }
                }
            }else if("getOrderCount".equals(taskListener.getTaskName())){
                // Verification status is requested before the counts are parsed, so the chain
                // continues even if this reply has an error code or fails while being parsed.
                getUserVerty();
                if(jo.getInteger("code")==200){
                    JSONArray jsonArray=jo.getJSONArray("data");
                    // Each entry is matched by its title. A count such as "3" is written to the
                    // matching badge and shown, while "0" leaves it hidden. An entry with an
                    // unknown title hides all five badges, including any shown earlier in this
                    // loop, so the result depends on the order of the entries.
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject ja=jsonArray.getJSONObject(i);
                        if("待付款".equals(ja.getString("title"))){
                            if(!"0".equals(ja.getString("num"))){
                                unPayNumTxt.setText(ja.getString("num"));
                                unPayNumTxt.setVisibility(View.VISIBLE);
                            }
                        }else if("待使用".equals(ja.getString("title"))){
                            if(!"0".equals(ja.getString("num"))){
                                unUseNumTxt.setText(ja.getString("num"));
                                unUseNumTxt.setVisibility(View.VISIBLE);
                            }
                        }else if("待发货".equals(ja.getString("title"))){
                            if(!"0".equals(ja.getString("num"))){
                                unDeliveryTxt.setText(ja.getString("num"));
                                unDeliveryTxt.setVisibility(View.VISIBLE);
                            }
                        }else if("待收货".equals(ja.getString("title"))){
                            if(!"0".equals(ja.getString("num"))){
                                unConfirmTxt.setText(ja.getString("num"));
                                unConfirmTxt.setVisibility(View.VISIBLE);
                            }
                        }else if("售后/退款".equals(ja.getString("title"))){
                            if(!"0".equals(ja.getString("num"))){
                                backNumTxt.setText(ja.getString("num"));
                                backNumTxt.setVisibility(View.VISIBLE);
                            }
                        }else {
                            unPayNumTxt.setVisibility(View.GONE);
                            unUseNumTxt.setVisibility(View.GONE);
                            unDeliveryTxt.setVisibility(View.GONE);
                            backNumTxt.setVisibility(View.GONE);
                            unConfirmTxt.setVisibility(View.GONE);
                        }
                    }
                }else {
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }else if("getUserState".equals(taskListener.getTaskName())){
                // Last step of the chain: clearing the name lets getUserShop run. Storing
                // userStatus is what moves the account and shop-entry rows out of their
                // try-again-later branch.
                taskListener.setTaskName("");
                if(jo.getInteger("code")==200){
                    ProjectApplication.userState=jo.getJSONObject("data").getString("userStatus");
                }else {
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }else if("getUserShop".equals(taskListener.getTaskName())){
                // A 200 reply from the shop check opens the shop application screen. Any other
                // code only shows the server's message.
                if(jo.getInteger("code")==200){
                    Util.openActivityR2L(getActivity(), addShopActivity.class);//申请入驻
                }else{
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // When parsing fails, only the shop check tells the user. Failures in the other
            // branches are printed and nothing is shown.
            if("getUserShop".equals(taskListener.getTaskName())){
                Toast.makeText(getActivity(), "获取开店信息失败", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }
	
	/**
	 * First step of the refresh chain, called from onResume. Its reply goes to the getPersonInfo
	 * branch of handleJson01.
	 */
	private void getPersonInfo(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userId", ProjectApplication.save.userId);
        taskListener.setTaskName("getPersonInfo");
        HttpRequest request = new HttpRequest("http://api.shop.example/api.php/"
                + "/NewVersionApp/getUserMoney", requestParam,
                taskListener);
        request.sendGetRequest(getActivity());
    }
	
	 /**
	  * The task name here is "getUserState", not the method name. handleJson01 matches on that
	  * name to store userStatus and then clear the name.
	  */
	 public void getUserVerty(){
	     HttpRequestParamManager requestParam = new HttpRequestParamManager();
	        requestParam.add("userid", ProjectApplication.save.userId);
	        // This request sends the id as "userid", while the balance and order-count requests
	        // send "userId".
	        taskListener.setTaskName("getUserState");
	        HttpRequest request = new HttpRequest("http://api.shop.example/api.php/"
	                + "/User/getuserStatus", requestParam,
	                taskListener);
	        request.sendGetRequest(getActivity());
	  }
	 
	 public void getUserShop(){
	     // The shop check runs only when nothing else is in flight (empty name) or when the last
	     // task was itself a shop check. While the refresh chain is still running, the user sees
	     // the try-again-later toast instead.
	     if(!TextUtils.isEmpty(taskListener.getTaskName())&&!"getUserShop".equals(taskListener.getTaskName())){
	         Toast.makeText(getActivity(), "正在获取认证状态，请稍候再试", Toast.LENGTH_SHORT).show();
	         return;
	     }
	     HttpRequestParamManager requestParam = new HttpRequestParamManager();
         requestParam.add("userid", ProjectApplication.save.userId);
         // The task name is not cleared after the shop reply. It stays "getUserShop" until the
         // next refresh, and the guard above explicitly allows that value so repeated taps still
         // work.
         taskListener.setTaskName("getUserShop");
         HttpRequest request = new HttpRequest("http://api.shop.example/api.php/"
                 + "/User/checkusershop", requestParam,
                 taskListener);
         request.sendGetRequest(getActivity());
	 }

}
