/*
 * Lets the user rate an order's goods, write a comment and attach up to four photos, then posts
 * everything to the server. Photos come from the camera or gallery through onActivityResult.
 * addImageView stores each one in imgs, draws it via reSetImg and uploads it at once. handleJson01
 * then appends the returned server path, or the marker "error", to urls, and deletion removes the
 * same index from both lists. The title's right button validates input, joins the good urls into
 * imagepath and calls submitComment; both replies arrive through the inherited taskListener, told
 * apart by its task name.
 */
package com.synevik.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.bean.ImgBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.ImageUtil;
import com.synevik.view.SquareLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText contentET;
	
	private String orderId;
	private String goodsId;
	/**
	 * Picked photos in display order; index i is drawn in thumbnail slot i+1 by reSetImg and pairs
	 * with index i of urls.
	 */
	private List<ImgBean> imgs = new ArrayList<ImgBean>();
	
	/**
	 * 获取拍照相关
	 */
	private static int REQUEST_CODE_FOR_START_CAMERA = 6666;
	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private static int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	
	/**
	 * Index of the thumbnail last tapped; the dialog's view and delete actions act on this slot.
	 */
	private int position = 0;
	private String tempPath = null;
	/**
	 * Comma-joined server paths of successful uploads, rebuilt on every submit tap with a trailing
	 * comma that submitComment strips.
	 */
	private String imagepath = "";
	/**
	 * Server paths from upload replies in arrival order, holding "error" for a failed upload so
	 * later entries keep lining up with imgs.
	 */
	private List<String> urls = new ArrayList<String>();
	private Uri photoUri;
	/**
	 * Name of the camera output file, kept across recreation through onSaveInstanceState so
	 * tempFile still matches the file the camera writes.
	 */
	private String repairtempFilePath;
	/**
	 * File the camera is told to write into; onActivityResult takes its path when the capture
	 * succeeds.
	 */
	private File tempFile;
	
	
	private android.widget.RatingBar scoreRt;//评分
	private SquareLayout addPhoto;
	private ImageView photoImg1;
	private ImageView photoImg2;
	private ImageView photoImg3;
	private ImageView photoImg4;
	private CheckBox isSecret;//匿名


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_comment_layout);
		// These extras are sent unchanged as orderid and goodsid by submitComment.
		orderId = this.getIntent().getStringExtra("orderid");
		goodsId = this.getIntent().getStringExtra("goodid");
		
		//拍照设置
		final File dataDir = Environment.getExternalStorageDirectory();
		final File myDir = new File(dataDir, "/DCIM/Camera");
		myDir.mkdirs();
		String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
		final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
		// If the activity is recreated while the camera app is open, the saved name is reused so
		// tempFile points at the pending capture; otherwise a fresh name is built from the current
		// time.
		if (savedInstanceState != null && !(TextUtils.isEmpty(savedInstanceState.getString("repairtempFilePath")))) {
			repairtempFilePath = savedInstanceState.getString("repairtempFilePath");
		} else {
			repairtempFilePath = sdf.format(new Date()) + ".jpg";
		}
		tempFile = new File(mDirectoryName, repairtempFilePath);
		
		
		initTitileView();
		initView();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Only a non-empty name is saved, matching the isEmpty check in onCreate that decides
		// whether to reuse it.
		if (!TextUtils.isEmpty(repairtempFilePath)) {
			savedInstanceState.putString("repairtempFilePath", repairtempFilePath);
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("评论");
		title_right_but.setText("发布");
		title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
		title_right_but.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void initView() {
		super.initView();
		scoreRt = this.findViewById(R.id.add_comment_user_score);
		contentET = this.findViewById(R.id.add_comment_user_content);
		addPhoto = this.findViewById(R.id.comment_img_add);
		photoImg1 =this.findViewById(R.id.comment_img1);
		photoImg2 =this.findViewById(R.id.comment_img2);
		photoImg3 =this.findViewById(R.id.comment_img3);
		photoImg4 =this.findViewById(R.id.comment_img4);
		isSecret = this.findViewById(R.id.add_is_default);
		
		// The add tile and the four thumbnails all go to onClick; the base initTitileView has
		// already wired the title buttons to the same method.
		addPhoto.setOnClickListener(this);
		photoImg1.setOnClickListener(this);
		photoImg2.setOnClickListener(this);
		photoImg3.setOnClickListener(this);
		photoImg4.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One handler serves the title bar, the thumbnails and the shared picture dialog; the
		// dialog's buttons are told apart by their current labels, because the same dialog offers
		// camera/gallery for the add tile and view/delete for a thumbnail.
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.comment_img_add:
			showDialogForPic("拍照", "手机相册", "取消");
			break;

		case R.id.comment_img1:
			if (photoImg1.getVisibility() == View.VISIBLE) {
				showDialogForPic("查看", "删除", "取消");
				// Setting position after showing the dialog is harmless, since the dialog's
				// buttons read it only on a later click.
				position = 0;
				
			}
			break;
		case R.id.comment_img2:
			if (photoImg1.getVisibility() == View.VISIBLE) {
				showDialogForPic("查看", "删除", "取消");
				position = 1;
			}
			break;
		case R.id.comment_img3:
			if (photoImg1.getVisibility() == View.VISIBLE) {
				showDialogForPic("查看", "删除", "取消");
				position = 2;
				
			}
			break;
		case R.id.comment_img4:
			if (photoImg1.getVisibility() == View.VISIBLE) {
				showDialogForPic("查看", "删除", "取消");
				position = 3;
				
			}
			break;
	
			
		case R.id.dialog_get_pic_btn_start_camera:
			if("拍照".equals(dialog_title_but.getText().toString())){
				startCamera();
			}else if ("查看".equals(dialog_title_but.getText().toString())) {
				Intent intent = new Intent(this,ShowLargeImg.class);
				Bundle mBundle1 = new Bundle();
				// The whole imgs list goes under the key urls together with the tapped index under
				// position.
				mBundle1.putSerializable("urls", (ArrayList<ImgBean>)imgs);
				intent.putExtra("position", position);
				intent.putExtras(mBundle1);
				this.startActivity(intent);
			}
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_select:
			if ("手机相册".equals(dialog_message_but.getText().toString())) {
				selectPictrue();
			}else {
				if ("删除".equals(dialog_message_but.getText().toString())) {
					// Removing the same index from imgs and urls keeps the two aligned; reSetImg
					// then redraws the remaining photos shifted one slot left.
					imgs.remove(position);
					reSetImg(imgs);
					urls.remove(position);
				}
				
			}
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		case R.id.title_right_but:
			// Sending needs a non-zero rating and non-empty text; each failed check shows a toast
			// and leaves the switch without a request.
			if (scoreRt.getRating() == 0) {
				Toast.makeText(this, "请选择星级\t", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(contentET.getText())) {
				Toast.makeText(this, "请填写对评价", Toast.LENGTH_SHORT).show();
				break;
			}
			// Example: urls of [a.jpg, error, b.jpg] gives imagepath "a.jpg,b.jpg," and
			// submitComment drops the final comma.
			imagepath = "";
			for (int i = 0; i < urls.size(); i++) {
				if (!"error".equals(urls.get(i))) {
					imagepath += urls.get(i) + ",";
				}
				
			}
			submitComment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a new time-stamped file under DCIM/Camera on external storage and asks the camera app
	 * to write there; the name is stored in repairtempFilePath so a recreated activity can rebuild
	 * the same tempFile.
	 */
	private void startCamera() {
		try {
			String status = Environment.getExternalStorageState(); // 判断是否已插SD卡
			if (status.equals(Environment.MEDIA_MOUNTED)) { // 已插SD卡
				final File dataDir = Environment.getExternalStorageDirectory();
				final File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();
				String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
				final SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
				repairtempFilePath = sdf.format(new Date()) + ".jpg";
				tempFile = new File(mDirectoryName, repairtempFilePath);
				// A file left with the same time stamp is deleted so the new capture replaces it.
				if (tempFile.isFile()) { // 如果文件名已存在
					tempFile.delete();
				}
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent,
						REQUEST_CODE_FOR_START_CAMERA);
			} else {
				Toast.makeText(this, "no sd card", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "设备启动失败!", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Opens the system picker on the external images collection; the chosen content Uri comes back
	 * to onActivityResult under REQUEST_CODE_FOR_SELECT_PICTURE.
	 */
	private void selectPictrue() {
		try {
			Intent intent = new Intent();
			// 指定开启系统相册的Action
			intent.setAction(Intent.ACTION_PICK);  
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片文件查看程序启动失败!", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Cancelled results are ignored. A camera result uses tempFile's path; a gallery result starts
	 * from the Uri path and, unless it already ends in an image extension or starts with /mnt/, is
	 * resolved to a file path through the MediaStore DATA column. Either way the path goes to
	 * addImageView, which shows and uploads it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
				if (null != tempFile) {
					tempPath = tempFile.getPath();
					addImageView(tempPath);
				} else {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
				if (null != data) {
					photoUri = data.getData();
					tempPath = photoUri.getPath();
					if (null != tempPath) {
						if (!tempPath.endsWith(".jpg")
								&& !tempPath.endsWith(".png")
								&& !tempPath.endsWith(".jpeg")
								&& !tempPath.startsWith("/mnt/")) { // 不是指定格式，转为指定格式
							Cursor cursor = null;  
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4及以上，专用方法  
								try {  
									String[] proj = { MediaStore.Images.Media.DATA };
									cursor = this.getContentResolver().query(photoUri, proj, null, null, null);
									int column_index = cursor.getColumnIndexOrThrow(proj[0]);  
									cursor.moveToFirst();
									
									tempPath = cursor.getString(column_index);
				
								} catch (Exception e) {  
									// Any query failure, including a null cursor hitting
									// getColumnIndexOrThrow, shows a toast and returns without
									// adding the photo.
									Toast.makeText(this, "出错啦", Toast.LENGTH_SHORT).show();
									return;
								} finally {  
									if (cursor != null) {  
										cursor.close();  
										cursor = null;  
									}  
								}  
							} else {  
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor actualimagecursor = getContentResolver().query(photoUri, 
										proj,
										null, 
										null, 
										null);
								// This branch has no catch, so a null cursor is checked here
								// before use.
								if (null == actualimagecursor) {
									Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
									return;
								}
								int actual_image_column_index = actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								actualimagecursor.moveToFirst();
								tempPath = actualimagecursor
										.getString(actual_image_column_index);
								actualimagecursor.close();
							}  
						}
						addImageView(tempPath);
					} else {
						Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Shows the photo at once, then uploads the file as a part named img and opens the loading
	 * dialog; handleJson01 handles the reply under the task name uploadCommentImg and adds exactly
	 * one entry to urls.
	 */
	private void addImageView(String path) {
		ImgBean imgBean = new ImgBean();
		imgBean.setImg(path);
		imgs.add(imgBean);
		reSetImg(imgs);
		HttpRequestParamManager httpRequestParamers = new HttpRequestParamManager();
		httpRequestParamers.add("img", path, "application/octet-stream", path);
		// The shared listener's name is read by handleJson01 when the reply arrives, so it must be
		// set before sending.
		taskListener.setTaskName("uploadCommentImg");
		HttpRequest httpRequest = new HttpRequest("http://api.store.example/api.php//User/commentImgGo", httpRequestParamers,
				taskListener);
		httpRequest.sendPostRequest(this);
		this.showLoadngDialog();
	}
	
	/**
	 * 重新装填图片
	 */
	private void reSetImg(List<ImgBean> lists) {
		
		// An empty list hides all four thumbnails, since the loop below then draws nothing.
		if (lists.size() == 0) {
			photoImg1.setVisibility(View.GONE);
			photoImg2.setVisibility(View.GONE);
			photoImg3.setVisibility(View.GONE);
			photoImg4.setVisibility(View.GONE);
		}
		// The add tile is hidden only when four photos fill every slot.
		if (lists.size() == 4) {
			addPhoto.setVisibility(View.GONE);
		}else {
			addPhoto.setVisibility(View.VISIBLE);
		}
			
		
		for (int i = 0; i < lists.size(); i++) {
			Bitmap tempBitmap = ImageUtil.getSizedBitmap(500,
					500, lists.get(i).getImg());
			// Each drawn slot marks the later slots INVISIBLE, so after the loop only the first
			// lists.size() thumbnails show; for two photos, slots 3 and 4 stay invisible but keep
			// their space.
			if (i == 0) {
				photoImg1.setImageBitmap(tempBitmap);
				photoImg1.setVisibility(View.VISIBLE);
				photoImg2.setVisibility(View.INVISIBLE);
				photoImg3.setVisibility(View.INVISIBLE);
				photoImg4.setVisibility(View.INVISIBLE);
			}else if (i == 1) {
				photoImg2.setImageBitmap(tempBitmap);
				photoImg2.setVisibility(View.VISIBLE);
				photoImg3.setVisibility(View.INVISIBLE);
				photoImg4.setVisibility(View.INVISIBLE);
			}else if (i == 2) {
				photoImg3.setImageBitmap(tempBitmap);
				photoImg3.setVisibility(View.VISIBLE);
				photoImg4.setVisibility(View.INVISIBLE);
			}else {
				photoImg4.setImageBitmap(tempBitmap);
				photoImg4.setVisibility(View.VISIBLE);
			}
		}
	}
		
	/**
	 * Sends order, goods, joined image paths, text, rating and user id as a GET request under the
	 * task name submitComment.
	 */
	private void submitComment() {
		String tempImagePath = "";
		if (!TextUtils.isEmpty(imagepath)) {
			// A non-empty imagepath built in onClick always ends in a comma, so only that last
			// character is removed.
			if (imagepath.contains(",")) {
				tempImagePath = imagepath.substring(0, imagepath.length() - 1);
			}
		}
		
		HttpRequestParamManager httpRequestParamers = new HttpRequestParamManager();
		httpRequestParamers.add("orderid", orderId);
		httpRequestParamers.add("goodsid", goodsId);
		httpRequestParamers.add("imgpath", tempImagePath);
		httpRequestParamers.add("content", contentET.getText().toString());
		// getRating returns a float, so four stars are sent as "4.0".
		httpRequestParamers.add("score", scoreRt.getRating()+"");
		httpRequestParamers.add("userid", ProjectApplication.save.userId);
		// isornoshow is 1 when the anonymous box is checked, otherwise 0.
		if (isSecret.isChecked()) {
			httpRequestParamers.add("isornoshow", "1");
		}else {
			httpRequestParamers.add("isornoshow", "0");
		}
		taskListener.setTaskName("submitComment");
		HttpRequest httpRequest = new HttpRequest("http://api.store.example/api.php//User/gotocomment",
				httpRequestParamers, taskListener);
		httpRequest.sendGetRequest(this);

	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (Common.IsDebug) {
			Log.d("playking", json);
		}
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if ("uploadCommentImg".equals(taskListener.getTaskName())) {
				this.dismissLoadingDialog();
				// getInteger returns an Integer, so a missing code fails on unboxing and lands in
				// the catch below as an upload failure.
				if (jo.getInteger("code") == 200) {
					urls.add(jo.getString("data"));
					
				}else {
					Toast.makeText(this,
							jo.getString("message"), Toast.LENGTH_SHORT).show();
					urls.add("error");
				}
				
			}else if ("submitComment".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code") == 200) {
					Toast.makeText(this,
							"评论提交成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this,OrderListsActivity.class);
					intent.putExtra("state", 3);
					this.startActivity(intent);
					finish();
				}else {
					Toast.makeText(this,
							jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Parse errors on an upload still add "error" so urls keeps one entry per photo in
			// imgs.
			if ("uploadCommentImg".equals(taskListener.getTaskName())) {
				Toast.makeText(this, "图片上传失败",
						Toast.LENGTH_SHORT).show();
				urls.add("error");
			}
			e.printStackTrace();
		}
	}
}
