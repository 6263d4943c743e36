/*
 * Hosts the app's five bottom tabs and routes incoming intents to one of them. onCreate loads the
 * saved user, reads the launch extras and then builds the FragmentTabHost, passing the same extras
 * to every tab fragment. An "index" extra picks the starting tab, and onNewIntent repeats that
 * choice when the activity is reused. getView builds each tab indicator and publishes its
 * unread-count badge through static fields so other code can update it. Exiting with the back key
 * needs two presses within two seconds, tracked with a static flag and a timer.
 */
package com.synevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.frame.CartFragment;
import com.synevik.frame.HomeFragment;
import com.synevik.frame.NearFragment;
import com.synevik.frame.PersonalFragment;
import com.synevik.frame.ShopFragment;
import com.synevik.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	private int state;

	Message m= null;

	Bundle bundle;
	
	/**
	 * 退出,继续按返回退出
	 */
	private static Boolean isQuit = false;

	/**
	 * 一定要实例化
	 */
	Timer timer = new Timer();
	
	private FragmentTabHost mTabHost;

	/**
	 * The order here matches the *_ID constants and the index passed to getView for each tab.
	 */
	private String[] TabTag = { "home", "near","shop", "cart",
			"personal" };
	private final int HOME_ID = 0;
	private final int NEAR_ID = 1;
	private final int SHOP_ID = 2;
	private final int CART_ID = 3;
	private final int PERSONAL_ID = 4;
	/**
	 * These badge views are static and are reassigned whenever getView builds tabs 0, 1, 3 and 4;
	 * the shop tab has no badge.
	 */
	public static TextView nearMsgNum;//未读消息数量
	public static TextView perMsgNum;//未读消息数量
	public static TextView cartMsgNum;//未读消息数量
	public static TextView MainMsgNum;//未读消息数量
	private Context context;
	private int allRecorders = 0;
	private int position = 0;
	private int msgNums = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ProjectApplication.save.loadUser(MainActivity.this);
		ProjectApplication.save.saveFirstOpen(this);
		
		// The extras must be read before initView, because initView hands this bundle to each
		// fragment as its arguments.
		bundle = getIntent().getExtras();
		initView();
		/**
		 * 接收返回的类型
		 */
		if (bundle != null) {
			// Bundle.getInt yields 0 when "index" is absent, so extras without it select the home
			// tab. A value outside 0–4 matches no branch and leaves the current tab unchanged.
			if (bundle.getInt("index") == HOME_ID) {
				mTabHost.setCurrentTab(HOME_ID);
			} else if (bundle.getInt("index") == NEAR_ID) {
				mTabHost.setCurrentTab(NEAR_ID);
			} else if (bundle.getInt("index") == SHOP_ID) {
				mTabHost.setCurrentTab(SHOP_ID);
			} else if (bundle.getInt("index") == CART_ID) {
				mTabHost.setCurrentTab(CART_ID);
			} else if (bundle.getInt("index") == PERSONAL_ID) {
				mTabHost.setCurrentTab(PERSONAL_ID);
			}
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return these extras rather than
		// the original launch extras.
		setIntent(intent);// 必须要调用这句
		if (intent != null) {
			// Only the field changes here; fragments already created keep the bundle they were
			// given in initView.
			bundle = intent.getExtras();
			if (bundle != null) {
				/**
				 * 接收返回的类型
				 */
				if (bundle.getInt("index") == HOME_ID) {
					mTabHost.setCurrentTab(HOME_ID);
				} else if (bundle.getInt("index") == NEAR_ID) {
					mTabHost.setCurrentTab(NEAR_ID);
				} else if (bundle.getInt("index") == SHOP_ID) {
					mTabHost.setCurrentTab(SHOP_ID);
				} else if (bundle.getInt("index") == CART_ID) {
					mTabHost.setCurrentTab(CART_ID);
				} else if (bundle.getInt("index") == PERSONAL_ID) {
					mTabHost.setCurrentTab(PERSONAL_ID);
				}
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	public void initView() {
		mTabHost = findViewById(android.R.id.tabhost);
		// setup has to run before any addTab call. Tab fragments are shown inside
		// R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.getTabWidget().setDividerDrawable(R.color.white);
		mTabHost.addTab(mTabHost.newTabSpec(TabTag[0]).setIndicator(getView(0)),
				HomeFragment.class, bundle);
		mTabHost.addTab(mTabHost.newTabSpec(TabTag[1]).setIndicator(getView(1)),
				NearFragment.class, bundle);
		mTabHost.addTab(mTabHost.newTabSpec(TabTag[2]).setIndicator(getView(2)),
				ShopFragment.class, bundle);
		mTabHost.addTab(mTabHost.newTabSpec(TabTag[3]).setIndicator(getView(3)),
				CartFragment.class, bundle);
		mTabHost.addTab(mTabHost.newTabSpec(TabTag[4]).setIndicator(getView(4)),
				PersonalFragment.class, bundle);
	}


	/**
	 * Inflates one indicator per tab. The index i chooses the icon and label, and for tabs 0, 1, 3
	 * and 4 it also stores that indicator's badge view in the matching static field. An index
	 * outside 0–4 gets an indicator with no icon or label set.
	 */
	private View getView(int i) {
		View top_view = getLayoutInflater().inflate(
				R.layout.index_tab_indicator, null);
		ImageView buttomIv = top_view.findViewById(R.id.buttomIv);
		TextView buttomTv = top_view.findViewById(R.id.buttomTv);
		if(i==0)
			MainMsgNum = top_view.findViewById(R.id.unread_msg_number);
		if(i==3)
			cartMsgNum = top_view.findViewById(R.id.unread_msg_number);
		if(i==4)
			perMsgNum = top_view.findViewById(R.id.unread_msg_number);
		if(i==1)
		    nearMsgNum = top_view.findViewById(R.id.unread_msg_number);
		RelativeLayout layout = top_view.findViewById(R.id.bottomBtnLayout);
		switch (i) {

		case 0:
			buttomIv.setBackgroundResource(R.drawable.tabitem_home_bg);
			buttomTv.setText("首页");
			break;
		case 1:
			buttomIv.setBackgroundResource(R.drawable.tabitem_near_bg);
			buttomTv.setText("周边");
			break;
		case 2:
			buttomIv.setBackgroundResource(R.drawable.tabitem_shop_bg);
			buttomTv.setText("特购商城");
			break;
		case 3:
			buttomIv.setBackgroundResource(R.drawable.tabitem_cart_bg);
			buttomTv.setText("购物车");
			break;
		case 4:
			buttomIv.setBackgroundResource(R.drawable.tabitem_mine_bg);
			buttomTv.setText("我的");
			break;
		default:
			break;
		}
		return top_view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the first press the code sets the flag, shows a hint and schedules the reset for
			// 2000 ms later. A second press before the reset finishes the activity and ends the
			// process.
			if (isQuit == false) {
				isQuit = true;
				ToastUtils.showToastShortNew(MainActivity.this, "再按一次退出");
				TimerTask task = null;
				task = new TimerTask() {

					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000); // 如果2000ms内没有按下返回键，则启动定时器取消掉刚才执行的任务
			} else {
				finish();
				System.exit(0);
			}
			// Consuming the back key stops the default handling, which would finish the activity
			// on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}


	public void setIndex(int index) {
		mTabHost.setCurrentTab(index);
	}

	/**
	 * Looks up a drawable id by name in this app's package; getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	public int getResource(String imageName) {
		Context ctx = getBaseContext();
		return getResources().getIdentifier(imageName, "drawable",
				ctx.getPackageName());
	}

	/**
	 * Every call reapplies a default Configuration to the shared Resources. Settings such as the
	 * user's font scale are therefore reset to defaults before any caller reads a resource.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}

	}
	
	/**
	 * The activity is held only through a weak reference, so a queued message does not keep a
	 * finished activity in memory.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<MainActivity> mActivity;

		HandlerExtension(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity theActivity = mActivity.get();
			if (theActivity == null) {

				theActivity = new MainActivity();

			}
			if (msg != null) {
				Log.d("playking", msg.obj.toString());
			}
		}
	}

}
