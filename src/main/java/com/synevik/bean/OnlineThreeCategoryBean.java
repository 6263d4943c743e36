/*
 * Holds one child category as a catId and catName pair. It has no children of its own, so nesting
 * stops here.
 */
package com.synevik.bean;

public class OnlineThreeCategoryBean {

	private String catId;
	private String catName;

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
