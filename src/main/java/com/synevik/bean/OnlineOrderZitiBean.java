/*
 * Holds the pickup details attached to an order: a string flag for whether pickup applies, the
 * point name, address, pickup code, store id and contact name. Values are only stored and
 * returned.
 */
package com.synevik.bean;

public class OnlineOrderZitiBean {
	/**
	 * Test with "1".equals(getIsziti()). A null field matches neither "1" nor "0", so callers must
	 * decide how to treat an unset flag.
	 */
	private String isziti;//是否是自提 1：自提，0：否
	private String zitidian;//名字
	private String address;//地点
	private String zitiCode;//自提码
	private String chaoshiId;//超市id
	private String zitiName;//联系人
	public String getIsziti() {
		return isziti;
	}
	public void setIsziti(String isziti) {
		this.isziti = isziti;
	}
	public String getZitidian() {
		return zitidian;
	}
	public void setZitidian(String zitidian) {
		this.zitidian = zitidian;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZitiCode() {
		return zitiCode;
	}
	public void setZitiCode(String zitiCode) {
		this.zitiCode = zitiCode;
	}
	public String getChaoshiId() {
		return chaoshiId;
	}
	public void setChaoshiId(String chaoshiId) {
		this.chaoshiId = chaoshiId;
	}
	public String getZitiName() {
		return zitiName;
	}
	public void setZitiName(String zitiName) {
		this.zitiName = zitiName;
	}
}
