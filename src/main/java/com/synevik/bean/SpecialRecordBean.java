/*
 * Holds one record as userName, times and submitDate Strings. times is text, so any total over
 * records needs parsing, and ordering by submitDate is left to callers.
 */
package com.synevik.bean;

public class SpecialRecordBean {

	private String userName;
	private String times;
	private String submitDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
}
