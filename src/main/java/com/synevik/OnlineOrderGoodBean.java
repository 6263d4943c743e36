/*
 * Plain mutable holder for one goods entry, with every value, including the price, the trade count
 * and starLv, kept as a String exactly as set; nothing is validated, converted or defaulted, so
 * each getter returns null until its setter has run.
 */
package com.synevik;

public class OnlineOrderGoodBean {

	private String goodsId;
	private String goodName;
	private String goodImg;
	private String goodsPV;
	/**
	 * The price is kept as text, so any code that calculates with it has to parse it itself; a
	 * null or non-numeric value passes through here unchanged.
	 */
	private String goodsShopPrice;
	private String goodsTradNum;
	private String shuxing;
	private String starLv;
	private String shopName;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodImg() {
		return goodImg;
	}

	public void setGoodImg(String goodImg) {
		this.goodImg = goodImg;
	}

	public String getGoodsPV() {
		return goodsPV;
	}

	public void setGoodsPV(String goodsPV) {
		this.goodsPV = goodsPV;
	}

	public String getGoodsShopPrice() {
		return goodsShopPrice;
	}

	public void setGoodsShopPrice(String goodsShopPrice) {
		this.goodsShopPrice = goodsShopPrice;
	}

	public String getGoodsTradNum() {
		return goodsTradNum;
	}

	public void setGoodsTradNum(String goodsTradNum) {
		this.goodsTradNum = goodsTradNum;
	}

	public String getShuxing() {
		return shuxing;
	}

	public void setShuxing(String shuxing) {
		this.shuxing = shuxing;
	}

	public String getStarLv() {
		return starLv;
	}

	public void setStarLv(String starLv) {
		this.starLv = starLv;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
