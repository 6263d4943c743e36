/*
 * Serializable line item of an order: goods id, name, image, attribute text, short description,
 * quantity, unit price, rating and a discount-type code, all kept as strings. Fields and their
 * accessors are interleaved, and no value is parsed or checked.
 */
package com.synevik.bean;

import java.io.Serializable;

public class OrderGoodBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 19871111365544L;
	/**
	 * Only the string "1" marks a discount. Any other value, including null, counts as no
	 * discount, so test with "1".equals(getType()).
	 */
	private String type;// 1:有折扣，否则无
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	private String  goodsAttr;//商品属性
	
	public String getGoodsAttr() {
		return goodsAttr;
	}
	public void setGoodsAttr(String goodsAttr) {
		this.goodsAttr = goodsAttr;
	}
	private String starLv;// 评价等级
	private String goodsId;
	/**
	 * Quantity and price are both strings, and no line total is computed here. A caller must parse
	 * both, e.g. "3" times "12.50" gives 37.50.
	 */
	private String goodsTradNum;//购买数量
	private String goodsShopPrice;//购买价格
	private String goodsName;
	private String goodsImg;
	private String short_description;
	
	public String getShort_description() {
		return short_description;
	}
	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}
	
	public String getStarLv() {
		return starLv;
	}
	public void setStarLv(String starLv) {
		this.starLv = starLv;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsTradNum() {
		return goodsTradNum;
	}
	public void setGoodsTradNum(String goodsTradNum) {
		this.goodsTradNum = goodsTradNum;
	}
	public String getGoodsShopPrice() {
		return goodsShopPrice;
	}
	public void setGoodsShopPrice(String goodsShopPrice) {
		this.goodsShopPrice = goodsShopPrice;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

}
