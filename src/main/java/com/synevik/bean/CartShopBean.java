/*
 * Serializable pair of shop name and shop id, kept as plain Strings without checks; the fixed
 * serialVersionUID must stay unchanged for serialized forms to remain readable.
 */
package com.synevik.bean;

import java.io.Serializable;

public class CartShopBean implements Serializable {

	private static final long serialVersionUID = 19876123123655L;
	private String shopName;
	private String shopId;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
