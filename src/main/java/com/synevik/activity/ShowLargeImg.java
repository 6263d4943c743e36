/*
 * Full-screen image pager. It takes a list of ImgBean and a start position from the intent, builds
 * one ImageView per entry, and shows them in a ViewPager with a "current/total" label at the
 * bottom. Paths under external storage are decoded locally at up to 1000x1000. Other entries are
 * loaded by ImageDisplay from a remote base address. Tapping any image closes the screen, and
 * onPageSelected keeps the label in step with the visible page.
 */
package com.synevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synevik.R;
import com.synevik.adapter.ViewPagerAdapter;
import com.synevik.bean.ImgBean;
import com.synevik.config.ProjectApplication;
import com.synevik.img.ImageDisplay;
import com.synevik.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 图片展示界面
 */

public class ShowLargeImg extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager activity_viewpager;

	/** 图片资源 */
	private List<ImgBean> urls = new ArrayList<ImgBean>();
	/** viewpager的控制器 */
	private ViewPagerAdapter vpAdapter;
	/** 待展示页面的集合 */
	private List<View> views = new ArrayList<View>();
	/** 点击的那张图片的位置 */
	private int position;
	/** 底部的标签 */
	private TextView bottomTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must be called before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_large_img_layout);
		initView();

	}

	/**
	 * @name initView 初始化view
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		activity_viewpager = findViewById(R.id.main_activity_viewpage);
		bottomTxt = findViewById(R.id.bottom_txt);
		// 从intent中取得当前点击的图片的位置，及图片集合
		Intent intent = getIntent();
		urls = (List<ImgBean>) intent.getSerializableExtra("urls");
		// position defaults to 0 when the extra is absent and is zero-based, so position 2 of 5
		// images is labelled "3/5".
		position = intent.getIntExtra("position", 0);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (urls.size() == 0) {
			Toast.makeText(this, "无预览图", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			File file = Environment.getExternalStorageDirectory();
			// A path containing the external storage root is read as a local file. Anything else
			// is treated as a relative name and appended to the remote image base.
			if (urls.get(i).getImg().contains(file.getAbsolutePath())) {
				Bitmap temp = ImageUtil.getSizedBitmap(1000, 1000, urls.get(i)
						.getImg());
				ImageDisplay.display(iv, temp,
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
			} else {
				String url = "http://www.images.example/"
						+ urls.get(i).getImg();
				ImageDisplay.displayLarge(iv, url,
						ProjectApplication.CACHE_DIR, R.drawable.shop_icon);
			}

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowLargeImg.this.finish();

				}
			});

			views.add(iv);
		}
		// Pages are added in the same order as urls, so a page index matches its list index and
		// its label number.
		vpAdapter = new ViewPagerAdapter(views);// 构造adapter，这是viewpager控制页面切换的方法
		activity_viewpager.setAdapter(vpAdapter);
		activity_viewpager.setOnPageChangeListener(this);
		activity_viewpager.setCurrentItem(position);
		bottomTxt.setText((position+1) + "/" + urls.size());
		

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * arg0 is the zero-based index of the newly selected page. The total comes from the adapter's
	 * page count.
	 */
	@Override
	public void onPageSelected(int arg0) {
		// 在viewpager切换页面时更新标签状态
		bottomTxt.setText((arg0 + 1) + "/"
				+ activity_viewpager.getAdapter().getCount());

	}

}
