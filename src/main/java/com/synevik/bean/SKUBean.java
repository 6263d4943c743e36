/*
 * One attribute group for SKU filtering: a group name and id plus the list of SKUinfoBean values
 * in that group. The list starts empty, and setCatValue swaps in the caller's list object.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * SKU筛选实体类
 *
 */
public class SKUBean {

	
	private String attr_name;//属性分类名字
	/**
	 * Nothing here checks that each entry in catValue carries this same catAttrId.
	 */
	private String catAttrId;//属性分类ID
	public String getCatAttrId() {
		return catAttrId;
	}
	public void setCatAttrId(String catAttrId) {
		this.catAttrId = catAttrId;
	}
	private List<SKUinfoBean> catValue = new ArrayList<SKUinfoBean>();
	
	public String getAttr_name() {
		return attr_name;
	}
	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}
	public List<SKUinfoBean> getCatValue() {
		return catValue;
	}
	public void setCatValue(List<SKUinfoBean> catValue) {
		this.catValue = catValue;
	}

}
