/*
 * Holds one category with an id, a name and app_banner_img, a list of OnlineThreeCategoryBean
 * children one level down, and a selection flag.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class OnlineCategoryBean {

	private String catId;
	private String catName;
	private String app_banner_img;
	/**
	 * Starts empty, so a category with no children reads as an empty list rather than null.
	 */
	private List<OnlineThreeCategoryBean> child=new ArrayList<OnlineThreeCategoryBean>();
	/**
	 * Defaults to false; only setSelect changes it.
	 */
	private boolean isSelect = false;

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

	public String getApp_banner_img() {
		return app_banner_img;
	}

	public void setApp_banner_img(String app_banner_img) {
		this.app_banner_img = app_banner_img;
	}

	public List<OnlineThreeCategoryBean> getChild() {
		return child;
	}

	public void setChild(List<OnlineThreeCategoryBean> child) {
		this.child = child;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
