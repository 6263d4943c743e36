/*
 * Collects a shop application form, uploads each document photo as soon as it is picked, and
 * submits the whole form using the values the server returned for those uploads. A click on an
 * image tile records the target slot in photoType and opens a picture dialog. The camera or
 * gallery result comes back through onActivityResult, which resolves a file path and hands it to
 * addImageView for preview and upload. Category and area are both chosen in one wheel dialog, told
 * apart by showDialogType, after their data is loaded. Every request reuses the inherited
 * taskListener, so setTaskName must be called before each send, and handleJson01 dispatches each
 * reply by that name, filling the fields that submit validation checks.
 */
package com.synevik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.CityInfoBean;
import com.synevik.bean.ImgBean;
import com.synevik.bean.SpinnerItem;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.ImageUtil;
import com.synevik.view.adress.CityPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen for the shop application form. It is itself the click listener for every image tile, the
 * text pickers, the submit button and the buttons of dialogs inflated later.
 */
@SuppressLint("NewApi")
public class addShopActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Free-text inputs. Submission requires all six to be non-empty, and their text is sent as
	 * typed.
	 */
	private EditText shopNameEdit, companyEdit, ownerEdit, shopPhoneEdit, moreAddrEdit, shopDesEdit;
	/**
	 * Preview tiles, one per document slot. addImageView puts the decoded photo into the tile that
	 * matches photoType.
	 */
	private ImageView shopLogoImg, yingyezhizhaoImg, zuzhijigoudaimaImg, shuiwudengjiImg, kaihuyinhangImg, ownerImg, shangbiaozhuceImg, zhijianbaogaoImg, chanpinzhilianghegeImg, jianzihaoImg, shangpinjianyanhegeImg, shipinweishengxukeImg, shipinshengchanImg, shipinliutongImg,
			shanbiaoshouliImg, jinkouhuowuImg, huazhuangpinshengchangImg, pinpaixiaoshouImg, jinkouteshuImg, churujingjianyiImg,

			weishengxukeImg;

	/**
	 * Values taken from the upload reply's data field, one per slot. These, not the local paths,
	 * are what submitShopData sends and what validation checks for the logo and the three required
	 * licence slots.
	 */
	private String shopLogo, yingyezhizhao, zuzhijigoudaima, shuiwudengji, kaihuyinhang, owner, shangbiaozhuce, zhijianbaogao, chanpinzhilianghege, jianzihao, shangpinjianyanhege, shipinweishengxuke, shipinshengchan, shipinliutong, shanbiaoshouli, jinkouhuowu, huazhuangpinshengchang,
			pinpaixiaoshou, jinkouteshu, churujingjianyi, weishengxuke;

	/**
	 * Local file paths of picked photos, one per slot. A non-empty path makes onClick call
	 * showDialogForPic with the extra argument 1, and the see button passes this path to
	 * ShowLargeImg.
	 */
	private String shopLogoUrl, yingyezhizhaoUrl, zuzhijigoudaimaUrl, shuiwudengjiUrl, kaihuyinhangUrl, ownerUrl, shangbiaozhuceUrl, zhijianbaogaoUrl, chanpinzhilianghegeUrl, jianzihaoUrl, shangpinjianyanhegeUrl, shipinweishengxukeUrl, shipinshengchanUrl, shipinliutongUrl, shanbiaoshouliUrl,
			jinkouhuowuUrl, huazhuangpinshengchangUrl, pinpaixiaoshouUrl, jinkouteshuUrl, churujingjianyiUrl, weishengxukeUrl;

	/**
	 * Name of the slot the current pick belongs to, such as shopLogoUrl. It is set in onClick,
	 * read when the photo returns and again when its upload reply arrives, and saved across
	 * recreation.
	 */
	private String photoType;
	private Spinner zoneSpinner;
	private LinearLayout zoneLayout;
	private View zoneView;

	private TextView shopTypeTxt, provinceTxt, chooseMapTxt;
	private TextView latTxt, lonTxt;
	private TextView linkTxt;
	private RadioGroup hasShop;
	private CheckBox isReadCB;
	private Button submitBtn;
	private String tempPath = null;
	private String imagepath = "";
	/**
	 * Camera output file. onCreate creates it, startCamera recreates it with a fresh name, and it
	 * is read back when the camera returns.
	 */
	private File tempFile;
	private Uri photoUri;
	/**
	 * Request codes for camera and gallery results. The location picker uses the literal 10086
	 * instead.
	 */
	private static int REQUEST_CODE_FOR_START_CAMERA = 6666;
	private static int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;

	/**
	 * Ids chosen in the pickers and spinner, plus the selected radio's label text. All stay null
	 * until chosen; validation requires the type, big type, province, city and county ids.
	 */
	private String typeId, bigTypeid, provinceId, cityId, countryId, isHaveShop, zoneId;
	private View popViewForCity;
	/**
	 * showdialogForCity assigns both fields the same inflated picker view. Which meaning applies
	 * depends on showDialogType.
	 */
	private CityPicker cityPicker, typePicker;
	private Dialog dialogForCity;
	private TextView dialog_sure_but, dialog_cancle_but;
	/**
	 * 0 when the wheel dialog shows province, city and county; 1 when it shows parent and child
	 * shop categories. The confirm button reads it to decide which ids to store.
	 */
	private int showDialogType = 0;
	/**
	 * File name of the camera photo. It is kept in saved state so the same file is found if the
	 * activity is recreated while the camera is open.
	 */
	private String repairtempFilePath;
	/**
	 * Backing list for the trade-zone spinner. Each zone reply rebuilds it with a placeholder of
	 * value 0 at index 0.
	 */
	private List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
	private ArrayAdapter<SpinnerItem> spinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shop_layout);
		// Builds the camera file path under the external DCIM/Camera folder, so a capture result
		// that arrives after recreation still points at a real file.
		File dataDir = Environment.getExternalStorageDirectory();
		File myDir = new File(dataDir, "/DCIM/Camera");
		myDir.mkdirs();
		String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
		// hh is the 12-hour clock hour, so a photo taken at 14:05:09 gets 020509 after the date
		// part, followed by .jpg.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
		// A saved name is preferred over a new timestamp. Otherwise the returning camera result
		// would be matched to a different, empty file.
		if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("repairtempFilePath"))) {
			repairtempFilePath = savedInstanceState.getString("repairtempFilePath");
		} else {
			repairtempFilePath = sdf.format(new Date()) + ".jpg";
		}
		tempFile = new File(mDirectoryName, repairtempFilePath);
		// Restoring the slot name makes a photo that returns after recreation land in the right
		// tile and upload field.
		if (savedInstanceState != null) {
			photoType = savedInstanceState.getString("photoType");
		}
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我要合作");
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Only a non-empty name is saved, matching the isEmpty check onCreate applies on restore.
		if (!TextUtils.isEmpty(repairtempFilePath)) {
			savedInstanceState.putString("repairtempFilePath", repairtempFilePath);
		}
		savedInstanceState.putString("photoType", photoType);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		shopNameEdit = findViewById(R.id.add_shop_name);
		companyEdit = findViewById(R.id.add_shop_company_name);
		ownerEdit = findViewById(R.id.add_shop_owner_name);
		shopPhoneEdit = findViewById(R.id.add_shop_tel_name);
		moreAddrEdit = findViewById(R.id.add_shop_more);
		shopDesEdit = findViewById(R.id.add_shop_des);
		shopTypeTxt = findViewById(R.id.add_shop_type);
		provinceTxt = findViewById(R.id.add_shop_area);
		latTxt = findViewById(R.id.add_shop_lat);
		lonTxt = findViewById(R.id.add_shop_lon);
		chooseMapTxt = findViewById(R.id.add_shop_choose_position);
		linkTxt = findViewById(R.id.add_shop_notice_link);
		hasShop = findViewById(R.id.add_shop_has_shop);
		zoneSpinner = findViewById(R.id.add_shop_choose_zone_spinner);
		zoneLayout = findViewById(R.id.add_shop_choose_zone_layout);
		zoneView = findViewById(R.id.add_shop_zone_fenge);
		submitBtn = findViewById(R.id.add_shop_submit_btn);
		isReadCB = findViewById(R.id.add_shop_notice);

		shopLogoImg = findViewById(R.id.add_shop_img);
		yingyezhizhaoImg = findViewById(R.id.add_shop_yingyezhizhao);
		zuzhijigoudaimaImg = findViewById(R.id.add_shop_zuzhijigoudaima);
		shuiwudengjiImg = findViewById(R.id.add_shop_shuiwudengji);
		kaihuyinhangImg = findViewById(R.id.add_shop_kaihuxuke);
		ownerImg = findViewById(R.id.add_shop_farenshenfenzheng);
		shangbiaozhuceImg = findViewById(R.id.add_shop_shangbiaozhucezheng);
		zhijianbaogaoImg = findViewById(R.id.add_shop_zhijianbaogao);
		chanpinzhilianghegeImg = findViewById(R.id.add_shop_chanpinzhilianghege);
		jianzihaoImg = findViewById(R.id.add_shop_jianzihao);
		shangpinjianyanhegeImg = findViewById(R.id.add_shop_shangpinjianyanhegebaogao);
		shipinweishengxukeImg = findViewById(R.id.add_shop_shipinweishengxukezheng);
		shipinshengchanImg = findViewById(R.id.add_shop_shipinshengchanxukezheng);
		shipinliutongImg = findViewById(R.id.add_shop_shipinliutongxukezheng);
		shanbiaoshouliImg = findViewById(R.id.add_shop_shanbiaoshoulitongzhishu);
		jinkouhuowuImg = findViewById(R.id.add_shop_jinkoubaoguandan);
		huazhuangpinshengchangImg = findViewById(R.id.add_shop_huazhuangpinshenchanxukezheng);
		pinpaixiaoshouImg = findViewById(R.id.add_shop_pinpaixiaoshoushouquanzhengming);
		jinkouteshuImg = findViewById(R.id.add_shop_jinkouteshuhuazhuangpin);
		churujingjianyiImg = findViewById(R.id.add_shop_churujingjianyanjianyibaogao);

		weishengxukeImg = findViewById(R.id.add_shop_weishengxukezheng);

		shopLogoImg.setOnClickListener(this);
		yingyezhizhaoImg.setOnClickListener(this);
		zuzhijigoudaimaImg.setOnClickListener(this);
		shuiwudengjiImg.setOnClickListener(this);
		kaihuyinhangImg.setOnClickListener(this);
		ownerImg.setOnClickListener(this);
		shangbiaozhuceImg.setOnClickListener(this);
		zhijianbaogaoImg.setOnClickListener(this);
		chanpinzhilianghegeImg.setOnClickListener(this);
		jianzihaoImg.setOnClickListener(this);
		shangpinjianyanhegeImg.setOnClickListener(this);
		shipinweishengxukeImg.setOnClickListener(this);
		shipinshengchanImg.setOnClickListener(this);
		shipinliutongImg.setOnClickListener(this);
		shanbiaoshouliImg.setOnClickListener(this);
		jinkouhuowuImg.setOnClickListener(this);
		huazhuangpinshengchangImg.setOnClickListener(this);
		pinpaixiaoshouImg.setOnClickListener(this);
		jinkouteshuImg.setOnClickListener(this);
		churujingjianyiImg.setOnClickListener(this);
		weishengxukeImg.setOnClickListener(this);

		shopTypeTxt.setOnClickListener(this);
		provinceTxt.setOnClickListener(this);
		chooseMapTxt.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		linkTxt.setOnClickListener(this);

		// Keeps the checked radio button's visible text, not its id. submitShopData later maps
		// that text to 1 or 0.
		hasShop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks up the button through the group's current checked id and reads its label
				// from there.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = addShopActivity.this.findViewById(radioButtonId);
				isHaveShop = rb.getText().toString();
			}
		});

		zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes spinnerItems directly, so choosing the placeholder at
				// position 0 sets zoneId to 0.
				zoneId = spinnerItems.get(position).getValue();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			this.finish();
			break;
		// Every image tile follows the same pattern. The dialog form depends on whether a local
		// path already exists, and photoType names the slot so the later result and upload reply
		// know which fields to fill.
		case R.id.add_shop_img:
			if (TextUtils.isEmpty(shopLogoUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shopLogoUrl";
			break;
		case R.id.add_shop_type:
			// Category data is fetched first. The wheel dialog opens only from handleJson01, once
			// the reply has code 200.
			getShopCate();
			break;
		case R.id.add_shop_area:
			// Area mode uses three wheels and passes empty lists to the picker loader.
			// showDialogType 0 makes confirm store province, city and county.
			CityPicker.wheel_count = 3;
			CityPicker.getaddressinfo(this, new ArrayList<CityInfoBean>(), new ArrayList<CityInfoBean>());
			this.showDialogType = 0;
			showdialogForCity();
			break;
		case R.id.add_shop_choose_position:
			// The chosen latitude and longitude come back in onActivityResult under request code
			// 10086.
			Intent intent = new Intent(this, LocationFilter.class);
			this.startActivityForResult(intent, 10086);
			break;
		case R.id.add_shop_yingyezhizhao:
			if (TextUtils.isEmpty(yingyezhizhaoUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "yingyezhizhaoUrl";
			break;
		case R.id.add_shop_zuzhijigoudaima:
			if (TextUtils.isEmpty(zuzhijigoudaimaUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "zuzhijigoudaimaUrl";
			break;
		case R.id.add_shop_shuiwudengji:
			if (TextUtils.isEmpty(shuiwudengjiUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shuiwudengjiUrl";
			break;
		case R.id.add_shop_kaihuxuke:
			if (TextUtils.isEmpty(kaihuyinhangUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}

			photoType = "kaihuyinhangUrl";
			break;
		case R.id.add_shop_farenshenfenzheng:
			if (TextUtils.isEmpty(ownerUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "ownerUrl";
			break;
		case R.id.add_shop_shangbiaozhucezheng:
			if (TextUtils.isEmpty(shangbiaozhuceUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shangbiaozhuceUrl";
			break;
		case R.id.add_shop_zhijianbaogao:
			if (TextUtils.isEmpty(zhijianbaogaoUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "zhijianbaogaoUrl";
			break;
		case R.id.add_shop_chanpinzhilianghege:
			if (TextUtils.isEmpty(chanpinzhilianghegeUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "chanpinzhilianghegeUrl";
			break;
		case R.id.add_shop_jianzihao:
			if (TextUtils.isEmpty(jianzihaoUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "jianzihaoUrl";
			break;
		case R.id.add_shop_shangpinjianyanhegebaogao:
			if (TextUtils.isEmpty(shangpinjianyanhegeUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shangpinjianyanhegeUrl";
			break;
		case R.id.add_shop_shipinweishengxukezheng:
			if (TextUtils.isEmpty(shipinweishengxukeUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shipinweishengxukeUrl";
			break;
		case R.id.add_shop_shipinshengchanxukezheng:
			if (TextUtils.isEmpty(shipinshengchanUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shipinshengchanUrl";
			break;
		case R.id.add_shop_shipinliutongxukezheng:
			if (TextUtils.isEmpty(shipinliutongUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shipinliutongUrl";
			break;
		case R.id.add_shop_shanbiaoshoulitongzhishu:
			if (TextUtils.isEmpty(shanbiaoshouliUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "shanbiaoshouliUrl";
			break;
		case R.id.add_shop_jinkoubaoguandan:
			if (TextUtils.isEmpty(jinkouhuowuUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "jinkouhuowuUrl";
			break;
		case R.id.add_shop_huazhuangpinshenchanxukezheng:
			if (TextUtils.isEmpty(huazhuangpinshengchangUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "huazhuangpinshengchangUrl";
			break;
		case R.id.add_shop_pinpaixiaoshoushouquanzhengming:
			if (TextUtils.isEmpty(pinpaixiaoshouUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "pinpaixiaoshouUrl";
			break;
		case R.id.add_shop_jinkouteshuhuazhuangpin:
			if (TextUtils.isEmpty(jinkouteshuUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "jinkouteshuUrl";
			break;
		case R.id.add_shop_churujingjianyanjianyibaogao:
			if (TextUtils.isEmpty(churujingjianyiUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "churujingjianyiUrl";
			break;
		case R.id.add_shop_weishengxukezheng:
			if (TextUtils.isEmpty(weishengxukeUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			photoType = "weishengxukeUrl";
			break;
		// Validation stops at the first failing check, shows its message and skips submission. The
		// image checks read upload values, so a photo whose upload failed still blocks submitting.
		case R.id.add_shop_submit_btn:
			if (TextUtils.isEmpty(shopNameEdit.getText().toString())) {
				Toast.makeText(this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(shopLogo)) {
				Toast.makeText(this, "请上传店铺LOGO", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(typeId) || TextUtils.isEmpty(bigTypeid)) {
				Toast.makeText(this, "请选择店铺分类", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(companyEdit.getText().toString())) {
				Toast.makeText(this, "请输入公司名字", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(ownerEdit.getText().toString())) {
				Toast.makeText(this, "请填写法人姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(shopPhoneEdit.getText().toString())) {
				Toast.makeText(this, "请填写店铺电话", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(countryId) || TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
				Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(moreAddrEdit.getText().toString())) {
				Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(shopDesEdit.getText().toString())) {
				Toast.makeText(this, "请填写店铺描述", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(yingyezhizhao)) {
				Toast.makeText(this, "请上传营业执照", Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(shuiwudengji)) {
				Toast.makeText(this, "请上传税物登记证", Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(owner)) {
				Toast.makeText(this, "请上法人身份证", Toast.LENGTH_SHORT).show();
				break;
			}
			// The terms checkbox is checked last. The link case below opens the terms page in
			// WebViewActivity with a title extra.
			if (!isReadCB.isChecked()) {
				Toast.makeText(this, "请阅读并同意《示例商城APP软件入驻条款》", Toast.LENGTH_SHORT).show();
				break;
			}
			submitShopData();
			break;
		case R.id.add_shop_notice_link:
			Intent more = new Intent(this, WebViewActivity.class);
			more.putExtra("address", "http://api2.shop-portal.example/api.php//Shop/applyForShop");
			more.putExtra("title", "示例商城APP软件入驻条款");
			startActivity(more);
			break;
		// Camera and gallery buttons belong to the picture dialog. The dialog is cancelled right
		// after launching, and the result returns to this screen.
		case R.id.dialog_get_pic_btn_start_camera:
			startCamera();
			dialogForPic.cancel();
			break;

		case R.id.dialog_get_pic_btn_select:
			selectPictrue();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_see:
			// Builds a one-item list holding the current slot's local path and opens ShowLargeImg
			// at position 0. If photoType matches no slot, setImg is never called on the bean.
			List<ImgBean> imgs = new ArrayList<ImgBean>();
			ImgBean bean = new ImgBean();
			if ("shopLogoUrl".equals(photoType)) {
				bean.setImg(shopLogoUrl);
			} else if ("yingyezhizhaoUrl".equals(photoType)) {
				bean.setImg(yingyezhizhaoUrl);
			} else if ("zuzhijigoudaimaUrl".equals(photoType)) {
				bean.setImg(zuzhijigoudaimaUrl);
			} else if ("shuiwudengjiUrl".equals(photoType)) {
				bean.setImg(shuiwudengjiUrl);
			} else if ("kaihuyinhangUrl".equals(photoType)) {
				bean.setImg(kaihuyinhangUrl);
			} else if ("ownerUrl".equals(photoType)) {
				bean.setImg(ownerUrl);
			} else if ("shangbiaozhuceUrl".equals(photoType)) {
				bean.setImg(shangbiaozhuceUrl);
			} else if ("zhijianbaogaoUrl".equals(photoType)) {
				bean.setImg(zhijianbaogaoUrl);
			} else if ("chanpinzhilianghegeUrl".equals(photoType)) {
				bean.setImg(chanpinzhilianghegeUrl);
			} else if ("jianzihaoUrl".equals(photoType)) {
				bean.setImg(jianzihaoUrl);
			} else if ("shangpinjianyanhegeUrl".equals(photoType)) {
				bean.setImg(shangpinjianyanhegeUrl);
			} else if ("shipinweishengxukeUrl".equals(photoType)) {
				bean.setImg(shipinweishengxukeUrl);
			} else if ("shipinshengchanUrl".equals(photoType)) {
				bean.setImg(shipinshengchanUrl);
			} else if ("shipinliutongUrl".equals(photoType)) {
				bean.setImg(shipinliutongUrl);
			} else if ("shanbiaoshouliUrl".equals(photoType)) {
				bean.setImg(shanbiaoshouliUrl);
			} else if ("jinkouhuowuUrl".equals(photoType)) {
				bean.setImg(jinkouhuowuUrl);
			} else if ("huazhuangpinshengchangUrl".equals(photoType)) {
				bean.setImg(huazhuangpinshengchangUrl);
			} else if ("pinpaixiaoshouUrl".equals(photoType)) {
				bean.setImg(pinpaixiaoshouUrl);
			} else if ("jinkouteshuUrl".equals(photoType)) {
				bean.setImg(jinkouteshuUrl);
			} else if ("churujingjianyiUrl".equals(photoType)) {
				bean.setImg(churujingjianyiUrl);
			} else if ("weishengxukeUrl".equals(photoType)) {
				bean.setImg(weishengxukeUrl);
			}
			imgs.add(bean);
			if (imgs.size() > 0) {
				Intent intent1 = new Intent(this, ShowLargeImg.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("urls", (ArrayList<ImgBean>) imgs);
				intent1.putExtra("position", 0);
				intent1.putExtras(mBundle);
				startActivity(intent1);
			} else {
				Toast.makeText(this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		// Cancel in the wheel dialog only closes it, so earlier selections stay as they were.
		case R.id.title_left_tv:
			dialogForCity.dismiss();
			break;
		case R.id.title_right_tv:
			// Area confirm stores the three ids, shows the zone row and its divider, and fetches
			// zones for the chosen county.
			if (showDialogType == 0) {
				String provicename = cityPicker.getProviceName();
				String cityname = cityPicker.getCityName();
				String counyname = cityPicker.getCounyName();
				provinceTxt.setText(provicename + "  " + cityname + "  " + counyname);
				countryId = cityPicker.getCounyId();
				provinceId = cityPicker.getProviceId();
				cityId = cityPicker.getCityId();
				zoneLayout.setVisibility(View.VISIBLE);
				zoneView.setVisibility(View.VISIBLE);
				getZoneName();
			} else if (showDialogType == 1) {
				String fatherCate = typePicker.getProviceName();
				String childCate = typePicker.getCityName();
				shopTypeTxt.setText(fatherCate + "  " + childCate);
				typeId = typePicker.getCityId();
				bigTypeid = typePicker.getProviceId();
			}
			dialogForCity.dismiss();
			break;
		}
	}

	public void showdialogForCity() {
		// Inflates a new dialog each time, so the picker fields always refer to the latest one.
		// The picker shows whatever CityPicker.getaddressinfo last loaded and whatever wheel_count
		// was last set.
		popViewForCity = LayoutInflater.from(this).inflate(R.layout.dialog_select_city_layout, null);
		cityPicker = popViewForCity.findViewById(R.id.dialog_select_citypicker);
		typePicker = popViewForCity.findViewById(R.id.dialog_select_citypicker);
		dialog_sure_but = popViewForCity.findViewById(R.id.title_right_tv);
		dialog_cancle_but = popViewForCity.findViewById(R.id.title_left_tv);
		dialog_cancle_but.setOnClickListener(this);
		dialog_sure_but.setOnClickListener(this);
		// Uses a custom style with a bottom-in, bottom-out animation, anchored to the bottom edge.
		// Tapping outside closes it without storing anything.
		dialogForCity = new Dialog(this, R.style.CustomDialog);
		dialogForCity.setCanceledOnTouchOutside(true);
		dialogForCity.setContentView(popViewForCity);
		Window window = dialogForCity.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.FILL_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;
		dialogForCity.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are processed. A cancelled camera or gallery pick leaves the
		// slot, preview and upload value unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10086) {
				String lat = data.getStringExtra("lat");
				String lon = data.getStringExtra("lon");
				latTxt.setText(lat);
				lonTxt.setText(lon);
			} else if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
				if (tempFile == null) {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					tempPath = tempFile.getPath();
					addImageView(tempPath);
				}
			} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
				if (data == null) {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					photoUri = data.getData();
					// File-like paths ending in an image extension, or starting with /mnt/, are
					// used as they are. Any other content URI is looked up in the MediaStore DATA
					// column.
					tempPath = photoUri.getPath();
					if (tempPath == null) {
						Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
					} else {
						// Content URIs without a file-like path are resolved through the media store
						if (tempPath.endsWith(".jpg") || tempPath.endsWith(".png") || tempPath.endsWith(".jpeg") || tempPath.startsWith("/mnt/")) {
						} else if (Build.VERSION.SDK_INT >= 19) {
							// On API 19 and above, any failure in the query shows an error and
							// returns before upload. The cursor is closed in finally either way.
							Cursor cursor = null;
							try {
								String[] proj = { MediaStore.Images.Media.DATA };
								cursor = getContentResolver().query(photoUri, proj, null, null, null);
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								tempPath = cursor.getString(column_index);
							} catch (Exception e) {
								Toast.makeText(this, "出错啦", Toast.LENGTH_SHORT).show();
								return;
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						} else {
							// Below API 19, only a null cursor is checked before reading the first
							// row.
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor actualimagecursor = getContentResolver().query(photoUri, proj, null, null, null);
							if (actualimagecursor == null) {
								Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
								return;
							}
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							tempPath = actualimagecursor.getString(actual_image_column_index);
							actualimagecursor.close();
						}
						// Every successful branch reaches here with a resolved file path.
						addImageView(tempPath);
					}
				}
			}
		}
	}

	/**
	 * Requires mounted external storage, otherwise it only shows a message. Each call makes a new
	 * timestamped name, deletes any existing file with that name, and asks the camera to write
	 * there. Any exception shows a launch-failure message.
	 */
	private void startCamera() {
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File dataDir = Environment.getExternalStorageDirectory();
				File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();
				String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
				repairtempFilePath = sdf.format(new Date()) + ".jpg";
				tempFile = new File(mDirectoryName, repairtempFilePath);
				if (tempFile.isFile())
					tempFile.delete();
				// Uri.fromFile produces a file scheme URI, which the capture intent receives as
				// its output location.
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			} else {
				Toast.makeText(this, "no sd card", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "设备启动失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the image picker over external media images. The chosen URI returns under
	 * REQUEST_CODE_FOR_SELECT_PICTURE; a launch exception only shows a message.
	 */
	private void selectPictrue() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片文件查看程序启动失败!", Toast.LENGTH_SHORT).show();
		}
	}

	// 加载图片
	private void addImageView(String path) {
		// Passes 800 and 800 with the path to ImageUtil for the preview. The local path and
		// preview go into the slot named by photoType, then the file is uploaded and its reply
		// handled under uploadLisence.
		Bitmap tempBitmap = ImageUtil.getSizedBitmap(800, 800, path);
		if ("shopLogoUrl".equals(photoType)) {
			shopLogoUrl = path;
			shopLogoImg.setImageBitmap(tempBitmap);
		} else if ("yingyezhizhaoUrl".equals(photoType)) {
			yingyezhizhaoUrl = path;
			yingyezhizhaoImg.setImageBitmap(tempBitmap);
		} else if ("zuzhijigoudaimaUrl".equals(photoType)) {
			zuzhijigoudaimaUrl = path;
			zuzhijigoudaimaImg.setImageBitmap(tempBitmap);
		} else if ("shuiwudengjiUrl".equals(photoType)) {
			shuiwudengjiUrl = path;
			shuiwudengjiImg.setImageBitmap(tempBitmap);
		} else if ("kaihuyinhangUrl".equals(photoType)) {
			kaihuyinhangUrl = path;
			kaihuyinhangImg.setImageBitmap(tempBitmap);
		} else if ("ownerUrl".equals(photoType)) {
			ownerUrl = path;
			ownerImg.setImageBitmap(tempBitmap);
		} else if ("shangbiaozhuceUrl".equals(photoType)) {
			shangbiaozhuceUrl = path;
			shangbiaozhuceImg.setImageBitmap(tempBitmap);
		} else if ("zhijianbaogaoUrl".equals(photoType)) {
			zhijianbaogaoUrl = path;
			zhijianbaogaoImg.setImageBitmap(tempBitmap);
		} else if ("chanpinzhilianghegeUrl".equals(photoType)) {
			chanpinzhilianghegeUrl = path;
			chanpinzhilianghegeImg.setImageBitmap(tempBitmap);
		} else if ("jianzihaoUrl".equals(photoType)) {
			jianzihaoUrl = path;
			jianzihaoImg.setImageBitmap(tempBitmap);
		} else if ("shangpinjianyanhegeUrl".equals(photoType)) {
			shangpinjianyanhegeUrl = path;
			shangpinjianyanhegeImg.setImageBitmap(tempBitmap);
		} else if ("shipinweishengxukeUrl".equals(photoType)) {
			shipinweishengxukeUrl = path;
			shipinweishengxukeImg.setImageBitmap(tempBitmap);
		} else if ("shipinshengchanUrl".equals(photoType)) {
			shipinshengchanUrl = path;
			shipinshengchanImg.setImageBitmap(tempBitmap);
		} else if ("shipinliutongUrl".equals(photoType)) {
			shipinliutongUrl = path;
			shipinliutongImg.setImageBitmap(tempBitmap);
		} else if ("shanbiaoshouliUrl".equals(photoType)) {
			shanbiaoshouliUrl = path;
			shanbiaoshouliImg.setImageBitmap(tempBitmap);
		} else if ("jinkouhuowuUrl".equals(photoType)) {
			jinkouhuowuUrl = path;
			jinkouhuowuImg.setImageBitmap(tempBitmap);
		} else if ("huazhuangpinshengchangUrl".equals(photoType)) {
			huazhuangpinshengchangUrl = path;
			huazhuangpinshengchangImg.setImageBitmap(tempBitmap);
		} else if ("pinpaixiaoshouUrl".equals(photoType)) {
			pinpaixiaoshouUrl = path;
			pinpaixiaoshouImg.setImageBitmap(tempBitmap);
		} else if ("jinkouteshuUrl".equals(photoType)) {
			jinkouteshuUrl = path;
			jinkouteshuImg.setImageBitmap(tempBitmap);
		} else if ("churujingjianyiUrl".equals(photoType)) {
			churujingjianyiUrl = path;
			churujingjianyiImg.setImageBitmap(tempBitmap);
		} else if ("weishengxukeUrl".equals(photoType)) {
			weishengxukeUrl = path;
			weishengxukeImg.setImageBitmap(tempBitmap);
		}

		// The loading dialog stays up until handleJson01 receives the uploadLisence reply.
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Adds the file under the part name img with an octet-stream content type, then sends it
		// as a POST.
		requestParam.add("img", path, "application/octet-stream", path);
		taskListener.setTaskName("uploadLisence");
		new HttpRequest("http://api2.shop-portal.example/api.php//User/applyshopimgupload", requestParam, taskListener).sendPostRequest(this);
	}

	// 获取店铺大小类
	private void getShopCate() {
		// Sends no parameters. The reply builds the two-level category picker.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("getShopCate");
		new HttpRequest("http://api2.shop-portal.example/api.php//User/getshopbigcats", requestParam, taskListener).sendGetRequest(this);
	}

	// 获取店铺商圈
	private void getZoneName() {
		// Zones are requested for the county id chosen in the area dialog.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("countyId", countryId);
		taskListener.setTaskName("getZoneName");
		new HttpRequest("http://api2.shop-portal.example/api.php//User/getshopcircal", requestParam, taskListener).sendGetRequest(this);
	}

	private void submitShopData() {
		// Sends every form value plus each slot's uploaded value, tagged with the logged-in
		// userId. Optional slots that were never uploaded are added with their null field.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("shoplogo", shopLogo);
		requestParam.add("shopname", shopNameEdit.getText().toString());
		requestParam.add("companyname", companyEdit.getText().toString());
		requestParam.add("companyaddress", moreAddrEdit.getText().toString());
		requestParam.add("ownername", ownerEdit.getText().toString());
		requestParam.add("bigclass", bigTypeid);
		requestParam.add("smallclass", typeId);
		// A label of 是 sends 1 and 否 sends 0. No selection, or any other text, also sends 1.
		if ("是".equals(isHaveShop)) {
			requestParam.add("whetherHaveFacade", "1");
		} else if ("否".equals(isHaveShop)) {
			requestParam.add("whetherHaveFacade", "0");
		} else {
			requestParam.add("whetherHaveFacade", "1");
		}
		requestParam.add("longitude", lonTxt.getText().toString());
		requestParam.add("latitude", latTxt.getText().toString());
		requestParam.add("phone", shopPhoneEdit.getText().toString());
		// zoneId is 0 when the placeholder is selected, and null if no zone list was ever loaded.
		requestParam.add("shopCircleId", zoneId);
		requestParam.add("shopIntroduce", shopDesEdit.getText().toString());
		requestParam.add("provinceId", provinceId);
		requestParam.add("cityId", cityId);
		requestParam.add("countyId", countryId);

		requestParam.add("LicensePhoto", yingyezhizhao);
		requestParam.add("OrganizationId", zuzhijigoudaima);
		requestParam.add("TaxCertificatePhoto", shuiwudengji);
		requestParam.add("BankPassCertificate", kaihuyinhang);
		requestParam.add("OwnerID", owner);
		requestParam.add("LogoRegistPhoto", shangbiaozhuce);
		requestParam.add("LogePassPhoto", shanbiaoshouli);
		requestParam.add("BrandAllowPhoto", pinpaixiaoshou);
		requestParam.add("QualityCheckReport", zhijianbaogao);
		requestParam.add("QualityCheckPass", chanpinzhilianghege);
		requestParam.add("GoodsCheckPassBook", shangpinjianyanhege);
		requestParam.add("CosmeticMakeLicensePhoto", huazhuangpinshengchang);
		requestParam.add("CustomsPassPhoto", jinkouhuowu);
		requestParam.add("PlaguePassPhoto", churujingjianyi);
		requestParam.add("CosmeticRecordId", jinkouteshu);
		requestParam.add("FoodPassLicence", shipinweishengxuke);
		requestParam.add("FoodMakeLicence", shipinshengchan);
		requestParam.add("FoodsCirculLicence", shipinliutong);

		requestParam.add("HealthID", jianzihao);
		requestParam.add("HygieneLicense", weishengxuke);

		taskListener.setTaskName("submitShopData");
		new HttpRequest("http://api2.shop-portal.example/api.php//User/applyshop", requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (Common.IsDebug)
			Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("getZoneName".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					// The zone list is rebuilt from scratch with the placeholder first, then
					// wrapped in a new adapter for the spinner.
					spinnerItems.clear();
					JSONArray ja = jo.getJSONArray("data");
					SpinnerItem item = new SpinnerItem();
					item.setKey("请选择所属商圈");
					item.setValue("0");
					spinnerItems.add(item);
					for (int i = 0; i < ja.size(); i++) {
						JSONObject jsonObject = ja.getJSONObject(i);
						SpinnerItem item1 = new SpinnerItem();
						item1.setKey(jsonObject.getString("shopCircleName"));
						item1.setValue(jsonObject.getString("shopCircleId"));
						spinnerItems.add(item1);
					}
					spinnerAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinnerlayout, spinnerItems);
					spinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout_drop);
					zoneSpinner.setAdapter(spinnerAdapter);
				}
			} else if ("getShopCate".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					JSONArray ja = jo.getJSONArray("data");
					// Rows with parentId 0 become first-wheel entries and all others become
					// second-wheel entries. wheel_count is set to 2 for these two levels before
					// the picker data is loaded.
					CityPicker.wheel_count = 2;
					List<CityInfoBean> fathers = new ArrayList<CityInfoBean>();
					List<CityInfoBean> childs = new ArrayList<CityInfoBean>();
					for (int i = 0; i < ja.size(); i++) {
						JSONObject jsonObject = ja.getJSONObject(i);
						if ("0".equals(jsonObject.getString("parentId"))) {
							CityInfoBean father = new CityInfoBean();
							father.setAreaId(jsonObject.getString("shopCatId"));
							father.setAreaName(jsonObject.getString("catName"));
							father.setParentId(jsonObject.getString("parentId"));
							fathers.add(father);
						} else {
							CityInfoBean child = new CityInfoBean();
							child.setAreaId(jsonObject.getString("shopCatId"));
							child.setAreaName(jsonObject.getString("catName"));
							child.setParentId(jsonObject.getString("parentId"));
							childs.add(child);
						}
					}
					CityPicker.getaddressinfo(this, fathers, childs);
					// Switches the confirm handler to category mode before the dialog opens.
					showDialogType = 1;
					showdialogForCity();
				}
			} else if ("submitShopData".equals(taskListener.getTaskName())) {
				// On success the screen closes. Otherwise the server message is shown and the form
				// stays filled.
				if (jo.getInteger("code") == 200) {
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if ("uploadLisence".equals(taskListener.getTaskName())) {
				// The loading dialog from addImageView is closed before the code check, so it
				// closes on both success and server error.
				dismissLoadingDialog();
				if (jo.getInteger("code") == 200) {
					// The returned data value goes into the upload field of the current slot.
					// submitShopData sends that value, not the local path.
					if ("shopLogoUrl".equals(photoType)) {
						shopLogo = jo.getString("data");
					} else if ("yingyezhizhaoUrl".equals(photoType)) {
						yingyezhizhao = jo.getString("data");
					} else if ("zuzhijigoudaimaUrl".equals(photoType)) {
						zuzhijigoudaima = jo.getString("data");
					} else if ("shuiwudengjiUrl".equals(photoType)) {
						shuiwudengji = jo.getString("data");
					} else if ("kaihuyinhangUrl".equals(photoType)) {
						kaihuyinhang = jo.getString("data");
					} else if ("ownerUrl".equals(photoType)) {
						owner = jo.getString("data");
					} else if ("shangbiaozhuceUrl".equals(photoType)) {
						shangbiaozhuce = jo.getString("data");
					} else if ("zhijianbaogaoUrl".equals(photoType)) {
						zhijianbaogao = jo.getString("data");
					} else if ("chanpinzhilianghegeUrl".equals(photoType)) {
						chanpinzhilianghege = jo.getString("data");
					} else if ("jianzihaoUrl".equals(photoType)) {
						jianzihao = jo.getString("data");
					} else if ("shangpinjianyanhegeUrl".equals(photoType)) {
						shangpinjianyanhege = jo.getString("data");
					} else if ("shipinweishengxukeUrl".equals(photoType)) {
						shipinweishengxuke = jo.getString("data");
					} else if ("shipinshengchanUrl".equals(photoType)) {
						shipinshengchan = jo.getString("data");
					} else if ("shipinliutongUrl".equals(photoType)) {
						shipinliutong = jo.getString("data");
					} else if ("shanbiaoshouliUrl".equals(photoType)) {
						shanbiaoshouli = jo.getString("data");
					} else if ("jinkouhuowuUrl".equals(photoType)) {
						jinkouhuowu = jo.getString("data");
					} else if ("huazhuangpinshengchangUrl".equals(photoType)) {
						huazhuangpinshengchang = jo.getString("data");
					} else if ("pinpaixiaoshouUrl".equals(photoType)) {
						pinpaixiaoshou = jo.getString("data");
					} else if ("jinkouteshuUrl".equals(photoType)) {
						jinkouteshu = jo.getString("data");
					} else if ("churujingjianyiUrl".equals(photoType)) {
						churujingjianyi = jo.getString("data");
					} else if ("weishengxukeUrl".equals(photoType)) {
						weishengxuke = jo.getString("data");
					}

				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
