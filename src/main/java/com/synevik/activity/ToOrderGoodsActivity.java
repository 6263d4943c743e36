/*
 * Lists the goods passed in the "goods" Intent extra with OrderDetailGoodAdapter, giving that
 * adapter an empty string as its third argument; the title bar's left image closes the screen.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.synevik.R;
import com.synevik.adapter.OrderDetailGoodAdapter;
import com.synevik.bean.OrderGoodBean;

import java.util.List;

/**
 * 下单商品清单
 */
public class ToOrderGoodsActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_order_goods_layout);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("商品清单");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		super.initView();
		// This cast is unchecked: the extra must have been put as a Serializable List of
		// OrderGoodBean, or a ClassCastException can surface later when the items are read.
		List<OrderGoodBean> goods = (List<OrderGoodBean>) getIntent()
				.getSerializableExtra("goods");
		listView = findViewById(R.id.to_order_goods_listview);
		listView.setAdapter(new OrderDetailGoodAdapter(this, goods, ""));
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
