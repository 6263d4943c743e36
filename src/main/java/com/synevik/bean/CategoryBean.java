/*
 * Mutable record for one category entry: string ids, a name and two number fields, a selection
 * flag, and a nested list of ThreeCategoryBean children. Nothing here checks values, and every
 * String field starts null.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryBean {
	private String shopNum;
	private String shopsCatId;
	private String shopCatId;
	private String catName;
	private String shopsNum;
	private boolean isSelect = false;//是否被选中
	/**
	 * Starts as an empty list so callers can iterate or add without a null check. setThree stores
	 * the caller's list object itself, not a copy, so later changes to that list show up here too.
	 */
	private List<ThreeCategoryBean> three = new ArrayList<ThreeCategoryBean>();
	

	public List<ThreeCategoryBean> getThree() {
		return three;
	}

	public void setThree(List<ThreeCategoryBean> three) {
		this.three = three;
	}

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

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}
}
