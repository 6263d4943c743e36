/*
 * Builds and drives the home screen: a pull-to-refresh page with an auto-turning banner pager, a
 * category gallery, a news headline, a PV price line, an activity grid, a recommended shop list
 * and title-bar shortcuts. Its data comes through one chain of GET requests that share a single
 * taskListener: each request method sets the task name and sends, and handleJson01 branches on
 * that name, sends the next request, then fills its own views. The chain runs banner, category,
 * message, PV, activity grid, recommendations, version check and, for a logged-in user, cart
 * count, and its last step ends a pull refresh. A location client fills the city when none is
 * selected yet, and onResume and onPause start and stop both location and the banner timer on the
 * shared handler.
 */
package com.synevik.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.synevik.R;
import com.synevik.activity.CaptureActivity;
import com.synevik.activity.CityListActivity;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.MessageDetailActivity;
import com.synevik.activity.MessageListActivity;
import com.synevik.activity.OneCateGoodsActivity;
import com.synevik.activity.RechargeCenterActivity;
import com.synevik.activity.SearchHistoryActivity;
import com.synevik.activity.ShopGoodActivity;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.activity.SignActivity;
import com.synevik.activity.TypeShopActivity;
import com.synevik.activity.WebViewActivity;
import com.synevik.activity.WebViewTypeActivity;
import com.synevik.adapter.AutoViewPagerAdapter;
import com.synevik.adapter.HomeShopAdapter;
import com.synevik.adapter.HomeTypeAdapter;
import com.synevik.bean.ChannelInfoBean;
import com.synevik.bean.HomeTypeBean;
import com.synevik.bean.ImgBean;
import com.synevik.bean.ShopBean;
import com.synevik.config.ProjectApplication;
import com.synevik.db.CityDao;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;
import com.synevik.util.pvtgShared;
import com.synevik.util.update.UpdateManager;
import com.synevik.view.GridViewGallery;
import com.synevik.view.MyGridView;
import com.synevik.view.MyListView;
import com.synevik.view.PullDownElasticImp;
import com.synevik.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullDownScrollView.RefreshListener {
	/**
	 * Category entries for the gallery, rebuilt from scratch on every getCategory reply.
	 */
	private List<ChannelInfoBean> list = new ArrayList<ChannelInfoBean>();
	private GridViewGallery mGallery;

	private MyListView guessListView;
	/**
	 * Backing list of the recommendation list; the item click listener indexes it, so it is always
	 * the list last handed to the adapter.
	 */
	private List<ShopBean> guessLists = new ArrayList<ShopBean>();
	private HomeShopAdapter adapter;
	private ImageView cityImageView, codeImageView, addImageView;
	private MyGridView typeGridView;
	/**
	 * Set true by a pull refresh; tells the checkVersion and getCartNum branches that a refresh
	 * animation must be ended.
	 */
	private Boolean isRefresh = false;
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Time in milliseconds of the previous finished refresh, 0 before the first one; used to label
	 * how long ago the page was refreshed.
	 */
	private long lastrefreshTime;
	private String refreshTime;
	private TextView cityTextView, searchTextView, moreMsg, msgInfo, pVTextView;
	private RelativeLayout coverLayout;
	private View home_view;
	private CityDao dao;

	private ScrollView sv;
	private LinearLayout mLayout;
	private List<HomeTypeBean> types = new ArrayList<HomeTypeBean>();
	private HomeTypeAdapter typeAdapter;

	/**
	 * Viewpager
	 */
	private List<View> dotImages;
	private LinearLayout dotGroup;
	private ViewPager activity_viewpager;
	private List<ImgBean> urls = new ArrayList<ImgBean>();
	private AutoViewPagerAdapter vpAdapter;
	private List<View> views = new ArrayList<View>();
	/**
	 * Index of the banner page last selected, updated by the page change listener.
	 */
	private int currentImageIndex = 0;
	private ImgBean imgBean = new ImgBean();
	/**
	 * Delay in milliseconds between automatic banner page turns, also the first delay after a
	 * resume.
	 */
	private final static int TIME = 2500;

	/**
	 * 发送消息更新
	 */
	public com.synevik.util.update.UpdateManager manager;
	/**
	 * Shared by UpdateManager and the banner timer; a message with what 2 shows an update error
	 * toast, any other message passes through unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(getActivity(), "更新出错啦", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 定位
	 */
	private LocationService locationService;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private double mlatitude, mlontitude;// 纬度Y轴latitude，经度X轴longitude
	private String cityLBS, addressLBS;// 城市、地址信息
	/**
	 * Headline id, date and title kept for the detail screen opened when the headline is tapped;
	 * an empty msgID means there is nothing to open.
	 */
	private String msgID, msgTime, msgTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		home_view = inflater.inflate(R.layout.home_fragment_layout, null);
		// Cancels tasks still held by the shared task manager before this view starts its own
		// request chain.
		if (ProjectApplication.taskManager != null) {
			ProjectApplication.taskManager.cancelAll();
		}
		initTitleView(home_view);
		initView();
		dao = new CityDao(getActivity());
		return home_view;

	}

	@Override
	public void initTitleView(View view) {
		super.initTitleView(view);
		fragment_right_but.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		pVTextView = home_view.findViewById(R.id.home_pv_price);
		// The update manager gets this fragment's handler, so an update failure reported with what
		// 2 appears as a toast here.
		manager = new UpdateManager(getActivity(), handler);

		mPullDownScrollView = (PullDownScrollView) home_view
				.findViewById(R.id.refresh_root);
		// 设置下拉刷新事件监听
		mPullDownScrollView.setRefreshListener(this);
		// 设置下拉构件
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(
				getActivity()));
		cityTextView = (TextView) home_view
				.findViewById(R.id.home_title_left_txt);
		searchTextView = (TextView) home_view
				.findViewById(R.id.home_fragment_search);
		moreMsg = home_view.findViewById(R.id.home_notice_more);
		msgInfo = home_view.findViewById(R.id.home_notice_info);
		cityImageView = (ImageView) home_view
				.findViewById(R.id.home_title_left_img);
		codeImageView = (ImageView) home_view
				.findViewById(R.id.home_title_right_img1);
		addImageView = (ImageView) home_view
				.findViewById(R.id.home_title_right_img2);
		coverLayout = (RelativeLayout) home_view
				.findViewById(R.id.home_cover_layout);
		
		activity_viewpager = (ViewPager) home_view
				.findViewById(R.id.home_frame_viewpager);
		dotGroup = (LinearLayout) home_view
				.findViewById(R.id.home_frame_viewpager_dot);

		cityImageView.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		codeImageView.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		moreMsg.setOnClickListener(this);
		msgInfo.setOnClickListener(this);

		sv = home_view.findViewById(R.id.home_sv);
		mLayout = home_view.findViewById(R.id.ll_gallery);

		guessListView = (MyListView) home_view
				.findViewById(R.id.home_guess_list_view);
		// Both embedded lists are made unfocusable; their adapters are bound to the initial lists,
		// and later replies hand over new lists through refreshData.
		guessListView.setFocusable(false);
		guessLists.clear();
		adapter = new HomeShopAdapter(getActivity(), guessLists);
		guessListView.setAdapter(adapter);

		typeGridView = (MyGridView) home_view
				.findViewById(R.id.home_list_grid_view);
		typeGridView.setFocusable(false);
		typeAdapter = new HomeTypeAdapter(getActivity(), types);
		typeGridView.setAdapter(typeAdapter);

		// The first load is not a pull refresh, so the chain's last step will not call
		// finishRefresh; getBanner starts the chain.
		isRefresh = false;
		lastrefreshTime = 0;
		getBanner();

		// Location options must be set by InitLocation before start; MyLocationListener then
		// receives every fix.
		mLocationClient = new LocationClient(getActivity());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
		mLocationClient.start();

		guessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShopInfoActivity.class);
				// The position maps straight into guessLists, which holds the same items the
				// adapter shows.
				intent.putExtra("id", guessLists.get(position).getId());
				startActivity(intent);
			}
		});

		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Jump type "2" opens a native screen chosen by jump_cont, and an unknown
				// jump_cont does nothing; any other type opens the web view with the entry's shop
				// and category ids.
				if ("2".equals(types.get(position).getJump_type())) {
					if ("shopGoods".equals(types.get(position).getJump_cont())) {
						Intent intent2 = new Intent(getActivity(),
								ShopGoodActivity.class);
						intent2.putExtra("shopID", types.get(position)
								.getShopId());
						startActivity(intent2);
					} else if ("tegeChaoshi".equals(types.get(position)
							.getJump_cont())) {
						Intent intent = new Intent(getActivity(),
								OneCateGoodsActivity.class);
						intent.putExtra("cateId", "683");
						intent.putExtra("catName", "");
						intent.putExtra("from", "特购超市");
						startActivity(intent);

					} else if ("jinkouChaoshi".equals(types.get(position)
							.getJump_cont())) {
						Intent intent_jinkou = new Intent(getActivity(),
								OneCateGoodsActivity.class);
						intent_jinkou.putExtra("cateId", "11");
						intent_jinkou.putExtra("catName", "");
						intent_jinkou.putExtra("from", "进口超市");
						startActivity(intent_jinkou);

					} else if ("phoneMoney".equals(types.get(position)
							.getJump_cont())) {
						// Recharge needs a login: without one, login starts with request code
						// 1000, which onActivityResult handles.
						if (!ProjectApplication.save
								.isLogin(getActivity())) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, 1000);
						} else {
							Util.openActivityR2L(getActivity(),
									RechargeCenterActivity.class);

						}
					}

				} else {
					Intent intent = new Intent(getActivity(),
							WebViewTypeActivity.class);
					intent.putExtra("shopId", types.get(position).getShopId());
					intent.putExtra("cateId", types.get(position).getId());
					intent.putExtra("title", "活动详情");
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * First link of the request chain; its reply is handled by the getBanner branch of
	 * handleJson01.
	 */
	private void getBanner() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getBanner");
		new HttpRequest("http://api.mall.example/api.php//NewVersionApp/getCarouselFigureI", requestParam,
				taskListener).sendGetRequest(getActivity());
	}

	/**
	 * Receives each reply body and branches on the task name last set on taskListener. In every
	 * branch the next request is sent before the code is checked, so a reply whose code isn't 200
	 * still moves the chain on. An exception thrown while parsing the body, before the next
	 * request is sent, is printed and ends the chain.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if(!TextUtils.isEmpty(json)){}
		try {
			final JSONObject jo = JSONObject.parseObject(json);	
			// A pull refresh re-enters the chain at getCategory, so the banner is loaded only when
			// the view is created.
			if ("getBanner".equals(taskListener.getTaskName())) {
				getCategory();
				if (jo.getInteger("code") == 200) {
					urls.clear();
					// urls is replaced by a new list, and initViewpage rebuilds the pages and dots
					// from it.
					urls = JSON.parseArray(
							jo.getJSONArray("data").toString(), ImgBean.class);
					initViewpage();
				}
			} else if ("getCategory".equals(taskListener.getTaskName())) {
				// getMessage
				getMessage();
				if (jo.getInteger("code") == 200) {
					list.clear();
					list = new ArrayList<ChannelInfoBean>();
					final JSONArray ja = jo.getJSONArray("data");

					// Each entry's click listener captures its own jsonObject, so a tap opens
					// TypeShopActivity with that entry's category id and name whatever its
					// position.
					for (int i = 0; i < ja.size(); i++) {

						final JSONObject jsonObject = ja.getJSONObject(i);
						ChannelInfoBean data = new ChannelInfoBean();

						data.setId(jsonObject.getString("shopCatId"));
						data.setName(jsonObject.getString("catName"));
						// The icon address is the image host plus catImg; home_view_default is set
						// as the entry's icon id.
						data.setIconUrl("http://img.mall.example/"
								+ jsonObject.getString("catImg"));
						data.setIconID(R.drawable.home_view_default);
						list.add(data);
						data.setOnClickListener(new ChannelInfoBean.onGridViewItemClickListener() {
							@Override
							public void ongvItemClickListener(int position) {
								Intent intent = new Intent(getActivity(),
										TypeShopActivity.class);
								intent.putExtra("cateId",
										jsonObject.getString("shopCatId"));
								intent.putExtra("catName",
										jsonObject.getString("catName"));
								startActivity(intent);

							}
						});
					}
					// A new gallery replaces the old one in mLayout on every reply, so repeated
					// refreshes don't stack galleries.
					mGallery = new GridViewGallery(getActivity(), list);
					mLayout.removeAllViews();
					mLayout.addView(mGallery);
					return;
				} else {
					Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
			else if ("getMessage".equals(taskListener.getTaskName())) {
				getTodayPV();
				if (jo.getInteger("code") == 200) {
					JSONArray ja;
					try {
						// Only the first item of data.manage is shown; an empty array or a missing
						// field falls back to the placeholder headline with an empty msgID, which
						// makes a tap do nothing.
						ja = jo.getJSONObject("data").getJSONArray("manage");
						if (ja.size() > 0) {
							msgInfo.setText(ja.getJSONObject(0).getString(
									"newsTitle"));
							msgID = ja.getJSONObject(0).getString("id");
							msgTime = ja.getJSONObject(0).getString("addDate");
							msgTitle = ja.getJSONObject(0)
									.getString("newsTitle");
						} else {
							msgInfo.setText("暂无头条");
							msgID = "";
							msgTime = "";
							msgTime = "暂无头条";
						}
					} catch (Exception e) {
						msgInfo.setText("暂无头条");
						msgID = "";
						msgTime = "";
						msgTime = "暂无头条";
					}

				}
			} else if ("getTodayPV".equals(taskListener.getTaskName())) {
				getActiceCat();
				if (jo.getInteger("code") == 200) {
					// The PV line changes only when data is non-empty; otherwise the previous text
					// stays.
					final String price = jo.getString("data");
					if (!TextUtils.isEmpty(price)) {
						pVTextView.setText("PV：" + "¥" + price);
					}
				}
			} else if ("getActiceCat".equals(taskListener.getTaskName())) {
				getYouLike();
				if (jo.getInteger("code") == 200) {
					// types gets the new list, which both the adapter and the grid click listener
					// use.
					types = JSON.parseArray(jo.getJSONArray("data").toString(),
							HomeTypeBean.class);
					typeAdapter.refreshData(types);
				} else {
					Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			} else if ("getYouLike".equals(taskListener.getTaskName())) {
				checkVersion();
				if (jo.getInteger("code") == 200) {
					guessLists = JSON.parseArray(jo.getJSONArray("data")
							.toString(), ShopBean.class);
					adapter.refreshData(guessLists);
				} else {
					Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			} else if ("checkVersion".equals(taskListener.getTaskName())) {
				// For a logged-in user the refresh ends one step later, in the getCartNum branch;
				// otherwise it ends here. On the first refresh lastrefreshTime is 0, so it becomes
				// now and the label describes now; afterwards it stores the current time, so a
				// refresh at 10:05 after one at 10:00 is labelled from 10:00.
				if (ProjectApplication.save.isLogin(getActivity())) {
					getCartNum();
				} else if (isRefresh) {
					if (lastrefreshTime == 0) {
						lastrefreshTime = System.currentTimeMillis();
					}
					refreshTime = TimeUtil
							.getDescriptionTimeFromTimestamp(lastrefreshTime);
					mPullDownScrollView.finishRefresh(refreshTime);
					lastrefreshTime = System.currentTimeMillis();
				}
				if (jo.getInteger("code") == 200) {
					final String UpDateContent = jo.getJSONObject("data")
							.getString("UpDateContent");
					final String version = jo.getJSONObject("data").getString(
							"version");
					final String url = jo.getJSONObject("data").getString("url");
					final String currtVer = Util.getVersionName(getActivity());
					// Any difference between the installed version name and the server version
					// shows the update dialog, whether the server's is newer or older.
					if (!currtVer.equals(version))
						manager.showNoticeDialog(UpDateContent, url);
					// The sign-in icon shows only when canSign is YES; the cover shows with it
					// until the user taps it once, since onClick stores showcover as true.
					if ("YES".equals(jo.getJSONObject("data").getString(
							"canSign"))) {
						addImageView.setVisibility(View.VISIBLE);
						if (pvtgShared.GetBooleanShared(getActivity(),
								"showcover")) {
							coverLayout.setVisibility(View.GONE);
						} else {
							coverLayout.setVisibility(View.VISIBLE);
						}
					} else {
						addImageView.setVisibility(View.GONE);
					}
				}
			} else if ("getCartNum".equals(taskListener.getTaskName())) {
				if (isRefresh) {
					if (lastrefreshTime == 0) {
						lastrefreshTime = System.currentTimeMillis();
					}
					refreshTime = TimeUtil
							.getDescriptionTimeFromTimestamp(lastrefreshTime);
					if (lastrefreshTime == 0) {
						refreshTime = "";
					}
					mPullDownScrollView.finishRefresh(refreshTime);
					lastrefreshTime = System.currentTimeMillis();
				}
				// A count of "7" is shown and the badge made visible; "123" has more than two
				// characters and shows ".."; an empty count or "0" leaves the badge as it was. The
				// cast needs the host to be MainActivity.
				if (jo.getInteger("code") == 200) {
					String count = jo.getJSONObject("data").getString(
							"cartNum");
					if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
						if (count.length() > 2) {
							((MainActivity) getActivity()).cartMsgNum
									.setText("..");
						} else if (count.length() > 0 && count.length() <= 2) {
							((MainActivity) getActivity()).cartMsgNum
									.setText(count);
							((MainActivity) getActivity()).cartMsgNum
									.setVisibility(View.VISIBLE);
						} else {
							((MainActivity) getActivity()).cartMsgNum
									.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for page 1 with one news item; the reply is handled by the getMessage branch.
	 */
	private void getMessage() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("page", "1");
		requestParam.add("newsnum", "1");
		taskListener.setTaskName("getMessage");
		new HttpRequest("http://api.mall.example/api.php//User/getappmessagetitle", requestParam,
				taskListener).sendGetRequest(getActivity());
	}

	/**
	 * Sends the saved user id; the chain calls this only for a logged-in user.
	 */
	private void getCartNum() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("getCartNum");
		new HttpRequest("http://api.mall.example/api.php//Cart/getCartNum", requestParam, taskListener)
				.sendGetRequest(getActivity());
	}

	private void getTodayPV() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getTodayPV");
		new HttpRequest("http://api.mall.example/api.php//Index/nowPvPrice", requestParam, taskListener)
				.sendGetRequest(getActivity());
	}

	/**
	 * Each view opens its screen, then the view is passed on to the base class handler.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_notice_info:
			// With no headline id, a tap on the headline does nothing.
			if(!TextUtils.isEmpty(msgID)){
				final Intent msg_intent = new Intent(getActivity(),
						MessageDetailActivity.class);
				msg_intent.putExtra("id", msgID);
				msg_intent.putExtra("date", msgTime);
				msg_intent.putExtra("title", msgTitle);
				startActivity(msg_intent);
			}
			break;
		case R.id.home_notice_more:
			Util.openActivityR2L(getActivity(), MessageListActivity.class);
			break;
		case R.id.home_title_left_txt:
			Util.openActivityR2L(getActivity(), CityListActivity.class);
			break;
		case R.id.home_title_left_img:
			Util.openActivityR2L(getActivity(), CityListActivity.class);
			break;
		case R.id.home_fragment_search:
			Util.openActivityR2L(getActivity(), SearchHistoryActivity.class);
			break;
		case R.id.home_title_right_img1:
			Util.openActivityR2L(getActivity(), CaptureActivity.class);
			break;
		case R.id.home_title_right_img2:
			// The sign entry uses the same login request code 1000 as recharge, so
			// onActivityResult treats both alike.
			if (!ProjectApplication.save.isLogin(getActivity())) {
				final Intent intent2 = new Intent(getActivity(),
						LoginActivity.class);
				intent2.putExtra("type", 1);
				startActivityForResult(intent2, 1000);
			} else {
				Util.openActivityR2L(getActivity(), SignActivity.class);
			}
			break;
		case R.id.home_cover_layout:
			// Saving the flag keeps the cover hidden when later checkVersion replies arrive.
			coverLayout.setVisibility(View.GONE);
			pvtgShared.SetBooleanShared(getActivity(), "showcover", true);
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * 获取更新
	 */
	private void checkVersion() {
		// Its reply is compared with the installed version, then the chain goes to getCartNum or
		// ends the refresh.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("type", "Android");
		taskListener.setTaskName("checkVersion");
		new HttpRequest("http://api.mall.example/api.php//Version/getVersionInfo", requestParam, taskListener)
				.sendGetRequest(getActivity());
	}

	/**
	 * Second link of the chain and the entry point of a pull refresh.
	 */
	public void getCategory() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getCategory");
		new HttpRequest("http://api.mall.example/api.php//Index/getCat", requestParam, taskListener)
				.sendGetRequest(getActivity());
	}

	// ifYouLike
	private void getYouLike() {
		// The list is emptied and shown empty before the request, so old items vanish while
		// waiting and stay gone if the reply fails.
		guessLists.clear();
		guessLists = new ArrayList<ShopBean>();
		adapter.refreshData(guessLists);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getYouLike");
		new HttpRequest("http://api.mall.example/api.php//Index/ifYouLike", requestParam, taskListener)
				.sendGetRequest(getActivity());
	}

	public void getActiceCat() {
		// The grid is emptied and shown empty before the request, so a failed reply leaves it
		// empty.
		types.clear();
		types = new ArrayList<HomeTypeBean>();
		typeAdapter.refreshData(types);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getActiceCat");
		new HttpRequest("http://api.mall.example/api.php//Category/getActionProjectList", requestParam,
				taskListener).sendGetRequest(getActivity());
	}

	@Override
	public void onResume() {
		// Shows the city name held in shared application state, which the location listener
		// writes.
		cityTextView.setText(ProjectApplication.SelectCityName);
		if (mLocationClient != null) {
			mLocationClient.start();
		}
		// Removing before reposting leaves only one pending timer after each resume.
		if (viewpagerRunnable != null) {
			handler.removeCallbacks(viewpagerRunnable);
			handler.postDelayed(viewpagerRunnable, TIME);
		}

		super.onResume();
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Cancels pending tasks and restarts the chain at getCategory; with no network the refresh
		// ends at once, labelled the same way as in the chain's last step.
		if (ProjectApplication.taskManager != null) {
			ProjectApplication.taskManager.cancelAll();
		}
		isRefresh = true;
		if (Util.isNetActive(getActivity())) {
			getCategory();
		} else {
			if (isRefresh) {
				if (lastrefreshTime == 0) {
					lastrefreshTime = System.currentTimeMillis();
				}
				refreshTime = TimeUtil
						.getDescriptionTimeFromTimestamp(lastrefreshTime);
				if (lastrefreshTime == 0) {
					refreshTime = "";
				}
				mPullDownScrollView.finishRefresh(refreshTime);
				lastrefreshTime = System.currentTimeMillis();
			}
		}
	}

	// 定位
	private void InitLocation() {
		// High accuracy, bd09ll coordinates and address lookup, with a fix every 500 ms, so the
		// listener runs repeatedly while the client is started.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		int span = 500;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为500ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	// 定位结果监听，用于获取定位的位置信息
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Runs on every fix, but the city is filled only when no city id or name is selected
			// yet.
			mlatitude = location.getLatitude();
			mlontitude = location.getLongitude();
			addressLBS = location.getAddrStr();
			cityLBS = location.getCity();

			if (TextUtils.isEmpty(ProjectApplication.SelectCityId)
					|| TextUtils.isEmpty(ProjectApplication.SelectCityName)) {
				// A latitude of exactly 0.0 or an empty city counts as a failed fix: location
				// stops, a toast shows and the city list opens.
				if (mlatitude != 0.0 && !TextUtils.isEmpty(cityLBS)) {
					// The area id is looked up only while the database is open; onPause closes it.
					if (dao.isOpen()) {
						ProjectApplication.cityLBSID = dao
								.getCityId(cityLBS).getAreaId();
					}
					// Every 市 character is removed from the city name before it is shown and
					// stored as the selected city with level "2".
					cityLBS = cityLBS.replace("市", "");
					cityTextView.setText(cityLBS);
					ProjectApplication.mlatitude = mlatitude;
					ProjectApplication.mlontitude = mlontitude;
					ProjectApplication.cityLBS = cityLBS;
					ProjectApplication.addressLBS = addressLBS;
					ProjectApplication.SelectCityName = ProjectApplication.cityLBS;
					ProjectApplication.SelectCityId = ProjectApplication.cityLBSID;
					ProjectApplication.SelectCityLevel = "2";
				} else {
					mLocationClient.stop();
					Toast.makeText(getActivity(), "定位失败，请手动选择城市",
							Toast.LENGTH_SHORT).show();
					Util.openActivityR2L(getActivity(), CityListActivity.class);
				}
			} else {
				cityTextView.setText(ProjectApplication.SelectCityName);

			}

		}
	}

	@Override
	public void onPause() {
		// Stops location, closes the city database and removes the banner timer; onResume restarts
		// location and the timer, but nothing here reopens the database.
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (dao != null) {
			dao.closeDB();
		}
		if (handler != null) {
			if (viewpagerRunnable != null) {
				handler.removeCallbacks(viewpagerRunnable);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 comes from the two login launches; the user is reloaded only when the
		// result carries state "ok".
		if (resultCode == getActivity().RESULT_OK && requestCode == 1000) {
			if ("ok".equals(data.getStringExtra("state"))) {
				ProjectApplication.save.loadUser(getActivity());
			}
		}
	}

	/**
	 * Rebuilds every banner page, the pager size, the timer and the dots from urls; an empty urls
	 * gives no pages and no dots.
	 */
	private void initViewpage() {
		views.clear();
		views = new ArrayList<View>();
		initListener();
		// 按图片地址列表生成相应多的ImageView，布局参数均为填满父控件
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgBean = urls.get(i);
			// A final copy of the reference, so each page's click opens its own bean's jump
			// address; an empty jump address does nothing.
			final ImgBean bannerBean = imgBean;
			ImageDisplay.display(iv, "http://img.mall.example/" + urls.get(i).getImgUrl(),
					ProjectApplication.CACHE_DIR,
					R.drawable.loading_icon_large);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(bannerBean.getJumpUrl())) {
						final Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("address", bannerBean.getJumpUrl());
						startActivity(intent);
					}
				}
			});
			views.add(iv);
		}
		// ViewPager的适配器
		vpAdapter = new AutoViewPagerAdapter(views);
		activity_viewpager.setAdapter(vpAdapter);

		// 设置viewpager高度和宽度
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is the screen width and height half of it, e.g. 1080 pixels wide gives 540 high.
		wm.getDefaultDisplay().getMetrics(dm);

		final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activity_viewpager
				.getLayoutParams(); // 取viewpager当前的布局参数
		linearParams.width = dm.widthPixels;// 控件的宽强制设成屏幕宽度
		linearParams.height = dm.widthPixels / 2 ;// 宽高比 2：1
		activity_viewpager.setLayoutParams(linearParams); // 使设置好的布局参数应用到viewpager上
		// Restarts the timer now that the pager has a new adapter.
		initRunnable();

		dotImages = new ArrayList<View>();
		// 清空原有的点
		if (dotImages.size() > 0) {
			dotImages.clear();
		}
		if (dotGroup != null) {
			dotGroup.removeAllViews();
		}
		// 按图片数量生成相应多的点
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = 10;
			imageView.setLayoutParams(lp);
			dotImages.add(imageView);
			// 默认值，设置第一个点选中，其余的都是未选中状态
			if (i == 0) {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
			} else {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
			}
			// 添加小点到界面布局中
			dotGroup.addView(dotImages.get(i));
		}

	}

	private Runnable viewpagerRunnable;
	private static Handler handler_auto = new Handler();

	/**
	 * Removes any previous timer before making a new one, so only one loop runs. Each run moves
	 * one page and reposts itself, stopping once the pager or its adapter is null: with 4 pages,
	 * index 1 moves to 2 with animation and index 3 jumps to 0 without it.
	 */
	protected void initRunnable() {
		if (viewpagerRunnable != null) {
			handler.removeCallbacks(viewpagerRunnable);
		}
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				if (activity_viewpager != null
						&& activity_viewpager.getAdapter() != null) {
					final int nowIndex = activity_viewpager.getCurrentItem();
					final int count = activity_viewpager.getAdapter()
							.getCount();
					if (nowIndex + 1 >= count) {
						activity_viewpager.setCurrentItem(0, false);
					} else {
						activity_viewpager.setCurrentItem(nowIndex + 1);
					}
					handler.postDelayed(viewpagerRunnable, TIME);
				}
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	// viewpager监听事件
	private void initListener() {

		// Wraps the pager at its edges when the user drags past the last or first page.
		activity_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// ViewPager滑动状态改变时回调
			// 0：什么都没做
			// 1：滑动
			// 2：从开始滑动到结束
			boolean
			isScrolled = false;// 是否在滑动

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case 0:
					if (activity_viewpager.getCurrentItem() == activity_viewpager
							.getAdapter().getCount() - 1 && !isScrolled) {
						// 滑动至最最后一项自动跳转至第一项
						activity_viewpager.setCurrentItem(0, false);

					} else if (activity_viewpager.getCurrentItem() == 0
							&& !isScrolled) {
						// 滑动至第一项自动跳转并滚动至最后一项
						activity_viewpager.setCurrentItem(activity_viewpager
								.getAdapter().getCount() - 1, false);
					}
					break;
				case 1:
					isScrolled = false;
					break;
				case 2:
					isScrolled = true;
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// 当页面停止滑动时，切换小点的背景
			@Override
			public void onPageSelected(int index) {
				// Marks every dot selected and then resets all but index, so only the current
				// page's dot ends selected.
				currentImageIndex = index;
				for (int i = 0; i < dotImages.size(); i++) {
					dotImages.get(i).setBackgroundResource(
							R.drawable.dot_selected);
					if (index != i) {
						dotImages.get(i).setBackgroundResource(
								R.drawable.dot_none);
					}
				}
			}
		});

	}
}
