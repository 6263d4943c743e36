/*
 * Holds a shop's name, address, phone, latitude and longitude as Strings. The coordinates are
 * text, so any map or distance use must parse them first, and an unset coordinate reads as null,
 * not 0.
 */
package com.synevik.bean;

public class OrderShopBean {

	private String shopname;
	private String companyaddress;
	private String phone;
	private String latitude;
	private String longitude;

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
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
