/*
 * Serializable record for one item line. It holds identifiers, display text and amounts as Strings
 * exactly as set, plus a selection flag. Nothing is parsed or validated, so fields that look
 * numeric, such as goodsPrice, tradeNum and profit, must be converted by the code that uses them.
 */
package com.synevik.bean;

import java.io.Serializable;

public class CartShopgoodBean implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written with the old one.
	 */
	private static final long serialVersionUID = 19876543212365544L;
	private String cartId;
	private String goodsId;
	private String goodsName;
	private String goodsAttr;
	private String short_description;
	private String goodsPrice;
	private String appImg;
	private String zitiName;
	private String tradeNum;
	private String profit;
	private String type;
	/**
	 * Selection starts false for each new object; since the field is not transient, a selected
	 * state survives serialization.
	 */
	private boolean isGoodSelect = false;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsAttr() {
		return goodsAttr;
	}

	public void setGoodsAttr(String goodsAttr) {
		this.goodsAttr = goodsAttr;
	}

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getAppImg() {
		return appImg;
	}

	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}

	public String getZitiName() {
		return zitiName;
	}

	public void setZitiName(String zitiName) {
		this.zitiName = zitiName;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The isGoodSelect()/setGoodSelect() pair exposes the flag as the bean property goodSelect.
	 */
	public boolean isGoodSelect() {
		return isGoodSelect;
	}

	public void setGoodSelect(boolean isGoodSelect) {
		this.isGoodSelect = isGoodSelect;
	}
}
