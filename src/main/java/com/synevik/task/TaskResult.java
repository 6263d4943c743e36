/*
 * A mutable result holder with a numeric code, an optional payload in obj and a message.
 */
package com.synevik.task;

public class TaskResult {
	public int code;
	public Object obj;
	public String msg;
}
