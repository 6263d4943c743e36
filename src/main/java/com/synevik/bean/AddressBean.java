/*
 * Serializable holder for one address record, with every value kept as a String except the isDel
 * flag; nothing is validated, so each getter returns null until it is set.
 */
package com.synevik.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

	/**
	 * Changing this number stops instances serialized with the old value from deserializing.
	 */
	private static final long serialVersionUID = 19871234565544L;
	private String addressId;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String county;
	private String address;
	private String zipcode;
	private String district_id;
	/**
	 * isdefault is kept as text exactly as set; nothing here reads it as a boolean.
	 */
	private String isdefault;
	/**
	 * Starts false for each new instance, and since it is not transient it travels with the
	 * serialized object.
	 */
	private boolean isDel = false;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	/**
	 * The accessors follow the isDel()/setDel() pattern, so bean tools see a property named del.
	 */
	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
}
