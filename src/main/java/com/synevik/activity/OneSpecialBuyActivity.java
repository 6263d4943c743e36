/*
 * Shows a grid of special-buy goods. Each onResume clears the grid and requests the list, and
 * handleJson01 replaces the list with the reply, showing the empty view when it has no items.
 * Tapping an item opens its detail screen with the item's goods id.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.OneSpecialAdapter;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一元特购
 * 
 */
public class OneSpecialBuyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView bannerImg;
	private GridView gv;
	private OneSpecialAdapter adapter;
	/**
	 * Replaced by a newly parsed list on each successful reply and handed to the adapter, so the
	 * item click always reads the latest data.
	 */
	private List<OnlineGoodBean> lists = new ArrayList<OnlineGoodBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_sepcial_buy_layout);
		// initView creates the adapter here, which getData needs; onCreate always runs before
		// onResume.
		initView();
		initTitileView();
		initNoDataView();
	}

	@Override
	protected void onResume() {
		// Fetching in onResume reloads the grid every time the screen comes back to the front, for
		// example when returning from a detail screen.
		getData();
		super.onResume();
	}

	private void getData() {
		// The grid is emptied first so that stale items are not shown while the request is in
		// flight.
		lists.clear();
		adapter.refreshData(lists);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getOneSpecial");
		new HttpRequest("http://api2.store.example/api.php//NewVersionApp/getOneGoodsList", requestParam,
				taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getOneSpecial".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// The whole list is replaced rather than appended, since the request carries
					// no paging parameters.
					lists = JSON.parseArray(jo.getJSONArray("data").toString(), OnlineGoodBean.class);
					adapter.refreshData(lists);
					if (lists.size() > 0) {
						dismissNoDada();
					} else {
						showNoDada("暂无商品");
					}
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		super.initView();
		bannerImg = findViewById(R.id.one_special_banner);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerImg.getLayoutParams();
		bannerParams.width = dm.widthPixels;
		// Banner height is one third of the screen width; a 720 px wide screen gives 720 x 240.
		bannerParams.height = dm.widthPixels / 3;
		bannerImg.setLayoutParams(bannerParams);

		gv = findViewById(R.id.one_special_gv);
		adapter = new OneSpecialAdapter(this, lists);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OneSpecialBuyActivity.this, OneSpecialInfoActivity.class);
				// position indexes lists, the same list most recently passed to the adapter.
				intent.putExtra("id", lists.get(position).getGoodsId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("一元特购");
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
		default:
			break;
		}
	}
}
