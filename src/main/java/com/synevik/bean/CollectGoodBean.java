/*
 * Holds one collected goods entry: the collection record id beside the goods id, name, short
 * description, two prices, a thumbnail and a location. Every value is a plain String, including
 * prices and coordinates, so callers must parse them before doing arithmetic or distance work. The
 * isSelect flag is not goods data but local selection state that the holder keeps alongside it.
 */
package com.synevik.bean;

public class CollectGoodBean {

	private String collectionId;
	private String goodsId;
	private String goodsName;
	private String short_description;
	private String shopPrice;
	private String marketPrice;
	private String goodsAppThum;
	private String latitude;
	private String longitude;
	/**
	 * Starts false, so a newly built entry is unselected until setSelect(true) is called.
	 */
	private boolean isSelect = false;

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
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

	public String getGoodsAppThum() {
		return goodsAppThum;
	}

	public void setGoodsAppThum(String goodsAppThum) {
		this.goodsAppThum = goodsAppThum;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
