/*
 * A single attribute value with its own id, the id of its group, display text and a checked flag.
 * The flag is a boxed Boolean that starts false.
 */
package com.synevik.bean;

/**
 * 具体尺码信息，颜色分类信息
 *
 */
public class SKUinfoBean {

	private String catAttrValueId;//属性值ID
	private String catAttrId;//属性ID
	private String catAttrValue;//属性值
	/**
	 * setIsCheck(null) makes getIsCheck return null, and using that result directly in an if or
	 * with ! throws NullPointerException on unboxing.
	 */
	private Boolean isCheck=false;//是否被选中
	public String getCatAttrValueId() {
		return catAttrValueId;
	}
	public void setCatAttrValueId(String catAttrValueId) {
		this.catAttrValueId = catAttrValueId;
	}
	public String getCatAttrId() {
		return catAttrId;
	}
	public void setCatAttrId(String catAttrId) {
		this.catAttrId = catAttrId;
	}
	public String getCatAttrValue() {
		return catAttrValue;
	}
	public void setCatAttrValue(String catAttrValue) {
		this.catAttrValue = catAttrValue;
	}
	public Boolean getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}
}
