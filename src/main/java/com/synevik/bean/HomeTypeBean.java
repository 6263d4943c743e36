/*
 * Holds one entry with an id, an owning shop id, a title, a short description, a thumbnail in
 * catThumb and a jump_type/jump_cont pair. Every value is a plain String with no checks.
 */
package com.synevik.bean;

public class HomeTypeBean {

	private String id;
	private String shopId;
	private String newsTitle;
	private String shortDesc;
	private String catThumb;
	/**
	 * jump_type and jump_cont travel together. This class does not interpret either, so whatever
	 * reads them decides what the pair means.
	 */
	private String jump_type;
	private String jump_cont;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getCatThumb() {
		return catThumb;
	}

	public void setCatThumb(String catThumb) {
		this.catThumb = catThumb;
	}

	public String getJump_type() {
		return jump_type;
	}

	public void setJump_type(String jump_type) {
		this.jump_type = jump_type;
	}

	public String getJump_cont() {
		return jump_cont;
	}

	public void setJump_cont(String jump_cont) {
		this.jump_cont = jump_cont;
	}
}
