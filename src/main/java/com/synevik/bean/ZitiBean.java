/*
 * Holds one pickup-point choice: stock, display name, point value and address as strings. toString
 * returns only the name, so lists or adapters that render items through toString show that name.
 */
package com.synevik.bean;

/**
 * 自提
 *
 */
public class ZitiBean {
	private String stock;//库存
	private String zitiName;//自提点名字
	private String ziti;//自提点
	private String address;//自提点地址
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getZitiName() {
		return zitiName;
	}
	public void setZitiName(String zitiName) {
		this.zitiName = zitiName;
	}
	public String getZiti() {
		return ziti;
	}
	public void setZiti(String ziti) {
		this.ziti = ziti;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Returns null when zitiName is unset. String concatenation then shows "null", while calling a
	 * method on the result throws.
	 */
	@Override
	public String toString() {
		return zitiName;
	}
}
