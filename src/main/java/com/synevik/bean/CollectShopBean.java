/*
 * Plain mutable holder for one shop record in a list: collection id, shop id, name, logo,
 * introduction, star level and point strings, category name, coordinates and a boolean selection
 * flag. Every String field starts null, and no field depends on another.
 */
package com.synevik.bean;

public class CollectShopBean {

	private String collectionId;
	private String starLv;
	private String point;
	private String shopId;
	private String shoplogo;
	private String shopname;
	private String shopIntroduce;
	/**
	 * Latitude and longitude are kept as text, so any distance or map work must parse them first;
	 * Double.parseDouble throws on null or non-numeric values.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private String catName;//分类名字
	/**
	 * Starts false for each new instance and is changed only through setSelect.
	 */
	private boolean isSelect=false;

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getStarLv() {
		return starLv;
	}

	public void setStarLv(String starLv) {
		this.starLv = starLv;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopIntroduce() {
		return shopIntroduce;
	}

	public void setShopIntroduce(String shopIntroduce) {
		this.shopIntroduce = shopIntroduce;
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

}
