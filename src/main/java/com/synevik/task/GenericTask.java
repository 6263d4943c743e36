/*
 * Connects an AsyncTask to an optional TaskListener and leaves doInBackground to subclasses. If a
 * listener is set, onPreExecute, onPostExecute and onCancelled each pass the task to it. As an
 * Observer, the task cancels itself, with interruption, whenever an Observable it watches notifies
 * it, unless setCancelable(false) was called.
 */
package com.synevik.task;

import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

public abstract class GenericTask extends AsyncTask<Object, Object, TaskResult>
		implements Observer {
	private TaskListener listener;
	private String taskName;
	private boolean cancelable = true;

	public void setListener(TaskListener listener) {
		this.listener = listener;
		// The name is read when the listener is attached. Calling setListener(null) later leaves
		// the old name in place.
		if (listener != null)
			taskName = listener.getTaskName();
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
		if (listener != null) {
			// a reply is handled under the task name its request was sent with
			listener.setTaskName(taskName);
			listener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null)
			listener.onCancelled(this);
	}

	public void update(Observable o, Object arg) {
		if (cancelable)
			cancel(true);
	}
}
