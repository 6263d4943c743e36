/*
 * Shared base for screens: it wires a common title bar, an empty-data view, a bottom
 * picture-choice dialog and a loading dialog, and sends clicks to onClick for subclasses to
 * override. Network replies reach subclasses through taskListener: onPostExecute first calls
 * onFinishTask01, which hides the loading dialog, then passes successful JSON to handleJson01 or
 * hands error codes to ExceptionHanlder. onResume reloads the saved user before each resume, and
 * getResources resets the configuration to defaults on every call.
 */
package com.synevik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.ExceptionHanlder;
import com.synevik.task.GenericTask;
import com.synevik.task.TaskListener;
import com.synevik.task.TaskResult;
import com.synevik.util.LoadingProgressDialog;

public class BaseActivity extends Activity implements View.OnClickListener {

	public ImageView title_left_img;
	public ImageView title_right_img;
	public TextView title_content_tv;
	public Button title_left_but;
	public Button title_right_but;
	public ImageView title_content_img;
	public ImageView title_right_img2;
	public Dialog dialogForPic;
	private Dialog dialogForCall;
	private View popViewForCall;
	public View popViewForPic;
	/**
	 * Buttons of the latest picture dialog; every showDialogForPic call rebinds them, so
	 * subclasses read their current labels to tell which action was chosen.
	 */
	public Button dialog_title_but;
	public Button dialog_message_but;
	public Button dialog_cancle_but;
	public Button dialog_see_but;//新加一个查看的按钮，其他地方可以不用

	private String categoryDetailId;

	private int type;

	/**
	 * Replaced by each showLoadngDialog call, so dismissLoadingDialog closes only the most recent
	 * one.
	 */
	protected LoadingProgressDialog loadingDialog;

	private View nodataLayout;

	private TextView nodataTextView;

	public ImageView nodataIMG;

	/**
	 * Needs a layout holding every title view id, since each looked-up view is used at once; all
	 * clickable title views go to onClick and the right image starts hidden.
	 */
	public void initTitileView() {
		title_content_tv = this.findViewById(R.id.title_content_tv);
		title_left_img = this.findViewById(R.id.title_left_img);
		title_right_img = this.findViewById(R.id.title_right_img);
		title_left_but = this.findViewById(R.id.title_left_but);
		title_right_but = this.findViewById(R.id.title_right_but);
		title_content_img = (ImageView) this
				.findViewById(R.id.title_content_img);
		title_right_img2 = this.findViewById(R.id.title_right_img2);

		title_right_img.setVisibility(View.GONE);
		title_left_but.setOnClickListener(this);
		title_right_but.setOnClickListener(this);
		title_content_tv.setOnClickListener(this);

		title_left_img.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_right_img2.setOnClickListener(this);

	}

	/**
	 * 设备所有的View
	 */
	public void initView() {

	}
	

	public void onClick(View v) {
	}

	protected void handleJson01(String json) {
		
	}

	/**
	 * Runs first for every finished task and always hides the loading dialog; returning true lets
	 * a subclass consume the result and skip the default handling.
	 */
	protected boolean onFinishTask01(TaskResult taskResult) {
		dismissLoadingDialog();
		return false;
	}

