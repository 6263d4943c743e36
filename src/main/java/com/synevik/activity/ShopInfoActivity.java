/*
 * Shows one shop's detail screen. The shop id from the launching intent drives a detail request,
 * and its JSON answer fills the header, ratings, hours, banner and goods list; a comment request
 * then fills the comment block. All requests share the inherited taskListener: each sender sets a
 * task name first, and handleJson01 branches on that name, so the comment request is sent from
 * inside the detail reply's branch. Click handlers read shopBean and commentListBean, which stay
 * null until their replies arrive, so most of them show a wait toast until then. Collecting a shop
 * and adding to cart need a login and otherwise open LoginActivity with request code 1000.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.GoodCommentAdapter;
import com.synevik.adapter.ShopInfoGoodsAdapter;
import com.synevik.bean.CommentBean;
import com.synevik.bean.CommentListBean;
import com.synevik.bean.ImgBean;
import com.synevik.bean.ShopBean;
import com.synevik.bean.ShopgoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.Util;
import com.synevik.view.FlowLayout;
import com.synevik.view.MyListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShopInfoActivity
 * @Description: 商铺详情
 */
public class ShopInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView addrTxt,moreInfoTxt,compareTxt,commentNumTxt;
	private ImageView dialImg,naviImg,bannerImg;
	private RatingBar scoreRB,scoreRB1;
	private TextView shopNameTxt,scoreTxt,scoreTxt1,moneyTxt,pvCountTxt;
	/**
	 * Set from the "id" extra in onCreate and sent unchanged as shopId in the detail, comment and
	 * collect requests and to the goods and comments screens; it is null if the extra is missing.
	 */
	private String shopId;
	/**
	 * Null until a successful detail reply is parsed in handleJson01; the banner, map, dial and
	 * share clicks test it before use.
	 */
	private ShopBean shopBean;
	/**
	 * Backs the goods list. setData replaces it with the server list and hands that same list to
	 * the adapter, so an item click position indexes the rows on screen.
	 */
	private List<ShopgoodBean> goods = new ArrayList<ShopgoodBean>();
	private MyListView goodListview;
	private ShopInfoGoodsAdapter goodAdapter;
	
	private FlowLayout flowLayout ;
	
	
	private MyListView commentListView;
	private LinearLayout moreGoodLayout;
	private RelativeLayout moreComment;
	private List<CommentBean> commentLists = new ArrayList<CommentBean>();
	/**
	 * Null until the comment reply succeeds; the all-comments click treats null as no comments.
	 */
	private CommentListBean commentListBean;
	private GoodCommentAdapter commentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_acitivity);
		// initView must run before getShopInfo, because the reply handler writes to the views and
		// adapters built there.
		shopId=getIntent().getStringExtra("id");
		initTitileView();
		initView();
		getShopInfo();
	}
	
	
	/**
	 * 
	 * @Title: initTitileView
	 * @Description: 初始化标题栏的视图
	 */
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("商铺详情");
		
		title_right_img2.setImageDrawable(getResources().getDrawable(
				R.drawable.collect_icon));
		title_right_img2.setVisibility(View.VISIBLE);
		
		title_right_img.setImageDrawable(getResources().getDrawable(
				R.drawable.share_icon));
		title_right_img.setVisibility(View.VISIBLE);
	}


	public void initView() {
		 super.initView();
		 scoreRB=findViewById(R.id.shop_info_rat_score);
		 scoreRB1=findViewById(R.id.shop_info_rat_score1);
		 dialImg=findViewById(R.id.shop_info_tel);
		 naviImg=findViewById(R.id.shop_info_navi);
		 shopNameTxt=findViewById(R.id.shop_info_name);
		 scoreTxt=findViewById(R.id.shop_info_score);
		 scoreTxt1=findViewById(R.id.shop_info_score1);
		 moneyTxt=findViewById(R.id.goods_info_comment_num);
		 pvCountTxt=findViewById(R.id.goods_info_pv_num);
		 addrTxt=findViewById(R.id.shop_info_dis);
		 moreInfoTxt=findViewById(R.id.shop_more_info);
		 commentNumTxt=findViewById(R.id.shop_info_goods_comment_count);
		 compareTxt=findViewById(R.id.shop_info_goods_comment);
		 bannerImg=findViewById(R.id.shop_info_icon);
		 
		 // Example of the sizing: a 1080 px wide display gives a 1080 x 360 banner. The cast below
		 // requires the banner's parent to be a LinearLayout, or it throws ClassCastException.
		 DisplayMetrics dm = new DisplayMetrics();  
		 WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
		 wm.getDefaultDisplay().getMetrics(dm);     
		 LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) bannerImg.getLayoutParams(); //取控件bannerImg当前的布局参数  
		 linearParams.width = dm.widthPixels;// 宽度设为屏幕宽度，高度为宽度的三分之一  
		 linearParams.height = dm.widthPixels/3;
		 bannerImg.setLayoutParams(linearParams); //使设置好的布局参数应用到控件bannerImg  
		 
		 
		 goodListview=findViewById(R.id.shop_info_goods_list);
		 goodAdapter=new ShopInfoGoodsAdapter(this,goods);
		 goodListview.setFocusable(false);
		 goodListview.setAdapter(goodAdapter);
		 
			// arg2 is the clicked row position; the goods id at that position in goods is passed
			// to GoodInfoActivity as "goodid".
			goodListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent=new Intent(ShopInfoActivity.this,GoodInfoActivity.class);
					intent.putExtra("goodid", goods.get(arg2).getGoodsId());
					startActivity(intent);
				}
			});
		 // Opens ShopGoodActivity with the shop id; setData hides this row when the shop reports
		 // fewer than two goods.
		 moreGoodLayout=findViewById(R.id.shop_info_goods_more);
		 moreGoodLayout.setOnClickListener(this);
		 
		 
		 flowLayout=findViewById(R.id.good_info_flowlayout);
		 
		 commentListView=findViewById(R.id.good_info_comment_list);
		 commentListView.setFocusable(false);
		 commentAdapter=new GoodCommentAdapter(this, commentLists);
		 commentListView.setAdapter(commentAdapter);
		 moreComment=findViewById(R.id.shop_info_comment_all);
		 moreComment.setOnClickListener(this);
		 bannerImg.setOnClickListener(this);
		 dialImg.setOnClickListener(this);
		 naviImg.setOnClickListener(this);
		 addrTxt.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The base class sees every click first; the cases below then handle this screen's own
		// view ids, including the two title bar icons set in initTitileView.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;
		case R.id.shop_info_icon:
			if (shopBean == null) {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				break;
			}
			// The large image viewer takes a list of images plus a start position, so the logo is
			// wrapped as a one-item list at position 0; the cast to ArrayList gives
			// putSerializable a Serializable type.
			List<ImgBean> lists=new ArrayList<ImgBean>();
			ImgBean imgBean =new ImgBean();
			imgBean.setImg(shopBean.getShoplogo());
			lists.add(imgBean);
			Intent intent2 = new Intent(ShopInfoActivity.this,
					ShowLargeImg.class);
			Bundle mBundle = new Bundle();
			
			mBundle.putSerializable("urls", (ArrayList<ImgBean>) lists);
			intent2.putExtra("position", 0);
			intent2.putExtras(mBundle);
			startActivity(intent2);
			break;
		case R.id.shop_info_dis:
			// Coordinates are stored as strings. An empty one or a value of 0 means no location,
			// and a non-numeric one such as "abc" makes parseDouble throw NumberFormatException,
			// which the catch turns into an error toast instead of a crash.
			if(shopBean==null||TextUtils.isEmpty(shopBean.getShopname())){
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				
			}else{
				try{
				if(!TextUtils.isEmpty(shopBean.getLatitude())&&!TextUtils.isEmpty(shopBean.getLongitude())&&Double.parseDouble(shopBean.getLatitude())!=0&&Double.parseDouble(shopBean.getLongitude())!=0){
		             Intent intent_map=new Intent(ShopInfoActivity.this,RoutePlanActivity.class);
		             intent_map.putExtra("lat", Double.parseDouble(shopBean.getLatitude()));
		             intent_map.putExtra("lng", Double.parseDouble(shopBean.getLongitude()));
		             intent_map.putExtra("shopname", shopBean.getShopname());
		             intent_map.putExtra("addr", shopBean.getCompanyaddress());
		             startActivity(intent_map);
				}else{
					Toast.makeText(this, "商家未提供准确的位置，无法导航", Toast.LENGTH_SHORT).show();
				}
				}catch(Exception e ){
					e.printStackTrace();
					Toast.makeText(this, "出错了，无法导航", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Repeats the address case, so both the address text and the navigation icon open
		// RoutePlanActivity with the same extras.
		case R.id.shop_info_navi:
			if(shopBean==null||TextUtils.isEmpty(shopBean.getShopname())){
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				
			}else{
				try{
				if(!TextUtils.isEmpty(shopBean.getLatitude())&&!TextUtils.isEmpty(shopBean.getLongitude())&&Double.parseDouble(shopBean.getLatitude())!=0&&Double.parseDouble(shopBean.getLongitude())!=0){
		             Intent intent_map=new Intent(ShopInfoActivity.this,RoutePlanActivity.class);
		             intent_map.putExtra("lat", Double.parseDouble(shopBean.getLatitude()));
		             intent_map.putExtra("lng", Double.parseDouble(shopBean.getLongitude()));
		             intent_map.putExtra("shopname", shopBean.getShopname());
		             intent_map.putExtra("addr", shopBean.getCompanyaddress());
		             startActivity(intent_map);
				}else{
					Toast.makeText(this, "商家未提供准确的位置，无法导航", Toast.LENGTH_SHORT).show();
				}
				}catch(Exception e ){
					e.printStackTrace();
					Toast.makeText(this, "出错了，无法导航", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.shop_info_tel:
			if (shopBean == null) {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(shopBean.getPhone())) {
				Toast.makeText(this, "商家未提供电话", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" +shopBean.getPhone()));
				// If no installed app handles ACTION_DIAL, the tap does nothing and no toast is
				// shown.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
			break;
		case R.id.shop_info_goods_more:
			 Intent intentMore =new Intent(ShopInfoActivity.this,ShopGoodActivity.class);
			 intentMore.putExtra("shopID", shopId);
			 startActivity(intentMore);
			break;
		case R.id.shop_info_comment_all:
			// The count arrives as a string; both empty and "0" count as no comments. Otherwise
			// the list screen gets the shop id together with type 1.
			if(commentListBean==null||TextUtils.isEmpty(commentListBean.getPageInfo().getCount())||"0".equals(commentListBean.getPageInfo().getCount())){
				Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent_more=new Intent(ShopInfoActivity.this,CommentListsActivity.class);
			intent_more.putExtra("shopId", shopId);
			intent_more.putExtra("type", 1);
			startActivity(intent_more);
			}
			break;
		case R.id.title_right_img2:
			addShopCollect();
			break;
		case R.id.title_right_img:
			if (shopBean == null) {
				Toast.makeText(this, "商家资料加载中请稍候", Toast.LENGTH_SHORT).show();
				break;
			}
			// The shared link carries the current user id as sharerId. Results come back through
			// umShareListener, and onActivityResult forwards activity results to UMShareAPI so the
			// SDK can finish its flow.
			new ShareAction(ShopInfoActivity.this)
			.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
			.withTitle("我发现了一个好商铺")
			.withText("我发现了一个好商铺" + shopBean.getShopname())
			.withMedia(new UMImage(this,BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon)))
			.withTargetUrl(
					"http://api.shop-app.example/api.php//User/registerShowPage?sharerId="
							+ ProjectApplication.save.userId)
			.setCallback(umShareListener).open();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only toasts on success or failure; a cancelled share does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(ShopInfoActivity.this, "分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShopInfoActivity.this, "分享失败啦", Toast.LENGTH_SHORT)
					.show();
			if (t != null) {
				Log.d("playking", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};
	
	private void getShopInfo() {
		// The loading dialog is dismissed at the start of handleJson01, whatever the task name is.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopId", shopId);
		// The name must be set before sending, because handleJson01 reads it to choose how to
		// parse the reply; a later request that sets a new name changes which branch handles this
		// reply.
		taskListener.setTaskName("getShopInfo");
		HttpRequest request = new HttpRequest("http://api.shop-app.example/api.php//Shop/getShopDetail",
				requestParam, taskListener);
		request.sendGetRequest(this);
	}
	private void addShopCollect() {
		// When the user is not logged in, the collect is not kept for later: after login,
		// onActivityResult only reloads the user, so the user has to tap again.
		if (ProjectApplication.save.isLogin(this)) {
			showLoadngDialog();
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("userId", ProjectApplication.save.userId);
			requestParam.add("shopId", shopId);
			taskListener.setTaskName("addShopCollect");
			HttpRequest request = new HttpRequest(
					"http://api.shop-app.example/api.php//Shop/addCollectionShop", requestParam, taskListener);
			request.sendGetRequest(this);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1000);
		}
	}
	/**
	 * No loading dialog is shown for this request; it is sent from inside the detail reply branch.
	 * It asks for page 1 with limits 1, and the adapter shows whatever comment list that page
	 * returns.
	 */
	private void getShopComment(){
		
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("limits", "1");
		requestParam.add("page", "1");
		requestParam.add("shopId", shopId);
		taskListener.setTaskName("getShopComment");
		HttpRequest request = new HttpRequest(
				"http://api.shop-app.example/api.php//Comment/getShopsCommentList", requestParam, taskListener);
		request.sendGetRequest(this);
	}
	/**
	 * Adds the given goods id to the user's cart with num 1. On a 200 reply, handleJson01 opens
	 * MainActivity with index 3; without a login it opens the same login flow as collecting.
	 */
	public void AddToCart(String id) {
		if (ProjectApplication.save.isLogin(this)) {
			showLoadngDialog();
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("userId", ProjectApplication.save.userId);
			requestParam.add("goodsId", id);
			requestParam.add("num", "1");
			taskListener.setTaskName("AddToCart");
			HttpRequest request = new HttpRequest("http://api.shop-app.example/api.php//Cart/addCart",
					requestParam, taskListener);
			request.sendGetRequest(this);

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1000);
		}
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			dismissLoadingDialog();
			// fastjson's getInteger returns an Integer, so the comparison with 200 unboxes it. A
			// reply without "code" throws NullPointerException and, like any parse or setData
			// failure, ends in the generic error toast in the catch.
			JSONObject jo = JSONObject.parseObject(json);
			if ("AddToCart".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("addShopCollect".equals(taskListener.getTaskName())) {
				if(jo.getInteger("code") == 200){
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}else if("getShopInfo".equals(taskListener.getTaskName())){
				// The comment request goes out before the code check, so comments are fetched even
				// when the detail call fails. It also sets the task name to "getShopComment" for
				// the next reply.
				getShopComment();
				if(jo.getInteger("code") == 200){
					this.shopBean=JSON.parseObject(jo.getJSONObject("data").toString(), ShopBean.class);
					setData();
				}else{
					Toast.makeText(this, jo.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}else if("getShopComment".equals(taskListener.getTaskName())){
				if(jo.getInteger("code") == 200){
					commentListBean=JSON.parseObject(jo.getJSONObject("data").toString(),CommentListBean.class);
					setCommentData();
				}else{
					Toast.makeText(this, jo.getString("message"),Toast.LENGTH_SHORT).show();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "出错啦,请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}

	private void setCommentData() {
		// setData also writes this view from getCommontLimitCount, so the text depends on which of
		// the two runs last. Example: a count of "12" gives "12人已评价".
		commentNumTxt.setText(commentListBean.getPageInfo().getCount()+"人已评价");
		commentAdapter.refreshData(commentListBean.getCommentList());
	}
	private void setData() {
		try{
		pvCountTxt.setVisibility(View.VISIBLE);
		// Four fixed decimals: a oneGetPv of "1.5" shows as 1.5000. An empty or non-numeric value
		// throws, and the catch hides only this line instead of failing the whole method.
		DecimalFormat df=new DecimalFormat("0.0000");  
		pvCountTxt.setText("每消费100元赠价值"+df.format(Double.parseDouble(shopBean.getOneGetPv()))+"元PV");
		}catch(Exception e ){
			pvCountTxt.setVisibility(View.GONE);
			e.printStackTrace();
		}
		shopNameTxt.setText(shopBean.getShopname());
		// Unlike the pv line, a non-numeric point is not caught here. The exception leaves setData
		// and reaches the catch in handleJson01, so the fields after this line stay unset.
		scoreRB.setRating(TextUtils.isEmpty(shopBean.getPoint())?0f:Float.parseFloat(shopBean.getPoint()));
		scoreRB1.setRating(TextUtils.isEmpty(shopBean.getPoint())?0f:Float.parseFloat(shopBean.getPoint()));
		scoreTxt.setText(shopBean.getPoint());
		scoreTxt1.setText(shopBean.getPoint());
		// An empty value, the literal text "null" or "0" leaves moneyTxt with whatever text it
		// already had.
		if(TextUtils.isEmpty(shopBean.getShopCapitaConsumption())||"null".equals(shopBean.getShopCapitaConsumption())||"0".equals(shopBean.getShopCapitaConsumption())){
			
		}else{
		moneyTxt.setText("人均:¥" + Util.change2String(shopBean.getShopCapitaConsumption()));
		}
		addrTxt.setText(shopBean.getCompanyaddress());
		compareTxt.setText(TextUtils.isEmpty(shopBean.getGetGoodsUpPoint())?"":"高于"+shopBean.getGetGoodsUpPoint()+"的同行");
		commentNumTxt.setText(shopBean.getCommontLimitCount());
		if(TextUtils.isEmpty(shopBean.getShopStartTime())||TextUtils.isEmpty(shopBean.getShopEndTime())){
			moreInfoTxt.setText("商户未提供");
		}else{
		moreInfoTxt.setText("营业时间："+shopBean.getShopStartTime()+"-"+shopBean.getShopEndTime());
		}
		// The logo field is a relative path appended to the site root; loading_icon is passed
		// along as the drawable for this call.
		ImageDisplay.display(bannerImg, "http://www.shop-app.example/" + shopBean.getShoplogo(), ProjectApplication.CACHE_DIR,
				R.drawable.loading_icon);
	    goods = shopBean.getGoodsInfo();
		goodAdapter.refreshData(goods);
		try{
		  // Example: "1" hides the more-goods row and "5" shows it. An empty or non-numeric count
		  // throws, and the catch falls back to showing the row.
		  if(Integer.parseInt(shopBean.getGoodsNum())<2){
			  moreGoodLayout.setVisibility(View.GONE);
		  }else{
			  moreGoodLayout.setVisibility(View.VISIBLE);
		  }
		}catch (Exception e){
			moreGoodLayout.setVisibility(View.VISIBLE);
		}
	}
	
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Forwarded before this screen's own handling, so share SDK results reach UMShareAPI
	        // whatever the request code.
	        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);  
	        if (data != null ) {  
	        	if (resultCode == RESULT_OK) {
	              switch (requestCode) {
				
	              // Code 1000 is the login started by addShopCollect or AddToCart. "ok" reloads
	              // the saved user, so the next collect or cart tap sees the login; "close"
	              // changes nothing.
	              case 1000:
				    if("close".equals(data.getStringExtra("state"))){
				    	
				    }else if("ok".equals(data.getStringExtra("state"))){
				    	ProjectApplication.save.loadUser(this);
				    }
				    break;
	            	  }
	        	  }
	        	}
	        } 
	/**
	 * Looks up a drawable by name in this app's package at run time; callers must check for 0
	 * before using the returned id.
	 */
	public int getResource(String imageName){  
	    Context ctx = getBaseContext();  
	    //eg : imageName = "taobao";  
	    int resId = getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());  
	    //如果没有在"drawable"下找到imageName,将会返回0  
	    return resId;  
	} 

}
