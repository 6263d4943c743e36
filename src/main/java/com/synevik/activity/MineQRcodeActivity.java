/*
 * Builds a share screen: it sizes a bottom image and a QR area from the screen width. It then
 * draws a QR code into the area, and the code encodes a registration page link carrying the
 * current userId as sharerId. Only the back button is handled.
 */
package com.synevik.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.util.Util;

/**
 * 二维码
 */
public class MineQRcodeActivity extends BaseActivity implements View.OnClickListener{

	private ImageView bottomImg;
	private ImageView qrCodeImg;
	private RelativeLayout qrLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_qrcode_layout);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("分享");
	}

	@Override
	public void initView() {
		super.initView();
		bottomImg=findViewById(R.id.mine_qrcode_bottom_img);
		qrCodeImg=findViewById(R.id.mine_qrcode_img);
		qrLayout=findViewById(R.id.mine_qrcode_layout);
		DisplayMetrics dm=new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// All sizes below are derived from the display width in pixels read here.
		wm.getDefaultDisplay().getMetrics(dm);
		// 底图宽为屏宽，高为屏宽的一半
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bottomImg
				.getLayoutParams();
		// On a screen 1080 pixels wide the bottom image becomes 1080 by 540.
		linearParams.width = dm.widthPixels;
		linearParams.height = dm.widthPixels/2;
		bottomImg.setLayoutParams(linearParams);
		
		// 二维码区域为屏宽的2/3见方
		RelativeLayout.LayoutParams qrcodeImgParams = (RelativeLayout.LayoutParams) qrLayout
				.getLayoutParams();
		// The same 1080-pixel screen gives a 720 by 720 QR area, computed as width*2/3 with
		// integer division.
		qrcodeImgParams.width = dm.widthPixels*2/3;
		qrcodeImgParams.height = dm.widthPixels*2/3;
		qrLayout.setLayoutParams(qrcodeImgParams);
		//生成二维码;
		Util.createQRImage(qrCodeImg, "http://api.shop.example/api.php/User/registerShowPage/sharerId/"+ProjectApplication.save.userId+"/src/"+"2",(int)(dm.widthPixels*0.4),(int)(dm.widthPixels*0.4));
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
