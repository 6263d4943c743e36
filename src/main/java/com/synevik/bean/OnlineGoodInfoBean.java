/*
 * Holds the detail of one goods item. Name, goodsSn, sale count, short description, isziti, shop
 * and market price, pv and stock are Strings. There are also three lists: image strings in
 * goodImg, ZitiBean entries in ziti and SKUBean entries in goodsAttrPrice. The scalar fields have
 * no defaults and return null until set, while all three lists start empty.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class OnlineGoodInfoBean {

	private String goodsName;
	private String goodsSn;
	private String saleCount;
	private String short_description;
	/**
	 * isziti is a String, not a boolean, so any test on it compares text. This class does not
	 * interpret the value.
	 */
	private String isziti;
	private String shopPrice;
	private String marketPrice;
	private String pv;
	private String goodsStock;
	private List<String> goodImg=new ArrayList<String>();
	/**
	 * ziti and goodsAttrPrice are separate lists. Nothing here ties an entry in one to an entry in
	 * the other, or to isziti.
	 */
	private List<ZitiBean> ziti=new ArrayList<ZitiBean>();
	private List<SKUBean> goodsAttrPrice=new ArrayList<SKUBean>();

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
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

	public String getIsziti() {
		return isziti;
	}

	public void setIsziti(String isziti) {
		this.isziti = isziti;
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

	public String getGoodsStock() {
		return goodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		this.goodsStock = goodsStock;
	}

	public List<String> getGoodImg() {
		return goodImg;
	}

	public void setGoodImg(List<String> goodImg) {
		this.goodImg = goodImg;
	}

	public List<ZitiBean> getZiti() {
		return ziti;
	}

	public void setZiti(List<ZitiBean> ziti) {
		this.ziti = ziti;
	}

	public List<SKUBean> getGoodsAttrPrice() {
		return goodsAttrPrice;
	}

	public void setGoodsAttrPrice(List<SKUBean> goodsAttrPrice) {
		this.goodsAttrPrice = goodsAttrPrice;
	}
}
