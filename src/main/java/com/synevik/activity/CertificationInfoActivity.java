/*
 * Shows the logged-in user's identity-certification record. onCreate reads a status text from the
 * launching intent, binds the views, then sends a GET request for the certification. The reply
 * arrives in handleJson01, which checks the shared task name, parses the first data element into
 * bean, and fills the text and image views through setData. Tapping one of the three photos opens
 * ShowLargeImg with a one-item list; until a reply has set bean, a toast appears instead.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.CertyBean;
import com.synevik.bean.ImgBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 认证信息展示
 */
public class CertificationInfoActivity extends BaseActivity implements View.OnClickListener{
	/**用户基本信息**/
	private TextView nameTxt,proviceTxt,cardTypeTxt,dateTxt,cardNoTxt,addrTxt,stateTxt;
	
	
	/**
	 * Status text passed by the caller under the "state" extra, shown unchanged in stateTxt.
	 */
	private String state;
	/**
	 * 默认身份证显示
	 */
	private ImageView frontImg,backImg,handImg;
	
	/**认证信息**/
	private CertyBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in this order because initView writes state into stateTxt, and the request
		// is sent last so that every view exists before the reply fills it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_info_layout);
		state = getIntent().getStringExtra("state");
		initTitileView();
		initView();
		getCertyInfo();
	}

	private void getCertyInfo() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userid", ProjectApplication.save.userId);
		// taskListener is shared, so the name must be set before sending; handleJson01 compares
		// against this exact string to recognise the reply.
		taskListener.setTaskName("getCertyInfo");
		HttpRequest request = new HttpRequest("http://api.shop.example/api.php//User/getidentification",
				requestParam, taskListener);
		request.sendGetRequest(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("认证详情");
	}

	@Override
	public void initView() {
		super.initView();
		nameTxt = findViewById(R.id.certify_username_txt);
		proviceTxt = findViewById(R.id.certify_province);
		addrTxt = findViewById(R.id.certify_addr_more);
		cardTypeTxt = findViewById(R.id.certify_card_type);
		dateTxt = findViewById(R.id.certy_card_date);
		cardNoTxt = findViewById(R.id.certy_card_no);
		stateTxt = findViewById(R.id.certy_state_tv);
		stateTxt.setText(state);
		frontImg = findViewById(R.id.certy_photo_front_img);
		backImg = findViewById(R.id.certy_photo_back_img);
		handImg = findViewById(R.id.certy_photo_hand_img);
		
		frontImg.setOnClickListener(this);
		backImg.setOnClickListener(this);
		handImg.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class runs first. The title_left_img case below then closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.certy_photo_front_img://身份证附件  正面
			List<ImgBean> proList = new ArrayList<ImgBean>();
			// proList stays empty only while bean is null, which means before a successful reply.
			// The photo path itself is not checked.
			if (bean != null) {
				ImgBean imgBean = new ImgBean();
				imgBean.setImg(bean.getCertFacePhoto());
				proList.add(imgBean);
			}
			if (proList.size() > 0) {
				Intent intent1 = new Intent(CertificationInfoActivity.this,
						ShowLargeImg.class);
				Bundle mBundle1 = new Bundle();
				// The cast holds because proList was created as an ArrayList. Position 0 selects
				// its only element.
				mBundle1.putSerializable("urls", (ArrayList<ImgBean>) proList);
				intent1.putExtra("position", 0);
				intent1.putExtras(mBundle1);

				startActivity(intent1);
			} else {
				Toast.makeText(CertificationInfoActivity.this, "出错啦，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.certy_photo_back_img://身份证附件  反面
			List<ImgBean> proList2 = new ArrayList<ImgBean>();
			if (bean != null) {
				ImgBean imgBean2 = new ImgBean();
				imgBean2.setImg(bean.getCertBackPhoto());
				proList2.add(imgBean2);
			}
			if (proList2.size() > 0) {
				Intent intent1 = new Intent(CertificationInfoActivity.this,
						ShowLargeImg.class);
				Bundle mBundle1 = new Bundle();
				mBundle1.putSerializable("urls", (ArrayList<ImgBean>) proList2);
				intent1.putExtra("position", 0);
				intent1.putExtras(mBundle1);

				startActivity(intent1);
			} else {
				Toast.makeText(CertificationInfoActivity.this, "出错啦，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.certy_photo_hand_img://身份证附件  手持
			List<ImgBean> proList1 = new ArrayList<ImgBean>();
			if (bean != null) {
				ImgBean imgBean1 = new ImgBean();
				imgBean1.setImg(bean.getCertHandPhoto());
				proList1.add(imgBean1);
			}
			if (proList1.size() > 0) {
				Intent intent1 = new Intent(CertificationInfoActivity.this,
						ShowLargeImg.class);
				Bundle mBundle1 = new Bundle();
				mBundle1.putSerializable("urls", (ArrayList<ImgBean>) proList1);
				intent1.putExtra("position", 0);
				intent1.putExtras(mBundle1);

				startActivity(intent1);
			} else {
				Toast.makeText(CertificationInfoActivity.this, "出错啦，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getCertyInfo".equals(taskListener.getTaskName())) {//获取认证信息
				// If "code" or "data" is missing, or the JSON is malformed, the exception lands in
				// the catch below. It is only logged, and bean and the views stay as they were.
				if (jo.getInteger("code") == 200) {
					// Only the first array element is used. An empty array leaves bean unchanged
					// and skips setData.
					if (jo.getJSONArray("data").size() > 0) {
						bean = JSON.parseObject(jo.getJSONArray("data").getJSONObject(0).toString(), CertyBean.class);
						setData();
					}
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setData() {
		nameTxt.setText(bean.getRealname());
		// Joins the three region fields with single spaces, e.g. "A", "B", "C" gives "A B C".
		proviceTxt.setText(bean.getProvince() + " " + bean.getCity() + " " + bean.getCounty());
		addrTxt.setText(bean.getAddress());
		//证件类型1:身份证 2:护照 3:驾驶证
		if ("1".equals(bean.getCertName())) {
			// Any code other than "1", "2" or "3" leaves cardTypeTxt with its layout text.
			cardTypeTxt.setText("身份证");
		} else if ("2".equals(bean.getCertName())) {
			cardTypeTxt.setText("护照");
		} else if ("3".equals(bean.getCertName())) {
			cardTypeTxt.setText("驾驶证");
		}
		
		// "0" shows the long-term label and "1" formats CertDate2. Any other value leaves dateTxt
		// untouched.
		if ("0".equals(bean.getCertDate())) {
			dateTxt.setText("长期");
		} else if ("1".equals(bean.getCertDate())) {
			try {
				// Appending "000" turns seconds into milliseconds for Date. For example, "86400"
				// becomes 86400000, one day after the epoch, formatted in the device's default
				// time zone. A non-numeric value throws here and the text is cleared below.
				Long time=Long.parseLong(bean.getCertDate2() + "000");
			    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");   
			    Date d1=new Date(time);   
			    String date=format.format(d1);  //证件日期时间戳
			    dateTxt.setText(date);
			}catch (Exception e) {
				e.printStackTrace();
				dateTxt.setText("");
			}
		}
		
		cardNoTxt.setText(bean.getCertId());
		
		// The certification photo paths are relative, so each is appended to the site root. The
		// cache directory and the shop_icon drawable are passed along with each view.
		ImageDisplay.display(frontImg, "http://www.shop.example/" + bean.getCertFacePhoto(), ProjectApplication.CACHE_DIR,R.drawable.shop_icon);
		ImageDisplay.display(backImg, "http://www.shop.example/" + bean.getCertBackPhoto(), ProjectApplication.CACHE_DIR,R.drawable.shop_icon);
		ImageDisplay.display(handImg, "http://www.shop.example/" + bean.getCertHandPhoto(), ProjectApplication.CACHE_DIR,R.drawable.shop_icon);
	}
}
