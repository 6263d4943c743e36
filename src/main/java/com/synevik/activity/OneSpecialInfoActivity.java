/*
 * Shows one product sold by draw: each time the screen resumes it fetches the goods detail, fills
 * the text fields and progress bar, and builds an auto-rotating image pager with one dot indicator
 * per image. The user picks a participation count and submits an order. Both requests share the
 * base taskListener, whose task name is set just before sending and read back in handleJson01 to
 * tell the detail reply from the order reply. A successful order opens PayOrderActivity and closes
 * this screen. The pager Runnable re-posts itself on the instance Handler every 2.5 seconds until
 * onDestroy removes it.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.AutoViewPagerAdapter;
import com.synevik.bean.OneSpecialBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class OneSpecialInfoActivity extends BaseActivity implements
		View.OnClickListener {
	// runnable相关
	private static final int TIME = 2500; // 2.5秒间隔
	private static android.os.Handler handler_auto = new android.os.Handler();
	/**
	 * Kept so initRunnable and onDestroy can remove the earlier posting from handler before
	 * starting a new one.
	 */
	private Runnable viewpagerRunnable;

	private LinearLayout dotGroup;

	private TextView specialNOTxt, totalTxt, totalTxt2, needTxt, needTxt2,
			numberTxt, submitTxt, nameTxt, desTxt, priceTxt, pvTxt;
	private RelativeLayout canshuRel, xiangqingRel, recordRel;
	private ImageView jiaImg, jianImg;
	private ViewPager activity_viewpager;
	private ProgressBar pb;
	/**
	 * Goods id from the launching Intent's "id" extra; it is sent as goodsid and forwarded to the
	 * parameter, detail and records screens.
	 */
	private String id;

	/**
	 * Null until the first successful detail reply; setNumber and the records click check for null
	 * before using it.
	 */
	private OneSpecialBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_special_info_layout);
		id = getIntent().getStringExtra("id");
		initTitileView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the counts after returning from login or
		// other screens. For that reason initViewpage must clear the old pages and restart the
		// timer on every reload.
		getData();
	}

	@Override
	protected void onDestroy() {
		if (viewpagerRunnable != null) {
			handler.removeCallbacks(viewpagerRunnable);
		}
		super.onDestroy();
	}

	private void getData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The name must be set before sending because handleJson01 routes the reply by reading it
		// back; a later request overwrites it.
		taskListener.setTaskName("getOneSpecialInfo");
		requestParam.add("goodsid", id);
		new HttpRequest("http://api2.mall.example/api.php//NewVersionApp/getOneGoodsDetail",
				requestParam, taskListener).sendGetRequest(this);
	}

	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getOneSpecialInfo".equals(taskListener.getTaskName())) {// 获取详情
				if (jo.getInteger("code") == 200) {
					bean = JSON.parseObject(jo.getJSONObject("data").toString(),
							OneSpecialBean.class);
					specialNOTxt.setText("[" + bean.getCurrentIssue() + "]");
					totalTxt.setText("每满总需" + bean.getTotalNum()
							+ "人次，即抽取一人获得该商品");
					totalTxt2.setText("总需: " + bean.getTotalNum());
					needTxt.setText("剩余 " + bean.getLeftNum());
					nameTxt.setText(bean.getGoodsName());
					desTxt.setText(bean.getShort_description());
					priceTxt.setText("￥" + bean.getShopPrice());
					pvTxt.setText("PV:" + bean.getPv());
					initViewpage(); // 轮播图
					try {
						// Leftover shown for the default count, e.g. 40 left gives 39, the same
						// value setNumber writes when the count is 1. A non-numeric value throws
						// here, and the progress bar is then skipped.
						needTxt2.setText("" + (Integer.parseInt(bean.getLeftNum()) - 1));
						Float total = Float.parseFloat(bean.getTotalNum());
						Float left = Float.parseFloat(bean.getLeftNum());
						// Percentage already taken, truncated: total 100 and left 40 give
						// (100-40)/100*100 = 60.
						int pre = (int) ((total - left )/total*100);
						pb.setProgress(pre);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(OneSpecialInfoActivity.this,
							jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if ("putSpecialOrder".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Intent intent = new Intent(OneSpecialInfoActivity.this,
							PayOrderActivity.class);
					// Passes the new order id, the total as a string and the onePay flag to the
					// payment screen, then finishes so Back does not return here.
					intent.putExtra("orderID", jo.getJSONObject("data")
							.getString("orderId"));
					intent.putExtra("totalMoney", ""
							+ jo.getJSONObject("data").getFloatValue(
									"orderTotalPrice"));
					intent.putExtra("onePay", "1");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(OneSpecialInfoActivity.this,
							jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AutoViewPagerAdapter vpAdapter;
	private List<View> views = new ArrayList<View>();
	private int currentImageIndex = 0; // 记录当前ImageView的索引
	/**
	 * Created with the activity on the main thread, so the Runnable's page changes run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	private List<View> dotImages; // dot的集合

	@SuppressWarnings("deprecation")
	private void initViewpage() {
		initListener();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// onResume会重新加载数据，先清空旧图片
		views.clear();
		for (int i = 0; i < bean.getImg().size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Image paths from the bean are appended to the site root; ImageDisplay shows the
			// loading drawable until each picture arrives.
			ImageDisplay.display(iv,
					"http://www.mall.example/" + bean.getImg().get(i),
					ProjectApplication.CACHE_DIR, R.drawable.loading_icon_largest); // 展示图片的方法和变量见ImageDisplay类
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			views.add(iv);
		}
		vpAdapter = new AutoViewPagerAdapter(views);
		activity_viewpager.setAdapter(vpAdapter);
		// 设置宽高
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm); // 获取显示器尺寸
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activity_viewpager
				.getLayoutParams();
		// Makes the pager a square as wide as the screen, e.g. 1080 by 1080 pixels on a display
		// 1080 pixels wide.
		linearParams.width = dm.widthPixels;
		linearParams.height = dm.widthPixels;
		activity_viewpager.setLayoutParams(linearParams);
		// 开始循环
		initRunnable();
		// 初始化dot
		dotImages = new ArrayList<View>();
		if (dotImages.size() > 0) {
			dotImages.clear();
		}
		if (dotGroup != null) {
			dotGroup.removeAllViews();
		}
		// One dot per image, spaced 10 pixels apart, with the first marked selected; all dots are
		// rebuilt on every reload.
		for (int i = 0; i < bean.getImg().size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = 10;
			imageView.setLayoutParams(lp);
			dotImages.add(imageView);
			if (i == 0) {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
			} else {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
			}
			dotGroup.addView(dotImages.get(i));
		}
	}

	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("产品详情");
	}

	public void initView() {
		super.initView();
		specialNOTxt = findViewById(R.id.one_special_info_no);
		totalTxt = findViewById(R.id.one_special_info_total);
		totalTxt2 = findViewById(R.id.one_special_info_total_no);
		needTxt = findViewById(R.id.one_special_info_need);
		needTxt2 = findViewById(R.id.one_special_info_need_no);
		numberTxt = findViewById(R.id.cart_good_count);
		submitTxt = findViewById(R.id.one_special_info_submit);
		nameTxt = findViewById(R.id.one_special_info_name);
		desTxt = findViewById(R.id.one_special_info_des);
		priceTxt = findViewById(R.id.one_special_info_price);
		pvTxt = findViewById(R.id.one_special_info_pv);
		pb = findViewById(R.id.one_special_info_progress);

		canshuRel = findViewById(R.id.one_special_info_canshu);
		xiangqingRel = findViewById(R.id.one_special_info_xiangqing);
		recordRel = findViewById(R.id.one_special_info_jilu);

		jiaImg = findViewById(R.id.cart_good_jia);
		jianImg = findViewById(R.id.cart_good_jian);

		activity_viewpager = findViewById(R.id.one_special_info_viewpager);
		dotGroup = findViewById(R.id.one_special_info_viewpager_dot);

		canshuRel.setOnClickListener(this);
		xiangqingRel.setOnClickListener(this);
		recordRel.setOnClickListener(this);
		jiaImg.setOnClickListener(this);
		jianImg.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the title_left_img case below then closes
		// the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.cart_good_jian:
			setNumber(-1);
			break;
		case R.id.cart_good_jia:
			setNumber(1);
			break;
		case R.id.one_special_info_submit:
			if (TextUtils.isEmpty(numberTxt.getText().toString())) {
				Toast.makeText(OneSpecialInfoActivity.this, "参与次数不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Counts of zero or less are rejected; a non-numeric count ends in the catch
					// and shows the generic error toast.
					if (Integer.parseInt(numberTxt.getText().toString()) > 0) {
						// Without a login no order is sent; LoginActivity opens with type 1, and
						// onResume fetches the detail again on return.
						if (ProjectApplication.save.isLogin(this)) {
							putSpecialOrder(numberTxt.getText().toString());
						} else {
							Intent intent_login = new Intent(this,
									LoginActivity.class);
							intent_login.putExtra("type", 1);
							startActivity(intent_login);
						}
					} else {
						Toast.makeText(OneSpecialInfoActivity.this, "最少参与一次",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "出错啦", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.one_special_info_canshu:// 产品参数
			Intent intent_canshu = new Intent(this, WebViewActivity.class);
			// WebViewActivity loads the page given in "address", here the attribute page for this
			// goods id.
			intent_canshu.putExtra("address",
					"http://api2.mall.example/api.php//Goods/goodsAttr?goodsId="
					+ id);
			intent_canshu.putExtra("title", "产品参数");
			startActivity(intent_canshu);
			break;
		case R.id.one_special_info_xiangqing:// 产品详情
			Intent more = new Intent(this, GoodInfoWebViewActivity.class);
			more.putExtra("goodid", id);
			more.putExtra("title", "商品详情");
			more.putExtra("state", "-999");
			startActivity(more);
			break;
		case R.id.one_special_info_jilu:// 参与记录
			// The issue number comes from the loaded bean, so this click does nothing before the
			// first successful fetch.
			if (bean == null)
				break;
			Intent intent = new Intent(this, OneSpecialRecordsActivity.class);
			intent.putExtra("goodid", id);
			intent.putExtra("no", bean.getCurrentIssue());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void putSpecialOrder(String times) {
		// Sends the user id, the chosen count, and the goods id and current issue from the bean;
		// the reply goes to the putSpecialOrder branch.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("putSpecialOrder");
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("num", times);
		requestParam.add("goodsid", bean.getGoodsId());
		requestParam.add("qihao", bean.getCurrentIssue());
		new HttpRequest("http://api2.mall.example/api.php//NewVersionApp/submitOneOrder",
				requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * Steps the count by no (+1 or -1) and caps it at the remaining number. E.g. left 5, count 5
	 * and +1 gives 6, so it shows the maximum toast and resets to 5 with 0 left. Count 1 with -1
	 * only shows a toast. The leftover label always shows left minus count.
	 */
	private void setNumber(int no) {
		if (bean == null)
			return;
		int number = Integer.parseInt(numberTxt.getText().toString());
		int total = Integer.parseInt(bean.getLeftNum());
		if (no == -1 && number == 1)
			Toast.makeText(OneSpecialInfoActivity.this, "最少参与1次",
					Toast.LENGTH_SHORT).show();
		else {
			number = number + no;
			if (number > total) {
				Toast.makeText(OneSpecialInfoActivity.this,
						"最多参与" + total + "次", Toast.LENGTH_SHORT).show();
				number = total;
			}
			numberTxt.setText("" + number);
			needTxt2.setText("" + (total - number));
		}
	}

	private void initListener() {
		// Status 2 means settling after a swipe or setCurrentItem, 1 means dragging and 0 means
		// idle. Reaching idle on the last or first page with no settle means the user dragged
		// against an edge, so the pager jumps without animation to the other end and the carousel
		// wraps.
		activity_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case 2:// viewPager自动滑向目标页
					isScrolled = true;
					break;
				case 1:// 用户正在拖动
					isScrolled = false;
					break;
				case 0:
					if (activity_viewpager.getCurrentItem() == activity_viewpager
							.getAdapter().getCount() - 1 && !isScrolled) {
						activity_viewpager.setCurrentItem(0, false);
					} else if (activity_viewpager.getCurrentItem() == 0
							&& !isScrolled) {
						activity_viewpager
								.setCurrentItem(activity_viewpager.getAdapter()
										.getCount() - 1, false);
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Only the dot at index stays selected; every other dot is reset to the plain
				// drawable.
				currentImageIndex = index;
				for (int i = 0; i < dotImages.size(); i++) {
					dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
					if (index != i) {
						dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
					}
				}
			}
		});
	}

	protected void initRunnable() {
		// 停止上一次的轮播，避免重复加载后叠加
		if (viewpagerRunnable != null) {
			handler.removeCallbacks(viewpagerRunnable);
		}
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				int nowIndex = activity_viewpager.getCurrentItem(); // 当前索引
				int count = activity_viewpager.getAdapter().getCount(); // 总索引
				// From the last page it jumps to 0 without animation, otherwise it animates one
				// page on, e.g. with 3 images: 0, 1, 2, 0. It then re-posts itself, so it keeps
				// running until removed.
				if (nowIndex + 1 >= count) {
					activity_viewpager.setCurrentItem(0, false);
				} else {
					activity_viewpager.setCurrentItem(nowIndex + 1);
				}
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}
}
