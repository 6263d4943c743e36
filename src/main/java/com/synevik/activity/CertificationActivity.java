/*
 * Collects a user's real-name verification: name, a region from a city picker, a detailed address,
 * certificate type, number, expiry date or a long-term checkbox, and three photos (front, back and
 * a hand-held one). Each photo, from the camera or the gallery, is previewed and uploaded at once,
 * and the string the server returns is kept for the final submission. Both requests share
 * taskListener, so its task name is set before each request and handleJson01 uses it to route the
 * response. photoType, set when a photo slot is tapped, routes the picked image, its upload and
 * the upload result to the same slot.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.WheelView.WheelDate;
import com.synevik.bean.ImgBean;
import com.synevik.bean.SpinnerItem;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.ImageUtil;
import com.synevik.util.TimeUtil;
import com.synevik.view.SquareLayout;
import com.synevik.view.adress.CityPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 实名认证
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {
	private EditText realNameEdit, addrEdit, cardEdit;
	private CheckBox dateCB;
	private TextView addrTxt, dateTxt;
	private ImageView frontImg, backImg, handImg;
	private Spinner cardTypeSpinner;
	/**
	 * Index 0 is a placeholder item with value "0" and index 1 has value "1"; the spinner listener
	 * copies the selected item's value into cardType.
	 */
	private List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
	private ArrayAdapter<SpinnerItem> spinnerAdapter;
	/**
	 * "0" means no certificate type is chosen, and submission is refused while it stays "0".
	 */
	private String cardType = "0";
	private Button submitBtn;
	private SquareLayout frontLayout, backLayout, handLayout;
	/**
	 * Server strings from successful uploads; all three must be non-empty before submission is
	 * allowed.
	 */
	private String front, back, hand;
	/**
	 * Local paths of the previewed images, set as soon as an image is picked, even if its upload
	 * later fails; a non-empty value makes the slot's dialog offer viewing the large image.
	 */
	private String frontUrl, backUrl, handUrl;
	private String countyID, endDate;
	/**
	 * Milliseconds for midnight of the chosen expiry date; sendCertify divides it by 1000.
	 */
	private long dateTime;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static int REQUEST_CODE_FOR_START_CAMERA = 6666;
	private static int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	/**
	 * Target file the camera writes to; onActivityResult reads its path after a camera capture.
	 */
	private File tempFile;
	private Uri photoUri;
	private String tempPath = null;
	/**
	 * File name of tempFile, kept in the saved instance state so a recreated activity still points
	 * at the file the camera wrote.
	 */
	private String repairtempFilePath;
	/**
	 * 1 is the front slot, 2 the back slot and 3 the hand-held slot; the picture dialog's buttons
	 * and the upload result both read it.
	 */
	private int photoType;
	/**
	 * Value of the "type" extra; 0 shows the skip button and makes the title back button open
	 * MainActivity before finishing.
	 */
	private int from = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_layout);
		File dataDir = Environment.getExternalStorageDirectory();
		File myDir = new File(dataDir, "/DCIM/Camera");
		myDir.mkdirs();
		String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
		// When the activity is recreated with a saved name, that name is reused, so a camera
		// result delivered after recreation resolves to the file the camera actually wrote;
		// otherwise a fresh timestamp name ending in ".jpg" is built.
		if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("repairtempFilePath"))) {
			repairtempFilePath = savedInstanceState.getString("repairtempFilePath");
		} else {
			repairtempFilePath = formatter.format(new Date()) + ".jpg";
		}
		tempFile = new File(mDirectoryName, repairtempFilePath);
		// Must be read before initTitileView, which decides from it whether the skip button is
		// shown.
		from = getIntent().getIntExtra("type", 0);
		initTitileView();
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		if (!TextUtils.isEmpty(repairtempFilePath)) {
			outState.putString("repairtempFilePath", repairtempFilePath);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("实名认证");
		if (from == 0) {
			title_right_but.setText("跳过");
			title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
			title_right_but.setVisibility(View.VISIBLE);
		} else {
			title_right_but.setVisibility(View.GONE);
		}
	}

	// 初始化控件
	@Override
	public void initView() {
		super.initView();
		realNameEdit = findViewById(R.id.certify_username_txt);
		addrEdit = findViewById(R.id.certify_addr_more);
		cardEdit = findViewById(R.id.certy_card_no);
		addrTxt = findViewById(R.id.certify_province);
		dateTxt = findViewById(R.id.certy_card_date);
		dateTxt.setOnClickListener(this);
		frontLayout = findViewById(R.id.certy_photo_front);
		backLayout = findViewById(R.id.certy_photo_back);
		handLayout = findViewById(R.id.certy_photo_hand);
		frontImg = findViewById(R.id.certy_photo_front_img);
		backImg = findViewById(R.id.certy_photo_back_img);
		handImg = findViewById(R.id.certy_photo_hand_img);
		submitBtn = findViewById(R.id.certify_submit_btn);
		submitBtn.setOnClickListener(this);
		frontLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		handLayout.setOnClickListener(this);
		dateCB = findViewById(R.id.certy_card_date_cb);
		// Checking "long term" clears the shown date, but endDate keeps its value; sendCertify
		// checks the box first, so an old date is not sent while it is checked.
		dateCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dateTxt.setText("");
				}
			}
		});
		addrTxt.setOnClickListener(this);
		// 证件类型
		cardTypeSpinner = findViewById(R.id.certify_card_spinner);
		SpinnerItem temp = new SpinnerItem();
		temp.setKey("请选择证件类型");
		temp.setValue("0");
		SpinnerItem tempper = new SpinnerItem();
		tempper.setKey("身份证");
		tempper.setValue("1");
		spinnerItems.add(temp);
		spinnerItems.add(tempper);
		spinnerAdapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinnerlayout, spinnerItems);
		// Position 0 is the placeholder, so the form starts with no certificate type chosen.
		cardTypeSpinner.setSelection(0);
		spinnerAdapter.setDropDownViewResource(R.layout.spinnerlayout_drop);
		// spinner加载适配器
		cardTypeSpinner.setAdapter(spinnerAdapter);
		// spinner的选择事件
		cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes spinnerItems directly, because the adapter was built on
				// that same list.
				cardType = spinnerItems.get(position).getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles the activity's own views and also the buttons inside the city, date and picture
		// dialogs, because each dialog registers this activity as its click listener.
		switch (v.getId()) {
		case R.id.title_left_img:
			if (from == 0) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.certify_province:
			// The static wheel_count and the address data are set before the dialog is built, so
			// the picker inflated in showdialogForCity sees them.
			CityPicker.wheel_count = 3;
			CityPicker.getaddressinfo(this, new ArrayList<>(), new ArrayList<>());
			showdialogForCity();
			break;
		case R.id.certy_card_date:
			// The date wheel opens only when "long term" is unchecked.
			if (!dateCB.isChecked()) {
				showdialogForYear();
			}
			break;
		case R.id.certy_photo_front:
			// With no local image yet, the three-button dialog is shown; once an image exists, the
			// overload with a fourth argument is used, which includes the view button handled
			// under dialog_get_pic_btn_see.
			if (TextUtils.isEmpty(frontUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			// Setting it after the dialog call still works, because the dialog's buttons run only
			// after this click handler returns.
			photoType = 1;
			break;
		case R.id.certy_photo_back:
			photoType = 2;
			if (TextUtils.isEmpty(backUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}
			break;
		case R.id.certy_photo_hand:
			photoType = 3;
			if (TextUtils.isEmpty(handUrl)) {
				showDialogForPic("拍照", "手机相册", "取消");
			} else {
				showDialogForPic("拍照", "手机相册", "取消", 1);
			}

			break;
		// Checks run in this order: name, region, detailed address, certificate type, then expiry.
		// If endDate is empty and the box is unchecked, the last else shows the expiry prompt.
		// Otherwise it checks the number and the three upload results, and only then shows the
		// loading dialog and submits.
		case R.id.certify_submit_btn:
			if (TextUtils.isEmpty(realNameEdit.getText())) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(countyID) || TextUtils.isEmpty(addrTxt.getText().toString())) {
				Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(addrEdit.getText().toString())) {
				Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
			} else if ("0".equals(cardType)) {
				Toast.makeText(this, "请选择证件类型", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(endDate) || dateCB.isChecked()) {
				if (TextUtils.isEmpty(cardEdit.getText().toString())) {
					Toast.makeText(this, "请填写证件号码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(front)) {
					Toast.makeText(this, "请上传证件正面照", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(back)) {
					Toast.makeText(this, "请上传证件反面照", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(hand)) {
					Toast.makeText(this, "请上传证件手持照", Toast.LENGTH_SHORT).show();
				} else {
					showLoadngDialog();
					sendCertify();
				}
			} else {
				Toast.makeText(this, "请填写证件有效期", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialog_get_pic_btn_start_camera:
			startCamera();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_select:
			selectPictrue();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_see:
			// The list always holds one item: the local path of the current slot. It is passed as
			// "urls", with position 0 so the viewer opens on it.
			List<ImgBean> imgs = new ArrayList<ImgBean>();
			ImgBean bean = new ImgBean();
			if (photoType == 1) {
				bean.setImg(frontUrl);
			} else if (photoType == 2) {
				bean.setImg(backUrl);
			} else if (photoType == 3) {
				bean.setImg(handUrl);
			}
			imgs.add(bean);
			if (imgs.size() > 0) {
				Intent intent = new Intent(this, ShowLargeImg.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("urls", (ArrayList<ImgBean>) imgs); // 传递list集合
				intent.putExtra("position", 0);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else {
				Toast.makeText(this, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		case R.id.title_left_tv:
			dialogForCity.dismiss();
			break;
		case R.id.title_right_tv:
			String provicename = cityPicker.getProviceName(); // 省
			String cityname = cityPicker.getCityName(); // 市
			String counyname = cityPicker.getCounyName(); // 县
			// The shown region joins the province, city and county names with two spaces each;
			// only the county id is sent.
			addrTxt.setText(provicename + "  " + cityname + "  " + counyname);
			countyID = cityPicker.getCounyId();
			dialogForCity.dismiss();
			break;
		case R.id.title_left_tv_year:
			dialogForYear.dismiss();
			break;
		case R.id.title_right_tv_year:
			endDate = wheelDate.getTime();
			// Appending " 00:00:00" makes dateTime the start of the chosen day, in the format
			// TimeUtil.ChangeTime parses.
			dateTime = TimeUtil.ChangeTime(endDate + " 00:00:00");
			dateTxt.setText(endDate);
			dialogForYear.dismiss();
			break;
		case R.id.title_right_but:
			Intent intent_skip = new Intent(this, MainActivity.class);
			intent_skip.putExtra("index", 0);
			startActivity(intent_skip);
			finish();
			break;
		default:
			break;
		}

	}

	// 提交认证
	private void sendCertify() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("countyId", countyID);
		requestParam.add("realName", realNameEdit.getText().toString());
		requestParam.add("address", addrEdit.getText().toString());
		requestParam.add("CertType", cardType);
		// A checked box sends CertDateType "0" and an empty CertTime; otherwise it sends "1" and
		// seconds, e.g. dateTime 1900000000000 ms is sent as "1900000000".
		if (dateCB.isChecked()) {
			requestParam.add("CertDateType", "0");
			requestParam.add("CertTime", "");
		} else {
			requestParam.add("CertDateType", "1");
			requestParam.add("CertTime", dateTime / 1000 + "");
		}
		requestParam.add("CertId", cardEdit.getText().toString());
		requestParam.add("CertFacePhoto", front);
		requestParam.add("CertBackPhoto", back);
		requestParam.add("CertHandPhoto", hand);
		// Named before sending, so handleJson01 treats the reply as the submission result.
		taskListener.setTaskName("sendCertify");
		new HttpRequest("http://api2.app.example/api.php//User/certUserInfoGoTo", requestParam, taskListener)
				.sendGetRequest(this);

	}

	/**
	 * Each dialog and its views are rebuilt every time it is shown, and onClick reads these fields
	 * when its buttons are pressed.
	 */
	private Dialog dialogForCity, dialogForYear;
	private View popViewForCity, popViewForYear;
	private TextView dialog_sure_but, dialog_cancle_but;// 城市选择按钮
	private TextView dialog_sure_but_year, dialog_cancle_but_year;// 时间选择按钮
	private LinearLayout wheelLayout; // 时间选择页面的布局
	private CityPicker cityPicker;
	private WheelDate wheelDate; // 时间选择器

	// 城市弹出框
	public void showdialogForCity() {
		popViewForCity = LayoutInflater.from(this).inflate(R.layout.dialog_select_city_layout, null);
		// The confirm and cancel ids here are the title_right_tv and title_left_tv cases in
		// onClick.
		cityPicker = popViewForCity.findViewById(R.id.dialog_select_citypicker);
		dialog_sure_but = popViewForCity.findViewById(R.id.title_right_tv);
		dialog_cancle_but = popViewForCity.findViewById(R.id.title_left_tv);
		dialog_cancle_but.setOnClickListener(this);
		dialog_sure_but.setOnClickListener(this);
		dialogForCity = new Dialog(this, R.style.CustomDialog);
		dialogForCity.setCanceledOnTouchOutside(true);
		dialogForCity.setContentView(popViewForCity);
		// Turns the dialog into a full-width panel pinned to the bottom of the screen, with its
		// own enter and exit animation.
		Window window = dialogForCity.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;
		dialogForCity.show();
	}

	// 年月日弹出框
	public void showdialogForYear() {
		popViewForYear = LayoutInflater.from(this).inflate(R.layout.dialog_select_year_layout, null);
		wheelLayout = popViewForYear.findViewById(R.id.set_birth_wheel);
		dialog_sure_but_year = popViewForYear.findViewById(R.id.title_right_tv_year);
		dialog_cancle_but_year = popViewForYear.findViewById(R.id.title_left_tv_year);
		dialog_cancle_but_year.setOnClickListener(this);
		dialog_sure_but_year.setOnClickListener(this);
		dialogForYear = new Dialog(this, R.style.CustomDialog);
		dialogForYear.setCanceledOnTouchOutside(true);
		dialogForYear.setContentView(popViewForYear);
		Window window = dialogForYear.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;
		DisplayMetrics d = getResources().getDisplayMetrics();
		wheelDate = new WheelDate(wheelLayout);
		// Integer division comes first, so a 1080-pixel-wide screen gives 1080 / 100 = 10, then 10
		// * 5 = 50.
		wheelDate.setTextSize(d.widthPixels / 100 * 5);
		Calendar calendar1 = Calendar.getInstance();
		// The static start year is set to the current year before the wheel is positioned on
		// today's date.
		WheelDate.setSTART_YEAR(calendar1.get(Calendar.YEAR));
		Calendar calendar = Calendar.getInstance();
		wheelDate.initCurrentIndex(calendar);
		dialogForYear.show();
	}

	// 拍照
	private void startCamera() {
		try {
			// The camera is started only when external storage is mounted; otherwise a toast is
			// shown and nothing else happens.
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				File dataDir = Environment.getExternalStorageDirectory();
				File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();
				String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
				// A new timestamp name is made for each capture, and any existing file with that
				// name is deleted first, so onActivityResult never reads a stale image.
				repairtempFilePath = formatter.format(new Date()) + ".jpg";
				tempFile = new File(mDirectoryName, repairtempFilePath);
				if (tempFile.isFile()) {
					tempFile.delete();
				}
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size image to this file Uri, which is why the camera
				// result reads tempFile instead of the returned intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			} else {
				Toast.makeText(this, "no sd card", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// Any exception while preparing the file or starting the camera is caught and only
			// reported with a toast.
			e.printStackTrace();
			Toast.makeText(this, "设备启动失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开启系统相册
	 */
	private void selectPictrue() {
		try {
			Intent intent = new Intent();
			// Asks for a pick from the external image collection; the chosen Uri comes back in
			// onActivityResult.
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片文件查看程序启动失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 该方法是startActivityForResult方法回调所要执行的方法。
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera or gallery returns silently and leaves
		// the slot unchanged.
		if (resultCode == RESULT_OK) {
			// 如果启动系统相机回调
			if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
				if (tempFile == null) {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					// The camera result ignores data and uses the file prepared in startCamera.
					tempPath = tempFile.getPath();
					addImageView(tempPath);
				}
			} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
				if (data == null) {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					photoUri = data.getData();
					tempPath = photoUri.getPath();
					if (tempPath == null) {
						Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
					} else {
						// A Uri path that already ends in an image extension or starts with
						// "/mnt/" is treated as a file path; other paths are resolved through the
						// DATA column of the media store.
						if (tempPath.endsWith(".jpg") || tempPath.endsWith(".png") || tempPath.endsWith(".jpeg")
								|| tempPath.startsWith("/mnt/")) {
						} else {
							// On API 19 and up, any query failure shows a toast and returns
							// without uploading, and the finally block closes the cursor on every
							// path.
							if (Build.VERSION.SDK_INT >= 19) {
								Cursor cursor = null;
								try {
									String[] proj = { MediaStore.Images.Media.DATA };
									cursor = CertificationActivity.this.getContentResolver().query(photoUri, proj,
											null, null, null);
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
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor actualimagecursor = getContentResolver().query(photoUri, proj, null, null, null);
								// In the older branch, only a null cursor is checked before
								// reading the first row.
								if (actualimagecursor == null) {
									Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
									return;
								}
								int actual_image_column_index = actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								actualimagecursor.moveToFirst();
								tempPath = actualimagecursor.getString(actual_image_column_index);
								actualimagecursor.close();
							}
						}
						// Both branches end here with a file path, which addImageView previews and
						// uploads.
						addImageView(tempPath);
					}
				}
			}
		}
	}

	/**
	 * 显示所获取到的图片并上传
	 * 
	 * @param path
	 *            保存图片的路径
	 */
	private void addImageView(String path) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The image is sent as a file part named "img", read from the given path.
		requestParam.add("img", path, "application/octet-stream", path);
		requestParam.add("userId", ProjectApplication.save.userId);
		if (Common.IsDebug) {
			Log.d("playking", ProjectApplication.save.userId + "===" + path);
		}
		// The preview is decoded through ImageUtil.getSizedBitmap with 800 by 800; the upload uses
		// the original file.
		Bitmap tempBitmap = ImageUtil.getSizedBitmap(800, 800, path);
		// The slot from photoType decides the "stat" value sent ("front", "behind" or "handheld"),
		// which image view shows the preview and which local path is recorded.
		if (photoType == 1) {
			frontUrl = path;
			frontImg.setImageBitmap(tempBitmap);
			requestParam.add("stat", "front");
		} else if (photoType == 2) {
			requestParam.add("stat", "behind");
			backUrl = path;
			backImg.setImageBitmap(tempBitmap);
		} else if (photoType == 3) {
			requestParam.add("stat", "handheld");
			handUrl = path;
			handImg.setImageBitmap(tempBitmap);
		}
		// The shared listener is named before sending, so the reply is read as an upload result.
		taskListener.setTaskName("uploadphoto");
		new HttpRequest("http://api2.app.example/api.php//User/certUserInfoPhotoUpdate", requestParam, taskListener)
				.sendPostRequest(this);
		// The loading dialog opened here is closed by handleJson01 when the reply arrives.
		showLoadngDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back always opens MainActivity at index 0 and finishes, whatever from holds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Every reply closes the loading dialog before parsing, so it closes even when parsing
		// fails.
		dismissLoadingDialog();
		if (Common.IsDebug)
			Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			// The task name reflects the last request sent through the shared listener.
			if ("uploadphoto".equals(taskListener.getTaskName())) {
				// 上传证件照
				if (jo.getInteger("code") == 200) {
					// A code of 200 with empty data counts as a failed upload.
					if (TextUtils.isEmpty(jo.getString("data"))) {
						Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
					} else {
						// The slot is chosen by photoType when the reply arrives, so it matches
						// the upload only if no other slot was tapped in between.
						if (photoType == 1) {
							// 证件照正面
							front = jo.getString("data");
						} else if (photoType == 2) {
							// 证件照反面
							back = jo.getString("data");
						} else if (photoType == 3) {
							// 证件照手持照
							hand = jo.getString("data");
						}
					}
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if ("sendCertify".equals(taskListener.getTaskName())) {
				// 实名认证
				if (jo.getInteger("code") == 200) {
					Toast.makeText(this, "认证提交成功，请等待审核", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			// Any parse error or missing field is only printed; no toast is shown.
			e.printStackTrace();
		}
	}

}
