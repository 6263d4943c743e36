/*
 * Starts an asynchronous HTTP task for a fixed URL, parameter set and listener. Each send first
 * calls checkNetInfo, and when the network is down and a listener exists, the listener receives a
 * failure TaskResult at once and no task is created. Otherwise a new HttpRequestTask is executed
 * with the method, url, params and context. The task is then registered with the static
 * ProjectApplication.taskManager, which is created on first use.
 */
package com.synevik.http;

import android.content.Context;

import com.synevik.config.ProjectApplication;
import com.synevik.task.HttpRequestTask;
import com.synevik.task.TaskListener;
import com.synevik.task.TaskManager;
import com.synevik.task.TaskResult;
import com.synevik.util.NetInfoParams;

public class HttpRequest {
	public final static String HTTP_GET = "GET";
	public final static String HTTP_POST = "POST";

	private String url;
	private HttpRequestParamManager params;
	private TaskListener taskListener;

	public HttpRequest(String url, HttpRequestParamManager params,
			TaskListener taskListener) {
		this.url = url;
		this.params = params;
		this.taskListener = taskListener;
	}

	/**
	 * Convenience form whose task is cancelable.
	 */
	public void sendGetRequest(Context mContext) {
		sendGetRequest(mContext, true);
	}

	public void sendPostRequest(Context mContext) {
		sendPostRequest(mContext, true);
	}

	/**
	 * The cancelable flag and the listener are set before execute so the task has them from its
	 * start.
	 */
	public void sendGetRequest(Context mContext, boolean cancelable) {
		if (checkNetInfo()) {
			HttpRequestTask task = new HttpRequestTask();
			task.setCancelable(cancelable);
			task.setListener(taskListener);
			// Null params are replaced with an empty manager stored in the field, so later sends
			// from this object reuse that same instance.
			if (params == null)
				params = new HttpRequestParamManager();
			task.execute(HTTP_GET, url, params, mContext);

			// The shared TaskManager is created here if nothing has set it yet; the task is added
			// as an observer only after execute has been called.
			if (ProjectApplication.taskManager == null) {
				ProjectApplication.taskManager = new TaskManager();
			}

			ProjectApplication.taskManager.addObserver(task);
		}
	}

	/**
	 * Same path as the GET send, but the task is executed with "POST".
	 */
	public void sendPostRequest(Context mContext, boolean cancelable) {
		if (checkNetInfo()) {
			HttpRequestTask task = new HttpRequestTask();
			task.setCancelable(cancelable);
			task.setListener(taskListener);
			if (params == null)
				params = new HttpRequestParamManager();
			task.execute(HTTP_POST, url, params, mContext);

			if (ProjectApplication.taskManager == null) {
				ProjectApplication.taskManager = new TaskManager();
			}

			ProjectApplication.taskManager.addObserver(task);
		}
	}

	/**
	 * 网络不可用且有监听器时回调失败结果并返回false，否则返回true
	 * */
	private boolean checkNetInfo() {
		// Not-connected is checked before not-available, so an offline device gets code 5 with
		// "net unconnect", and only a connected but unavailable network gets 6. The listener
		// receives null as its first argument. When there is no listener, both failure branches
		// are skipped, the method returns true and the request is still sent.
		NetInfoParams netInfo = NetInfoParams
				.getInstacne(ProjectApplication.mContext);
		if (!netInfo.isConnected() && taskListener != null) {
			TaskResult result = new TaskResult();
			result.code = 5;
			result.msg = "net unconnect";
			taskListener.onPostExecute(null, result);
		} else if (!netInfo.isAvailable() && taskListener != null) {
			TaskResult result = new TaskResult();
			result.code = 6;
			result.msg = "net unavilable";
			taskListener.onPostExecute(null, result);
		} else {
			return true;
		}
		return false;
	}
}
