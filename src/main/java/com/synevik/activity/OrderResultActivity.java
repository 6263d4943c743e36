/*
 * Shows an order result screen with a QR image and two actions: close the screen, or open the
 * order detail. initView draws a QR code from a fixed string into codeImg at 120 by 120. The text
 * fields are looked up but not filled in this class.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.util.Util;

public class OrderResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView showInfoTxt;
	private ImageView codeImg;
	private TextView codeNameTxt;
	private TextView codeTxt;
	private TextView goodNameTxt;
	private TextView overTxt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_result_acitivyt);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
	}

	@Override
	public void initView() {
		super.initView();
		codeImg = findViewById(R.id.order_result_code_img);
		showInfoTxt = findViewById(R.id.order_result_txt);
		codeNameTxt = findViewById(R.id.order_result_code_name);
		codeTxt = findViewById(R.id.order_result_code_txt);
		goodNameTxt = findViewById(R.id.order_result_good_name);
		overTxt = findViewById(R.id.order_result_over);
		submitBtn = findViewById(R.id.order_result_to_detail);
		
		// Width and height are both 120; the encoded content is the literal string shown.
		Util.createQRImage(codeImg, "123123", 120, 120);

		submitBtn.setOnClickListener(this);
		overTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_result_over:
			finish();
			break;
		case R.id.order_result_to_detail:
			Intent intent=new Intent(this,OrderInfoActivity.class);
			// The detail screen receives an empty order id, and this screen finishes, so going
			// back from the detail does not return here.
			intent.putExtra("orderID", "");
			startActivity(intent);
			finish();
			
			break;

		default:
			break;
		}
	}
}
