/*
 * Holds one goods entry listed under a shop: id, name, short description, shop and market price,
 * sale count, a thumbnail in goodsAppThum, pv and status. It is the element type of ShopBean's
 * goodsInfo list. It shares most fields with GoodInfoBean, but carries goodsId and goodsAppThum
 * instead of a thumbnail list and a nested shop. Every value is a String and is null until set.
 */
package com.synevik.bean;

public class ShopgoodBean {

	private String goodsId;
	private String goodsName;
	private String short_description;
	private String shopPrice;
	private String marketPrice;
	private String saleCount;
	private String goodsAppThum;
	private String pv;
	/**
	 * goodsStatus is stored as text and not interpreted here, so any status check compares
	 * Strings.
	 */
	private String goodsStatus;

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

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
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

	public String getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	public String getGoodsAppThum() {
		return goodsAppThum;
	}

	public void setGoodsAppThum(String goodsAppThum) {
		this.goodsAppThum = goodsAppThum;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	public String getGoodsStatus() {
		return goodsStatus;
	}

	public void setGoodsStatus(String goodsStatus) {
		this.goodsStatus = goodsStatus;
	}
}
