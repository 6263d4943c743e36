/*
 * Provides the shared base for fragments: it wires a title bar and an empty-content panel from a
 * parent view, manages a loading dialog, and supplies one TaskListener that routes every finished
 * request. When a task finishes, onPostExecute first offers the result to onFinishTask01. It then
 * either reports an error through ExceptionHanlder, or checks that the body parses as JSON and
 * passes it to handleJson01, which subclasses override. initTitleView and initNoDataView must run
 * on the inflated layout before the title fields, showNoDada or dismissNoDada are used, because
 * those fields stay null until then.
 */
package com.synevik.frame;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.ExceptionHanlder;
import com.synevik.task.GenericTask;
import com.synevik.task.TaskListener;
import com.synevik.task.TaskResult;
import com.synevik.util.LoadingProgressDialog;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener{

	/**
	 * A new dialog is created on every showLoadngDialog call and only the most recent one is kept,
	 * so dismissLoadingDialog closes just that one.
	 */
	protected LoadingProgressDialog loadingDialog;
	public Button fragment_right_but;
	public ImageView fragment_right_img,fragment_left_img,fragment_select_village_img;
	public LinearLayout fragment_title_left_rl;
	public TextView fragment_left_tv, fragment_content_tv;
	private TextView nodataTextView;
	private View nodataLayout;
	
	public Dialog dialogForPic; // 弹出框Dialog
	public View popViewForPic; // 弹出框视图
	public Button dialog_title_but, dialog_message_but, dialog_cancle_but;
	
	/**
	 * Looks up the title-bar views in parent and registers this fragment as click handler for the
	 * left area, the right button and the right image, so their clicks arrive in onClick. The left
	 * area, right image and village image start hidden, and subclasses show what they need after
	 * calling super.
	 */
	public void initTitleView(View parent){
		fragment_title_left_rl = parent.findViewById(R.id.fragment_title_left_rl);
		fragment_content_tv = parent.findViewById(R.id.fragment_title_content_tv);
		fragment_select_village_img = parent.findViewById(R.id.fragment_select_village_img);
		
		fragment_left_tv = parent.findViewById(R.id.fragment_title_left_but);
		fragment_left_img = parent.findViewById(R.id.fragment_title_left_img);
		
		fragment_right_but = parent.findViewById(R.id.fragment_title_right_but);
		fragment_right_img = parent.findViewById(R.id.fragment_title_right_img);
		
		fragment_title_left_rl.setOnClickListener(this);
		fragment_right_but.setOnClickListener(this);
		
		fragment_title_left_rl.setVisibility(View.GONE);
		fragment_right_img.setVisibility(View.GONE);
		fragment_right_img.setOnClickListener(this);
		fragment_select_village_img.setVisibility(View.GONE);
	}
	
	public void initView(){
		
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	public void initNoDataView(View parent){
		nodataTextView = parent.findViewById(R.id.no_data_txt);
		nodataLayout = parent.findViewById(R.id.layout_no_data);
	}
	
	
	/*
	 * 请求服务器并取得返回值后的操作。子类实现
	 */
	protected void handleJson01(String json){
		
	}
	
	/**
	 * Runs before any other handling of a finished task and always closes the loading dialog.
	 * Returning true stops onPostExecute at this point; the base returns false, so processing
	 * continues.
	 */
	protected boolean onFinishTask01(TaskResult result){
		dismissLoadingDialog();
		return false;
	}
	
	protected void showLoadngDialog(){
		loadingDialog = new LoadingProgressDialog(getActivity(), true);
		loadingDialog.show();
	}
	
	/**
	 * The null check lets this run before any dialog has been shown.
	 */
	protected void dismissLoadingDialog(){
		if(loadingDialog!=null)
			loadingDialog.dismiss();
	}
	
	/**
	 * The user is reloaded before super, so a subclass that calls super first and then checks
	 * login sees the fresh user data.
	 */
	@Override
	public void onResume() {
		// 重新加载user数据
		ProjectApplication.save.loadUser(this.getActivity());
		super.onResume();
	}
	/**
	 * One listener is shared by every request this fragment sends. The task name set on it before
	 * each request tells handleJson01 which reply it is handling.
	 */
	protected TaskListener taskListener = new TaskListener() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
			
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			/*
			 * 1.如果onFinishTask01已处理则直接返回，否则继续往下
			 * 2.错误处理
			 * 3.获取返回结果。正常是json字符串，交给handleJson01处理
			 */

			if(BaseFragment.this.onFinishTask01(result))
				return;

			// A null result is reported and dropped, so handleJson01 is not called for it.
			if(result==null){
				ExceptionHanlder.showMsg(getActivity(), "返回数为null！");
				return;
			}
			
			String json;
			
			if(result.code == ExceptionHanlder.RESPONSE_OK){
				json = (String)result.obj;
				
				// The body is parsed here only to confirm that it is JSON. On failure the raw text
				// is shown and handleJson01 receives an empty string, so subclasses are still
				// called and can close their loading dialog.
				try{
					new JSONObject(json);
					handleJson01(json);
				}catch(Exception e){
					ExceptionHanlder.showMsg(getActivity(), json+"");
					handleJson01("");
					e.printStackTrace();
				}
			}else{
				// Non-OK codes close the dialog and leave the message to
				// ExceptionHanlder.handleTaskResult.
				dismissLoadingDialog();
				ExceptionHanlder.handleTaskResult(getActivity(), result.code);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {

		}
	};
	
	/**
	 * Requires initNoDataView first. An empty or null info falls back to the default message.
	 */
	protected void showNoDada(String info){
		nodataLayout.setVisibility(View.VISIBLE);
		nodataTextView.setText(TextUtils.isEmpty(info)?"对不起。暂时没有内容":info);
	}
	
	protected void dismissNoDada(){
		nodataLayout.setVisibility(View.GONE);
	}
}
