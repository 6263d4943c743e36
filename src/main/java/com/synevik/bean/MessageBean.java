/*
 * Holds one message entry as three Strings: an id, a title and an addDate kept as text, so any
 * date parsing or sorting is left to callers.
 */
package com.synevik.bean;

public class MessageBean {

	private String id;
	private String newsTitle;
	private String addDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
}
