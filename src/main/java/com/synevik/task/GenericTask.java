/*
 * An AsyncTask base that forwards its lifecycle callbacks, which AsyncTask runs on the main
 * thread, to an optional TaskListener. As an Observer, it cancels itself with thread interruption
 * when notified, for example by TaskManager.cancelAll, unless setCancelable(false) was called
 * first.
 */
package com.synevik.task;

import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

public abstract class GenericTask extends AsyncTask<Object, Object, TaskResult>
		implements Observer {
	private TaskListener listener;
	private boolean cancelable = true;

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null)
			listener.onPreExecute(this);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (listener != null)
			listener.onPostExecute(this, result);
	}

	@Override
	protected void onCancelled() {
		if (listener != null)
			listener.onCancelled(this);
	}

	public void update(Observable o, Object arg) {
		// Any notification cancels the task, and both arguments are ignored. When not cancelable,
		// the notification has no effect.
		if (cancelable)
			cancel(true);
	}
}
