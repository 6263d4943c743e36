/*
 * Holds one category as five Strings: shopNum, shopsCatId, shopCatId, catName and shopsNum, each
 * null until its setter runs.
 */
package com.synevik.bean;

/**
 * Holds the same string fields as CategoryBean but has no child list or selection flag, so nesting
 * ends at this level.
 */
public class ThreeCategoryBean {
	/**
	 * shopNum and shopsNum, like shopCatId and shopsCatId, are separate fields whose names differ
	 * by one letter. Each getter returns only its own field, so mixing up the names reads the
	 * wrong value.
	 */
	private String shopNum;
	private String shopsCatId;
	private String shopCatId;
	private String catName;
	private String shopsNum;
	
	public String getShopNum() {
		return shopNum;
	}
	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}
	public String getShopsCatId() {
		return shopsCatId;
	}
	public void setShopsCatId(String shopsCatId) {
		this.shopsCatId = shopsCatId;
	}
	public String getShopCatId() {
		return shopCatId;
	}
	public void setShopCatId(String shopCatId) {
		this.shopCatId = shopCatId;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public String getShopsNum() {
		return shopsNum;
	}
	public void setShopsNum(String shopsNum) {
		this.shopsNum = shopsNum;
	}
	
}
