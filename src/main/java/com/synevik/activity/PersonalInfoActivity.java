/*
 * Lets the user view and edit profile data: it shows the stored avatar, opens the nickname,
 * birthday, address and share-code screens, and replaces the avatar from the camera or the
 * gallery. A new picture goes from onActivityResult into addImageView, which uploads the file.
 * handleJson01 receives the upload reply, calls changePhoto with the returned URL, and on that
 * second reply saves and redisplays the avatar. Both requests share taskListener, whose task name
 * tells handleJson01 which reply it is handling, so the upload reply must arrive before
 * changePhoto is sent. The camera output file name survives activity recreation through the saved
 * instance state.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.util.ImageUtil;
import com.synevik.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 个人信息  **/
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView photoImg;
	private TextView nickTxt , birthTxt;
	private RelativeLayout nickRel , birthRel , addrRel ;
	private RelativeLayout shareLayout;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * tell camera, gallery and birthday results apart.
	 */
	private static int REQUEST_CODE_FOR_START_CAMERA = 6666;
	private static int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	private Uri photoUri;
	/**
	 * Local file path of the newly chosen image, filled by onActivityResult and handed to
	 * addImageView.
	 */
	private String tempPath = null ;
	private String imagepath = "";
	private static int BIRTH_REQUEST = 10000;
	/**
	 * URL returned by the upload request, held until the changePhoto reply arrives and then stored
	 * into the shared user record.
	 */
	private String photoUrl;
	/**
	 * Camera output file name; with tempFile it must survive recreation so the camera result can
	 * still be found afterwards.
	 */
	private String repairtempFilePath;
	private File tempFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_layout);
		initTitileView();
		initView();
		// Shows the avatar already stored for the user, with a default drawable while loading or
		// on failure.
		ImageDisplay.display(photoImg, "http://www.shop.example/" + ProjectApplication.save.photoUrl, ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
		//照片存储目录：外部存储根目录下的 DCIM/Camera
		File dataDir = Environment.getExternalStorageDirectory();  
		File myDir = new File(dataDir, "/DCIM/Camera");
		myDir.mkdirs();
		String mDirectoryName = dataDir.toString() + "/DCIM/Camera";  
		// The name is built from the current time down to the second plus ".jpg", so two captures
		// in the same second produce the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss",Locale.SIMPLIFIED_CHINESE);
		// A saved name means the activity was recreated while the camera was open; reusing it
		// keeps tempFile pointing at the file the camera wrote.
		if (savedInstanceState != null 
				&& !TextUtils.isEmpty(savedInstanceState.getString("repairtempFilePath"))) {
			repairtempFilePath = savedInstanceState.getString("repairtempFilePath");
		} else {
			repairtempFilePath = sdf.format(new Date()) + ".jpg";
		}
		tempFile = new File(mDirectoryName, repairtempFilePath);
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("个人信息");
	}
	//保存拍照文件名，以便 activity 重建后恢复
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Only non-empty names are stored; onCreate treats a missing or empty value as a fresh
		// start and builds a new name.
		if (!TextUtils.isEmpty(repairtempFilePath)) {
			savedInstanceState.putString("repairtempFilePath", repairtempFilePath);
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void initView() {
		super.initView();
		addrRel = findViewById(R.id.info_addr_rl);
		birthRel = findViewById(R.id.info_birth_rl);
		nickRel = findViewById(R.id.info_nickname_rl);
		shareLayout = findViewById(R.id.info_my_share_code);
		birthTxt = findViewById(R.id.info_birth_tv);
		nickTxt = findViewById(R.id.info_nickname_tv);
		photoImg = findViewById(R.id.info_photo_img);
		addrRel.setOnClickListener(this);
		birthRel.setOnClickListener(this);
		nickRel.setOnClickListener(this);
		photoImg.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;
			// These three buttons belong to dialogForPic, which showDialogForPic opens when the
			// avatar is tapped; each choice closes the dialog.
			case R.id.dialog_get_pic_btn_start_camera:
				startCamera();
				dialogForPic.cancel();
				break ;
			case R.id.dialog_get_pic_btn_select:
				selectPictrue();
				dialogForPic.cancel();
				break ;
			case R.id.dialog_get_pic_btn_cancel:
				dialogForPic.cancel();
				break ;
			case R.id.info_photo_img:
				showDialogForPic("拍照", "手机相册", "取消");
				break ;
			case R.id.info_nickname_rl:
				// The nickname screen is started without a result; onResume reloads the saved user
				// so the edited nickname appears on return.
				Intent intent_nick = new Intent(this, SetNickActivity.class);
				intent_nick.putExtra("nick", nickTxt.getText().toString());
				startActivity(intent_nick);
				break ;
			case R.id.info_birth_rl:
				// The birthday screen is started for a result; onActivityResult puts its returned
				// "date" extra into birthTxt.
				Intent intent = new Intent(this, SetBirthActivity.class);
				intent.putExtra("birth", birthTxt.getText());
				startActivityForResult(intent, BIRTH_REQUEST);
				break ;
			case R.id.info_addr_rl:
				Util.openActivityR2L(this, MineAddressActivity.class);
				break ;
			case R.id.info_my_share_code:
				Util.openActivityR2L(this, MineQRcodeActivity.class);
				break ;
		}
	}
	
	private void startCamera() {
		try {
			String status = Environment.getExternalStorageState();  
            // The camera starts only when external storage is mounted; otherwise a toast is shown
            // and nothing else happens.
            if (Environment.MEDIA_MOUNTED.equals(status)) {// 判断是否有SD卡  
            	//照片存储目录：外部存储根目录下的 DCIM/Camera
        		File dataDir = Environment.getExternalStorageDirectory();  
        		File myDir = new File(dataDir, "/DCIM/Camera");
        		myDir.mkdirs();
        		String mDirectoryName = dataDir.toString() + "/DCIM/Camera";  
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss",Locale.SIMPLIFIED_CHINESE);
        		// A new name per capture replaces the one set in onCreate, and this is the name
        		// onSaveInstanceState stores.
        		repairtempFilePath = sdf.format(new Date()) + ".jpg";
        		tempFile = new File(mDirectoryName, repairtempFilePath);
        		// Any existing file with this name is deleted so the camera writes a fresh one.
        		if (tempFile.isFile()) {
        			tempFile.delete();
        		}
        		Uri imageFile = Uri.fromFile(tempFile);
        		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        		// EXTRA_OUTPUT makes the camera write the full image to tempFile, which is why the
        		// camera branch of onActivityResult never reads the result intent.
        		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
        		startActivityForResult(cameraIntent , REQUEST_CODE_FOR_START_CAMERA);
	        } else {  
	        	Toast.makeText(this, "no sd card", Toast.LENGTH_SHORT).show();
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "设备启动失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void selectPictrue() {
		try {
			Intent intent = new Intent();
			// ACTION_PICK on the images content URI lets the user choose a gallery image; the
			// result carries its URI in data.getData().
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent , REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片文件查看程序启动失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == BIRTH_REQUEST) {
				String birth = data.getStringExtra("date");
				birthTxt.setText(birth);
			} else if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
				if (tempFile == null) {
					Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					// The camera wrote into tempFile, so its path is uploaded directly.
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
		            	// A path ending in an image extension or starting with /mnt/ is used as a
		            	// file path; anything else, e.g. a content path like
		            	// "/external/images/media/42", is resolved to a file path through the
		            	// MediaStore DATA column.
		            	if(!tempPath.endsWith(".jpg") 
		            			&& !tempPath.endsWith(".png") 
		            			&& !tempPath.endsWith(".jpeg")
		            			&& !tempPath.startsWith("/mnt/") ) {
		            		// Both branches run the same query; the API 19+ branch catches query
		            		// errors and returns, while the older branch returns when the cursor
		            		// is null.
		            		if(Build.VERSION.SDK_INT >= 19) {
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
		            				if(cursor != null) cursor.close();  
		            			}
		            		} else {
		            			String[] proj = {MediaStore.Images.Media.DATA};

		            			// 通过媒体库查询图片的文件路径
		            			Cursor actualimagecursor = getContentResolver().query(photoUri, proj, null, null, null);
		            			if(actualimagecursor == null){
		            				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
		            				return;
		            			} else {
		            				// 文件路径所在列的索引
		            				int actual_image_column_index = actualimagecursor
		            						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            				// 将光标移至开头，否则读取会越界
		            				actualimagecursor.moveToFirst();
		            				tempPath = actualimagecursor.getString(actual_image_column_index);
		            				actualimagecursor.close();
		            			}
		            		}
		            	}
		            	// Reached with either the original path or the resolved one.
		            	addImageView(tempPath);
		            }
				}
			}
		}
	}
	
	private void addImageView(String path){
		// The loading dialog stays up across the upload and the changePhoto request; the
		// changePhoto reply or an exception in handleJson01 dismisses it.
		showLoadngDialog();
		// A preview is decoded through ImageUtil.getSizedBitmap with 800 by 800 bounds and shown
		// before the upload finishes.
		Bitmap tempBitmap = ImageUtil.getSizedBitmap(800, 800, path);
		photoImg.setImageBitmap(tempBitmap);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Sends the file at path as the "img" part of a POST request.
		requestParam.add("img", path ,"application/octet-stream", path) ;
		// The task name is set before sending so handleJson01 routes the reply to the upload
		// branch.
		taskListener.setTaskName("uploadimage") ;
		HttpRequest requestImgThread = new HttpRequest("http://api.shop.example/api.php//User/getFacePhotoURL", requestParam, taskListener) ;
		requestImgThread.sendPostRequest(this) ;
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if(Common.IsDebug) {
			Log.d("playking", json);
		}
		try {
			JSONObject jo = JSONObject.parseObject(json) ;
			// The task name set by the most recent request decides which reply this is.
			if("uploadimage".equals(taskListener.getTaskName())) {
				if(jo.getInteger("code") == 200) {
					// On code 200, "data" holds the uploaded image URL; an empty value counts as a
					// failed upload.
					photoUrl = jo.getString("data");
					if(TextUtils.isEmpty(photoUrl)) {
						Toast.makeText(this, "上传失败，请稍后再试", 
								Toast.LENGTH_SHORT).show();
					} else {
						changePhoto(photoUrl);
					}
				} else {
					Toast.makeText(this, "上传失败，请稍后再试", 
							Toast.LENGTH_SHORT).show();
				}
			} else if("changePhoto".equals(taskListener.getTaskName())) {
				dismissLoadingDialog();
				if(jo.getInteger("code") == 200) {
					Toast.makeText(this, "头像修改成功", 
							Toast.LENGTH_SHORT).show();
					// Only after the server accepts the change is the URL written to the shared
					// user record, persisted, and the avatar redisplayed from it.
					ProjectApplication.save.photoUrl = photoUrl ;
					ProjectApplication.save.saveUser(this);
					ImageDisplay.display(photoImg, "http://www.shop.example/" + ProjectApplication.save.photoUrl, 
							ProjectApplication.CACHE_DIR, R.drawable.home_view_default);
				} else {
					Toast.makeText(this, "头像修改失败，请稍后再试", 
							Toast.LENGTH_SHORT).show();
				}
			}
			
		} catch (Exception e) {
			// Any parse or field error, such as a missing "code", closes the loading dialog and is
			// only logged.
			dismissLoadingDialog();
			e.printStackTrace();
		}	
	}
	
	private void changePhoto(String url) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Sends the uploaded URL and the stored user id as parameters of a GET request.
		requestParam.add("photo", url) ;
		requestParam.add("userId", ProjectApplication.save.userId) ;
		taskListener.setTaskName("changePhoto") ;
		HttpRequest requestGetMoneyThread = new HttpRequest("http://api.shop.example/api.php//User/changeFacePhoto", requestParam, taskListener) ;
		requestGetMoneyThread.sendGetRequest(this) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved user each time the screen returns, so values changed on other screens,
		// such as the nickname, are shown.
		ProjectApplication.save.loadUser(this);
		nickTxt.setText(ProjectApplication.save.nickName);
	}
	
}
