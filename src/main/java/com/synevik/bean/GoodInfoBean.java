/*
 * Holds the details of one goods item: name, shop and market price, sale count, short description,
 * pv, status, a list of thumbnail images and the owning shop as a nested ShopBean. Prices and
 * counts are all stored as Strings, so callers must parse them before use.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class GoodInfoBean {

	private String goodsName;
	private String shopPrice;
	private String marketPrice;
	private String saleCount;
	private String short_description;
	private String pv;
	private String goodsStatus;
	/**
	 * Starts as an empty list, so callers can iterate goodsThums on a fresh bean.
	 */
	private List<ImgBean> goodsThums=new ArrayList<ImgBean>();
	/**
	 * Unlike goodsThums this has no default, so getShopInfo returns null until setShopInfo is
	 * called.
	 */
	private ShopBean shopInfo;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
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

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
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

	public List<ImgBean> getGoodsThums() {
		return goodsThums;
	}

	public void setGoodsThums(List<ImgBean> goodsThums) {
		this.goodsThums = goodsThums;
	}

	public ShopBean getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopBean shopInfo) {
		this.shopInfo = shopInfo;
	}
}
