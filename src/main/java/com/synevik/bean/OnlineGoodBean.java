/*
 * Holds one goods entry: id, name, image, shop and market price, pv, and the leftNum/totalNum
 * counts, all stored as Strings. No field has a default, so each getter returns null until its
 * setter is called.
 */
package com.synevik.bean;

public class OnlineGoodBean {

	private String goodsId;
	private String goodsName;
	private String goodsImg;
	private String shopPrice;
	private String marketPrice;
	private String pv;
	/**
	 * Neither count is checked against the other, so leftNum may exceed totalNum if set that way.
	 * Callers must parse both before comparing them.
	 */
	private String leftNum;
	private String totalNum;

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

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	public String getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
}