	protected void showLoadngDialog() {
		loadingDialog = new LoadingProgressDialog(this, true);
		loadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * One listener serves every request of an activity, so subclasses set its task name to tell
	 * replies apart.
	 */
	protected TaskListener taskListener = new TaskListener() {

		public String getName() {
			return null;
		}

		public void onPreExecute(GenericTask task) {
		}

		public void onProgressUpdate(GenericTask task, Object param) {
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			if (onFinishTask01(result)) {
				return;
			}
			if (result == null) {
				ExceptionHanlder.showMsg(BaseActivity.this, "返回数为null！");
				return;
			}
			if (result.code == ExceptionHanlder.RESPONSE_OK) {
				String json = (String) result.obj;
				// If a subclass's handleJson01 throws, the raw reply is shown and handleJson01 is
				// entered again with an empty string, so handlers must cope with empty input.
				try {
					handleJson01(json);
				} catch (Exception e) {
					ExceptionHanlder
							.showMsg(BaseActivity.this, "" + json);
					handleJson01("");
					e.printStackTrace();
				}
			} else {
				// Non-OK result codes close the loading dialog and let ExceptionHanlder report the
				// code.
				dismissLoadingDialog();
				ExceptionHanlder.handleTaskResult(BaseActivity.this,
						result.code);
			}
		}

		public void onCancelled(GenericTask task) {
		}

	};


	@Override
	protected void onResume() {
		// 加载自动登录
	ProjectApplication.save.loadUser(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Must run before showNoDada or dismissNoDada, which use the views found here.
	 */
	public void initNoDataView() {
		nodataTextView = this.findViewById(R.id.no_data_txt);
		nodataLayout = this.findViewById(R.id.layout_no_data);
		nodataIMG = this.findViewById(R.id.no_data_img);
	}

	protected void showNoDada(String msg) {
		nodataLayout.setVisibility(View.VISIBLE);
		// A null or empty msg falls back to the default text.
		nodataTextView.setText(TextUtils.isEmpty(msg) ? "对不起。暂时没有内容" : msg);

	}

	protected void dismissNoDada() {
		nodataLayout.setVisibility(View.GONE);
	}	

	/**
	 * Each call inflates a new dialog and rebinds the shared button fields; the three texts label
	 * the top, middle and bottom buttons, and the dialog spans the full width at the bottom of the
	 * screen, closing on an outside touch.
	 */
	public void showDialogForPic(String title,String sure,String cancle) {
		popViewForPic = LayoutInflater.from(this).inflate(
				R.layout.dialog_get_pic_layout, null);
		dialog_title_but = (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_start_camera);
		dialog_message_but = (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_select);
		dialog_cancle_but =  (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_cancel);
		dialog_message_but.setOnClickListener(this);
		dialog_cancle_but.setOnClickListener(this);
		dialog_title_but.setOnClickListener(this);
		dialog_title_but.setText(title);
		dialog_message_but.setText(sure);
		dialog_cancle_but.setText(cancle);

		dialogForPic = new Dialog(this, R.style.CustomDialog);
		dialogForPic.setCanceledOnTouchOutside(true);
		dialogForPic.setContentView(popViewForPic);
		Window window = dialogForPic.getWindow();
		// LayoutParmams - 相当于 LinearLayout.LayoutParams
		WindowManager.LayoutParams wml = window.getAttributes();
		// 设置宽度
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;
		dialogForPic.show();
	}
	
	/**
	 * Works like the three-argument form but also shows the extra see button and sends its clicks
	 * to onClick.
	 */
	public void showDialogForPic(String title,String sure,String cancle,int type) {
		popViewForPic = LayoutInflater.from(this).inflate(
				R.layout.dialog_get_pic_layout, null);
		dialog_title_but = (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_start_camera);
		dialog_message_but = (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_select);
		dialog_cancle_but =  (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_cancel);
		dialog_see_but = (Button) popViewForPic
				.findViewById(R.id.dialog_get_pic_btn_see);
		dialog_see_but.setVisibility(View.VISIBLE);
		dialog_message_but.setOnClickListener(this);
		dialog_cancle_but.setOnClickListener(this);
		dialog_title_but.setOnClickListener(this);
		dialog_see_but.setOnClickListener(this);
		dialog_title_but.setText(title);
		dialog_message_but.setText(sure);
		dialog_cancle_but.setText(cancle);

		dialogForPic = new Dialog(this, R.style.CustomDialog);
		dialogForPic.setCanceledOnTouchOutside(true);
		dialogForPic.setContentView(popViewForPic);
		Window window = dialogForPic.getWindow();
		// LayoutParmams - 相当于 LinearLayout.LayoutParams
		WindowManager.LayoutParams wml = window.getAttributes();
		// 设置宽度
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wml.gravity = Gravity.BOTTOM;
		dialogForPic.show();
	}
	
	/**
	 * Resets the configuration to defaults on every call, so resources such as text sizes load
	 * with default settings like font scale 1 whatever the system settings are.
	 */
	public Resources getResources() {
		Resources res = super.getResources();    
		Configuration config=new Configuration();    
		config.setToDefaults();    
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}
}
