/*
 * Holds one shop. Its fields cover identity in id and shopId, and display fields such as name,
 * logo, category, circle and area names. They also cover address and phone, opening hours in
 * shopStartTime and shopEndTime, point values, location, capita consumption, goods count and
 * commontLimitCount. The shop's goods are kept as ShopgoodBean entries. Every scalar is a String
 * with no default, so each getter returns null until set, and hours, coordinates and counts must
 * be parsed before use. isExpand is local state rather than shop data. GoodInfoBean nests a
 * ShopBean as its shopInfo.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopBean {

	/**
	 * id and shopId are separate fields. Nothing here keeps them equal or says which one a caller
	 * should use.
	 */
	private String id;
	private String shopId;
	private String shopname;
	private String shoplogo;
	private String catName;
	private String shopCatName;
	private String shopCircleName;
	private String areaName;
	/**
	 * pointNum and point are distinct String fields, and nothing here links one to the other.
	 */
	private String pointNum;
	private String companyaddress;
	private String phone;
	/**
	 * The opening hours are two free Strings. This class checks neither their format nor that the
	 * end comes after the start.
	 */
	private String shopStartTime;
	private String shopEndTime;
	private String point;
	private String oneGetPv;
	private String latitude;
	private String longitude;
	private String shopCapitaConsumption;
	private String goodsNum;
	/**
	 * Because the field name starts with get, its accessors come out as getGetGoodsUpPoint and
	 * setGetGoodsUpPoint.
	 */
	private String getGoodsUpPoint;
	private String commontLimitCount;
	/**
	 * Starts as an empty list, so a shop with no goods gives an empty list rather than null.
	 */
	private List<ShopgoodBean> goodsInfo=new ArrayList<ShopgoodBean>();
	/**
	 * Defaults to false, so a new ShopBean reports isExpand() as false until setExpand(true) is
	 * called.
	 */
	private boolean isExpand = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getShopCatName() {
		return shopCatName;
	}

	public void setShopCatName(String shopCatName) {
		this.shopCatName = shopCatName;
	}

	public String getShopCircleName() {
		return shopCircleName;
	}

	public void setShopCircleName(String shopCircleName) {
		this.shopCircleName = shopCircleName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShopStartTime() {
		return shopStartTime;
	}

	public void setShopStartTime(String shopStartTime) {
		this.shopStartTime = shopStartTime;
	}

	public String getShopEndTime() {
		return shopEndTime;
	}

	public void setShopEndTime(String shopEndTime) {
		this.shopEndTime = shopEndTime;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getOneGetPv() {
		return oneGetPv;
	}

	public void setOneGetPv(String oneGetPv) {
		this.oneGetPv = oneGetPv;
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

	public String getShopCapitaConsumption() {
		return shopCapitaConsumption;
	}

	public void setShopCapitaConsumption(String shopCapitaConsumption) {
		this.shopCapitaConsumption = shopCapitaConsumption;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGetGoodsUpPoint() {
		return getGoodsUpPoint;
	}

	public void setGetGoodsUpPoint(String getGoodsUpPoint) {
		this.getGoodsUpPoint = getGoodsUpPoint;
	}

	public String getCommontLimitCount() {
		return commontLimitCount;
	}

	public void setCommontLimitCount(String commontLimitCount) {
		this.commontLimitCount = commontLimitCount;
	}

	public List<ShopgoodBean> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<ShopgoodBean> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
}
