/*
 * Holds one option with goodsId, fee, catAttrValueId and catAttrValue Strings, plus a selection
 * flag.
 */
package com.synevik.bean;

public class RechargeBean {

	private String goodsId;
	private String fee;
	private String catAttrValueId;
	private String catAttrValue;
	/**
	 * Defaults to false. It is read with getIsSelect and written with setIsSelect, not with the
	 * isSelect/setSelect pair that CollectGoodBean uses.
	 */
	private boolean isSelect = false;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getCatAttrValueId() {
		return catAttrValueId;
	}

	public void setCatAttrValueId(String catAttrValueId) {
		this.catAttrValueId = catAttrValueId;
	}

	public String getCatAttrValue() {
		return catAttrValue;
	}

	public void setCatAttrValue(String catAttrValue) {
		this.catAttrValue = catAttrValue;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
