/*
 * Builds the first-launch guide pages in code: one centred TextView page for each entry in texts,
 * shown in a ViewPager through AutoViewPagerAdapter. Only the last page gets the start button. Its
 * click opens MainActivity and finishes this activity, so Back does not return to the guide.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.adapter.AutoViewPagerAdapter;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页
 */
public class HelpActivity extends BaseActivity {
	private ViewPager viewPager;
	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		viewPager = findViewById(R.id.help_viewpager);
		String[] texts = { "附近商家，一查便知", "网上商城，正品特购", "扫码付款，方便快捷" };
		List<View> views = new ArrayList<View>();
		LinearLayout page = null;
		for (String text : texts) {
			page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			TextView tv = new TextView(this);
			tv.setText(text);
			tv.setTextSize(20);
			page.addView(tv);
			views.add(page);
		}
		startBtn = new Button(this);
		startBtn.setText("立即体验");
		startBtn.setOnClickListener(this);
		// After the loop, page still refers to the last page built, so the button appears only on
		// the final page.
		page.addView(startBtn);
		viewPager.setAdapter(new AutoViewPagerAdapter(views));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == startBtn) {
			Util.openActivityR2L(this, MainActivity.class);
			finish();
		}
	}
}
