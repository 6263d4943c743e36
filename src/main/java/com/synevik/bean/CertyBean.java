/*
 * Plain mutable holder for realname, a province, city and county address, and several cert values,
 * including two date strings and three photo strings; every field is a String kept exactly as set.
 * Unlike the Serializable beans in this package, this class does not implement Serializable, so it
 * cannot be passed as a Serializable Intent extra as it stands.
 */
package com.synevik.bean;

public class CertyBean {

	private String realname;
	private String province;
	private String city;
	private String county;
	private String address;
	private String certId;
	private String certName;
	/**
	 * certDate and certDate2 are free text; any date format, or any order between the two, is left
	 * to the callers.
	 */
	private String certDate;
	private String certDate2;
	/**
	 * The photo fields hold only a String; this class never loads or checks what that string
	 * refers to.
	 */
	private String certFacePhoto;
	private String certBackPhoto;
	private String certHandPhoto;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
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

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getCertName() {
		return certName;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public String getCertDate() {
		return certDate;
	}

	public void setCertDate(String certDate) {
		this.certDate = certDate;
	}

	public String getCertDate2() {
		return certDate2;
	}

	public void setCertDate2(String certDate2) {
		this.certDate2 = certDate2;
	}

	public String getCertFacePhoto() {
		return certFacePhoto;
	}

	public void setCertFacePhoto(String certFacePhoto) {
		this.certFacePhoto = certFacePhoto;
	}

	public String getCertBackPhoto() {
		return certBackPhoto;
	}

	public void setCertBackPhoto(String certBackPhoto) {
		this.certBackPhoto = certBackPhoto;
	}

	public String getCertHandPhoto() {
		return certHandPhoto;
	}

	public void setCertHandPhoto(String certHandPhoto) {
		this.certHandPhoto = certHandPhoto;
	}
}
