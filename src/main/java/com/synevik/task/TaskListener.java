/*
 * An abstract set of callbacks for a GenericTask. GenericTask calls the pre-execute, post-execute
 * and cancelled hooks, passing itself. taskName is a separate settable label, independent of
 * getName.
 */
package com.synevik.task;

public abstract class TaskListener {
	private String taskName;

	public abstract String getName();

	public abstract void onPreExecute(GenericTask task);

	public abstract void onProgressUpdate(GenericTask task, Object param);

	public abstract void onPostExecute(GenericTask task, TaskResult result);

	public abstract void onCancelled(GenericTask task);

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return taskName;
	}
}
